/*
 * A dialog for the ad SDK's dislike feature with one tappable text row per filter word. A tap
 * hands that word to the listener and closes the dialog.
 */
package com.cyrodor.qyyh.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.cyrodor.qyyh.R;

import java.util.List;

/**
 * Lists the reasons a user can give for not liking an ad; a tap reports the reason and closes.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_dislike);
        LinearLayout dislike_words = (LinearLayout) findViewById(R.id.dislike_words);
        // Each row captures its own word, so the listener gets the word that was tapped.
        for (final FilterWord word : words) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            // Padding is in raw pixels, not dp.
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after construction; with
                    // none set, a tap only closes the dialog.
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(word);
                    }
                    dismiss();
                }
            });
            dislike_words.addView(item);
        }
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
