/*
 * Lists voice files in day groups, lets the user check single files, whole groups or everything,
 * shows the byte total of the checked files on a delete bar, and deletes the checked files from
 * disk and from the list. onViewCreated builds the views and an adapter that shares the list
 * mDataset. Data arrives only through mHandler: message 1005 copies the groups from voiceGroups
 * into mDataset. So that message must come after onViewCreated, which sets mDataset and
 * empty_layout. Every click handler changes check flags, then recounts selectSize over all files
 * and updates the bar.
 */
package com.cyrodor.qyyh.activity.wxmanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.cyrodor.qyyh.entity.WXVoiceEntity;
import com.cyrodor.qyyh.entity.WXVoiceFileEntity;
import com.cyrodor.qyyh.utils.UtilsSystem;
import com.cyrodor.qyyh.widget.WXFileDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WXVoiceFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; voiceGroups casts it to the host activity and the adapter receives it.
     */
    private Context mContext;
    private RecyclerView wx_voice_recycleview;
    /**
     * Holds WXVoiceEntity groups typed as Object, so every read casts; each group holds a list of
     * WXVoiceFileEntity whose flags drive the selection.
     */
    private ArrayList<Object> mDataset;
    private WXImageVideoAdapter wxImageVideoAdapter;
    private List<WXVoiceEntity> wxVoiceEntityList;
    private LinearLayoutManager mLayoutManager;
    private ImageView all_voice_check;
    /**
     * State of the select-all toggle; item and group clicks leave it unchanged, and deleteMeth
     * resets it to false.
     */
    private boolean allChecked = false;
    private RelativeLayout wx_voice_delete_rl;
    private TextView wx_voice_delete_text;
    /**
     * Bytes of all checked files, rebuilt from zero after every change instead of adjusted by the
     * one item that changed.
     */
    private long selectSize = 0;
    private LinearLayout empty_layout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unless voiceGroups is overridden, the host must be a WXFilesActivity. The list is only read when
        // message 1005 arrives, so it may still be filling at this point.
        wxVoiceEntityList = voiceGroups();
        wx_voice_recycleview = (RecyclerView) view.findViewById(R.id.wx_voice_recycleview);
        all_voice_check = (ImageView) view.findViewById(R.id.all_voice_check);
        wx_voice_delete_rl = (RelativeLayout) view.findViewById(R.id.wx_voice_delete_rl);
        wx_voice_delete_text = (TextView) view.findViewById(R.id.wx_voice_delete_text);
        wx_voice_delete_rl.setVisibility(View.GONE);
        empty_layout = (LinearLayout)view.findViewById(R.id.empty_layout);
        empty_layout.setVisibility(View.GONE);
        wx_voice_delete_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMeth();
            }
        });

        mDataset = new ArrayList<>();
        // The adapter gets mDataset itself, so later addAll and remove calls show up once a notify
        // method runs.
        wxImageVideoAdapter = new WXImageVideoAdapter(mDataset, mContext);
        wx_voice_recycleview.setAdapter(wxImageVideoAdapter);
        all_voice_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips between two states and writes the same flag to every group and
                // every file in it, for example all false when it was on.
                if (allChecked) {
                    allChecked = false;
                    all_voice_check.setBackgroundResource(R.drawable.sel_nor);
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXVoiceEntity) mDataset.get(i)).setCheck(false);
                        for (int j = 0; j < ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().size(); j++) {
                            ((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).setCheck(false);
                        }
                    }
                } else {
                    allChecked = true;
                    all_voice_check.setBackgroundResource(R.drawable.sel_check);
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXVoiceEntity) mDataset.get(i)).setCheck(true);
                        for (int j = 0; j < ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().size(); j++) {
                            ((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).setCheck(true);
                        }
                    }
                }
                wxImageVideoAdapter.notifyDataSetChanged();
                // The total is summed again from the file flags; two checked files of 1024 and
                // 2048 bytes give 3072, shown through UtilsSystem.toFileSize after the fixed label
                // text.
                selectSize = 0;
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().size(); j++) {
                        if (((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).isCheck()) {
                            selectSize += ((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).getFile().length();
                        }
                    }
                }
                // A zero total hides the delete bar and resets its label, so the bar is visible
                // only while at least one checked file has a non-zero length.
                if (selectSize == 0) {
                    wx_voice_delete_rl.setVisibility(View.GONE);
                    wx_voice_delete_text.setText("清理");
                } else {
                    wx_voice_delete_rl.setVisibility(View.VISIBLE);
                    wx_voice_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }
        });
        wxImageVideoAdapter.setOnItemClickListener(new WXImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int im, int it, boolean isCheck) {
                ((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(im)).getWxVoiceFileEntities().get(it)).setCheck(isCheck);
                selectSize = 0;
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().size(); j++) {
                        if (((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).isCheck()) {
                            selectSize += ((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).getFile().length();
                        }
                    }
                }
                if (selectSize == 0) {
                    wx_voice_delete_rl.setVisibility(View.GONE);
                    wx_voice_delete_text.setText("清理");
                } else {
                    wx_voice_delete_rl.setVisibility(View.VISIBLE);
                    wx_voice_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }

            @Override
            public void OnOutItemClick(int im, boolean isCheck) {
                ((WXVoiceEntity) mDataset.get(im)).setCheck(isCheck);
                for (int j = 0; j < ((WXVoiceEntity) mDataset.get(im)).getWxVoiceFileEntities().size(); j++) {
                    ((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(im)).getWxVoiceFileEntities().get(j)).setCheck(isCheck);
                }
                wxImageVideoAdapter.notifyItemChanged(im);
                selectSize = 0;
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().size(); j++) {
                        if (((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).isCheck()) {
                            selectSize += ((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).getFile().length();
                        }
                    }
                }

                if (selectSize == 0) {
                    wx_voice_delete_rl.setVisibility(View.GONE);
                    wx_voice_delete_text.setText("清理");
                } else {
                    wx_voice_delete_rl.setVisibility(View.VISIBLE);
                    wx_voice_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }
        });
        // A vertical, non-reversed list, so groups show in mDataset order from the top.
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        wx_voice_recycleview.setLayoutManager(mLayoutManager);
        WXFileDividerItemDecoration dividingLine = new WXFileDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        wx_voice_recycleview.addItemDecoration(dividingLine);
        wx_voice_recycleview.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * The day groups this tab lists. The QQ voice tab gives its own.
     */
    protected List<WXVoiceEntity> voiceGroups() {
        // Returns the activity's own list object, so entries the activity adds before message 1005
        // are included in the copy.
        return ((WXFilesActivity) mContext).getWxVoiceEntityList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_wx_voice, container, false);

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Deletes each checked file that exists on disk and removes its entry. Checked entries whose
     * file is already gone are left in place and stay checked.
     */
    public void deleteMeth() {
        // Any exception ends the pass silently; files already deleted on disk stay deleted, and
        // the steps after the throw do not run.
        try {
            for (int i = 0; i < mDataset.size(); i++) {
                for (int j = 0; j < ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().size(); j++) {
                    if (((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).isCheck()) {
                        if (((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).getFile().exists()) {
                            // A file that cannot be deleted keeps its entry.
                            if (!((WXVoiceFileEntity) ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().get(j)).getFile().delete()) {
                                continue;
                            }
                            ((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().remove(j);
                            // stay on the same index, the next file has moved into it
                            j--;
                        }

                    }
                }
            }
            // Groups left with no files are dropped, from the end.
            for (int i = mDataset.size() - 1; i >= 0; i--) {
                // Walking backward keeps the indices not yet visited valid after a remove shifts
                // later items left.
                if (((WXVoiceEntity) mDataset.get(i)).getWxVoiceFileEntities().isEmpty()) {
                    mDataset.remove(i);
                }
            }
            // A full refresh is needed since rows may have been removed anywhere in the list.
            wxImageVideoAdapter.notifyDataSetChanged();
            wx_voice_delete_rl.setVisibility(View.GONE);
            // The bar is hidden and the toggle is cleared, though selectSize keeps its last value
            // until the next click recounts it.
            allChecked = false;
            all_voice_check.setBackgroundResource(R.drawable.sel_nor);
        }catch (Exception e){

        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1005 is the only message code handled; any other code is ignored.
            if (msg.what == 1005) {
                // Appends references to the same group objects; a second 1005 message would append
                // every group again.
                mDataset.addAll(wxVoiceEntityList);
                // The empty view is only ever shown here, never hidden again, so it reflects the
                // state right after loading.
                if (mDataset.size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                }
                // Notifies only when the adapter exists, which onViewCreated ensures before any
                // later message.
                if (wxImageVideoAdapter != null) {
                    wxImageVideoAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
