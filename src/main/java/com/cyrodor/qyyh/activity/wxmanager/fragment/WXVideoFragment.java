/*
 * Shows video files grouped into day groups as a checkable list, and deletes the checked files
 * from disk. The groups are fetched from videoGroups when the view is created, but the list only
 * shows them once mHandler receives message 1003 and copies them into mDataset, which is the list
 * the adapter renders. Checking a file, a group or the select-all icon changes the check flags in
 * mDataset. The fragment then adds up the sizes of all checked files, and that total sets the
 * delete bar's visibility and label. Tapping the bar runs deleteMeth, which deletes files, drops
 * their entries and any emptied groups, and resets the bar and the select-all icon.
 */
package com.cyrodor.qyyh.activity.wxmanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.wxmanager.WXFilesActivity;
import com.cyrodor.qyyh.activity.wxmanager.adapter.WXImageVideoAdapter;
import com.cyrodor.qyyh.entity.WXVideoEntity;
import com.cyrodor.qyyh.entity.WXVideoFileEntity;
import com.cyrodor.qyyh.utils.UtilsSystem;
import com.cyrodor.qyyh.widget.WXFileDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WXVideoFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private RecyclerView wx_video_recycleview;
    private ImageView all_video_check;
    private RelativeLayout wx_video_delete_rl;
    private TextView wx_video_delete_text;
    /**
     * The adapter's backing list. Every change must go to this same instance, because the adapter
     * keeps the reference it was given. Each element is cast to WXVideoEntity, so nothing else may
     * be added.
     */
    private ArrayList<Object> mDataset;
    /**
     * Holds the fetched groups until message 1003 copies them into mDataset.
     */
    private List<WXVideoEntity> wxVideoEntityList;
    private LinearLayoutManager mLayoutManager;
    private WXImageVideoAdapter wxImageVideoAdapter;
    /**
     * State of the select-all icon. Only the icon's own click listener toggles it, and deleteMeth
     * clears it. Checking single files or groups leaves it unchanged.
     */
    private boolean allChecked = false;
    /**
     * Total bytes of all checked files. It is rebuilt from zero after every check change rather
     * than adjusted step by step.
     */
    private long selectSize = 0;
    private LinearLayout empty_layout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for videoGroups, which casts it to the host activity, and for the adapter and
        // layout manager.
        this.mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unless videoGroups is overridden, the host must be a WXFilesActivity. The list is fetched here but
        // only copied into mDataset when the handler gets message 1003.
        wxVideoEntityList = videoGroups();
        wx_video_recycleview = view.findViewById(R.id.wx_video_recycleview);
        all_video_check = view.findViewById(R.id.all_video_check);
        wx_video_delete_rl = view.findViewById(R.id.wx_video_delete_rl);
        wx_video_delete_text = view.findViewById(R.id.wx_video_delete_text);
        // The delete bar stays hidden until at least one checked file has a nonzero size.
        wx_video_delete_rl.setVisibility(View.GONE);
        empty_layout = view.findViewById(R.id.empty_layout);
        // Shown only by message 1003, and only when it finds no groups.
        empty_layout.setVisibility(View.GONE);

        wx_video_delete_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMeth();
            }
        });

        // Starts empty; the handler fills it later. mDataset and the adapter must exist before
        // message 1003 arrives.
        mDataset = new ArrayList();
        wxImageVideoAdapter = new WXImageVideoAdapter(mDataset, mContext);
        wx_video_recycleview.setAdapter(wxImageVideoAdapter);

        all_video_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips allChecked and gives every group and every file in it the new flag, so one
                // tap selects or clears everything.
                if (allChecked == true) {
                    allChecked = false;
                    all_video_check.setBackgroundResource(R.drawable.sel_nor);
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXVideoEntity) mDataset.get(i)).setCheck(false);
                        for (int j = 0; j < ((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().size(); j++) {
                            ((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().get(j).setCheck(false);
                        }
                    }
                } else {
                    allChecked = true;
                    all_video_check.setBackgroundResource(R.drawable.sel_check);
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXVideoEntity) mDataset.get(i)).setCheck(true);
                        for (int j = 0; j < ((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().size(); j++) {
                            ((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().get(j).setCheck(true);
                        }
                    }
                }
                // The whole set is refreshed because any row may have changed.
                wxImageVideoAdapter.notifyDataSetChanged();
                // For example, two checked files of 1,000 and 2,500 bytes give 3,500. File.length
                // returns 0 for a missing file, so such a file adds nothing.
                selectSize = 0;
                for (int j = 0; j < mDataset.size(); j++) {
                    for (int k = 0; k < ((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().size(); k++) {
                        if (((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().get(k).isCheck() == true)
                            selectSize = selectSize + ((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().get(k).getFile().length();
                    }
                }

                // A zero total hides the bar and leaves the label as the bare text, even if files
                // are checked.
                if (selectSize == 0) {
                    wx_video_delete_rl.setVisibility(View.GONE);
                    wx_video_delete_text.setText("清理");
                } else {
                    wx_video_delete_rl.setVisibility(View.VISIBLE);
                    wx_video_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }

            }
        });


        // OnItemClick reports one file within a group. OnOutItemClick reports a whole group by its
        // position.
        wxImageVideoAdapter.setOnItemClickListener(new WXImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int groupPosition, int position, boolean isChecked) {
                ((WXVideoEntity) mDataset.get(groupPosition)).getWxVideoFileEntities().get(position).setCheck(isChecked);
                selectSize = 0;
                for (int j = 0; j < mDataset.size(); j++) {
                    for (int k = 0; k < ((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().size(); k++) {
                        if (((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().get(k).isCheck() == true)
                            selectSize = selectSize + ((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().get(k).getFile().length();
                    }
                }

                if (selectSize == 0) {
                    wx_video_delete_rl.setVisibility(View.GONE);
                    wx_video_delete_text.setText("清理");
                } else {
                    wx_video_delete_rl.setVisibility(View.VISIBLE);
                    wx_video_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }

            @Override
            public void OnOutItemClick(int position, boolean isChecked) {
                ((WXVideoEntity) mDataset.get(position)).setCheck(isChecked);
                for (int k = 0; k < ((WXVideoEntity) mDataset.get(position)).getWxVideoFileEntities().size(); k++) {
                    ((WXVideoEntity) mDataset.get(position)).getWxVideoFileEntities().get(k).setCheck(isChecked);
                }
                wxImageVideoAdapter.notifyItemChanged(position);

                selectSize = 0;
                for (int j = 0; j < mDataset.size(); j++) {
                    for (int k = 0; k < ((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().size(); k++) {
                        if (((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().get(k).isCheck() == true)
                            selectSize = selectSize + ((WXVideoEntity) mDataset.get(j)).getWxVideoFileEntities().get(k).getFile().length();
                    }
                }

                if (selectSize == 0) {
                    wx_video_delete_rl.setVisibility(View.GONE);
                    wx_video_delete_text.setText("清理");
                } else {
                    wx_video_delete_rl.setVisibility(View.VISIBLE);
                    wx_video_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }
        });

        // A vertical list that is not reversed, so the first group is at the top.
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        wx_video_recycleview.setLayoutManager(mLayoutManager);
        WXFileDividerItemDecoration itemDecoration = new WXFileDividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        wx_video_recycleview.addItemDecoration(itemDecoration);
        wx_video_recycleview.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * The day groups this tab lists. The QQ video tab gives its own.
     */
    protected List<WXVideoEntity> videoGroups() {
        return ((WXFilesActivity) mContext).getWxVideoEntityList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wx_video, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void deleteMeth() {
        try {
            // First pass: removes checked files from disk and from their groups. Entries in groups
            // that end up empty are cleared here, and the groups themselves are dropped in the
            // second pass.
            for (int i = 0; i < mDataset.size(); i++) {
                for (int j = 0; j < ((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().size(); j++) {
                    // A checked file that no longer exists is skipped, so it stays in the list and
                    // stays checked.
                    if (((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().get(j).isCheck() == true && ((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().get(j).getFile().exists() ) {
                            // A file that cannot be deleted keeps its entry.
                            if (!((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().get(j).getFile().delete()) {
                                continue;
                            }
                        ((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().remove(j);
                        // stay on this index, the next entry has moved into it
                        j--;
                    }
                }
            }

            // Groups left with no files are dropped, from the end.
            for (int i = mDataset.size() - 1; i >= 0; i--) {
                // Going backwards means a removal only shifts groups already checked. If groups 1
                // and 2 are both empty, 2 is removed first and then 1, and neither is skipped.
                if (((WXVideoEntity) mDataset.get(i)).getWxVideoFileEntities().isEmpty()) {
                    mDataset.remove(i);
                }
            }
            // The bar is hidden and select-all is cleared however many deletions actually
            // succeeded.
            wxImageVideoAdapter.notifyDataSetChanged();
            wx_video_delete_rl.setVisibility(View.GONE);
            allChecked = false;
            all_video_check.setBackgroundResource(R.drawable.sel_nor);

        } catch (Exception e) {
        }

    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment. The field is public
     * so that code holding the fragment can send message 1003.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1003) {
                // Appends rather than replaces, so each further 1003 message adds the same groups
                // again.
                mDataset.addAll(wxVideoEntityList);
                if (mDataset.size() == 0)
                    empty_layout.setVisibility(View.VISIBLE);
                // notifyDataSetChanged is what makes the copied groups appear on screen.
                if (wxImageVideoAdapter != null)
                    wxImageVideoAdapter.notifyDataSetChanged();
            }
        }

    };

}
