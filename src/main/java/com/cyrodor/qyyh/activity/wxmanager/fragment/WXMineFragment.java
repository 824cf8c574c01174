/*
 * Shows a page whose two rows each start another activity: one opens WXDownloadActivity, the other
 * WXEmojiActivity, with no extras. Views are found and listeners set in onViewCreated, after
 * onAttach has stored the context the intents use.
 */
package com.cyrodor.qyyh.activity.wxmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.wxmanager.WXDownloadActivity;
import com.cyrodor.qyyh.activity.wxmanager.WXEmojiActivity;

public class WXMineFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private LinearLayout wx_download_rl, wx_emoji_rl;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read only by the click handlers, which run after attachment.
        this.mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both ids must exist in fragment_wx_mine, or findViewById returns null and setting the
        // listener throws NullPointerException.
        wx_download_rl = view.findViewById(R.id.wx_download_rl);
        wx_emoji_rl = view.findViewById(R.id.wx_emoji_rl);

        wx_download_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent built from the attached context; it carries no data to the
                // started screen.
                Intent intent = new Intent(mContext, WXDownloadActivity.class);
                startActivity(intent);
            }
        });

        wx_emoji_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WXEmojiActivity.class);
                startActivity(intent);
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_wx_mine, container, false);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
