/*
 * Shows a list of image groups, each holding files, lets the user check single files, whole groups
 * or everything, totals the byte size of the checked files, and deletes them. onViewCreated wires
 * views, adapter and listeners over an empty mDataset; a 1002 message to mHandler later appends
 * the groups that imageGroups() returned. Every check change re-sums File.length() over all
 * checked files and shows the delete bar with that total, or hides it at zero. deleteMeth removes
 * checked files from disk, then from the lists, and drops groups left empty.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.cyrodor.qyyh.entity.WXImageBean;
import com.cyrodor.qyyh.entity.WXImageEntity;
import com.cyrodor.qyyh.entity.WXImageFileEntity;
import com.cyrodor.qyyh.utils.UtilsSystem;
import com.cyrodor.qyyh.widget.WXFileDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WXImageFragment extends Fragment implements View.OnClickListener {

    private Context mContext;

    private RecyclerView wx_image_recycleview;
    private WXImageVideoAdapter wxImageVideoAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The element type is Object, but every use casts each entry to WXImageEntity, so anything
     * else put here throws ClassCastException.
     */
    private ArrayList<Object> mDataset;
    private ImageView all_image_check;
    private RelativeLayout wx_image_delete_rl;
    private TextView wx_image_delete_text;
    /**
     * Tracks the header check's state; only the header click and deleteMeth change it, not
     * single-file or group clicks.
     */
    private boolean allChecked = false;
    private LinearLayout empty_layout;
    private List<WXImageBean> wxImageBeans;
    private List<WXImageEntity> wxImageEntityList;
    /**
     * Total bytes of the checked files, recomputed from scratch after each check change; for
     * example checked files of 1024 and 2048 bytes give 3072.
     */
    private long selectSize = 0;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Only message 1002 is handled, and it needs onViewCreated to have run, since it
     * uses mDataset, wxImageEntityList and empty_layout set there.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1002){

                // Appends without clearing first, so every 1002 message adds the whole group list
                // again.
                mDataset.addAll(wxImageEntityList);
                // The empty view is shown only when nothing was appended to a still-empty list.
                if(mDataset.size() == 0){
                    empty_layout.setVisibility(View.VISIBLE);
                }
                if(wxImageVideoAdapter != null){
                    wxImageVideoAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, layout manager, divider and the WXFilesActivity casts in
        // imageGroups.
        this.mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unless imageGroups is overridden, the fragment must be attached to a WXFilesActivity,
        // or its casts throw ClassCastException.
        wxImageEntityList = imageGroups();

        wx_image_recycleview = view.findViewById(R.id.wx_image_recycleview);
        all_image_check = view.findViewById(R.id.all_image_check);
        wx_image_delete_rl = view.findViewById(R.id.wx_image_delete_rl);
        wx_image_delete_text = view.findViewById(R.id.wx_image_delete_text);
        // Hidden until at least one checked file has a nonzero size.
        wx_image_delete_rl.setVisibility(View.GONE);

        empty_layout = view.findViewById(R.id.empty_layout);
        // Stays hidden until the 1002 message finds the list empty.
        empty_layout.setVisibility(View.GONE);

        wx_image_delete_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMeth();
            }
        });

        //设置列表
        mDataset = new ArrayList<>();
        // mDataset is still empty here; rows appear once the handler appends the groups and calls
        // notifyDataSetChanged.
        wxImageVideoAdapter = new WXImageVideoAdapter(mDataset, mContext);
        wx_image_recycleview.setAdapter(wxImageVideoAdapter);
        //全选点击
        all_image_check.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Toggles the header state and copies it to every group flag and every file flag,
                // so checking all also checks files the user had unchecked one by one.
                if(allChecked){
                    allChecked = false;
                    all_image_check.setBackgroundResource(R.drawable.sel_nor);
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXImageEntity) mDataset.get(i)).setCheck(false);
                        for (int j = 0; j < ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().size(); j++) {
                            ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).setCheck(false);
                        }
                    }
                }else{
                    allChecked = true;
                    all_image_check.setBackgroundResource(R.drawable.sel_check);
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXImageEntity) mDataset.get(i)).setCheck(true);
                        for (int j = 0; j < ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().size(); j++) {
                            ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).setCheck(true);
                        }
                    }
                }
                // A full refresh, since the check marks of every row may have changed.
                wxImageVideoAdapter.notifyDataSetChanged();
                selectSize = 0;
                // Re-sums File.length() of every checked file; a checked file that no longer
                // exists adds 0, so if all checked files are gone the bar stays hidden.
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().size(); j++) {
                        if(((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).isCheck()){
                            selectSize = selectSize + ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).getFile().length();
                        }
                    }
                }
                if(selectSize == 0){
                    wx_image_delete_rl.setVisibility(View.GONE);
                }else{
                    wx_image_delete_rl.setVisibility(View.VISIBLE);
                    wx_image_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }
        });
        //点击监听
        wxImageVideoAdapter.setOnItemClickListener(new WXImageVideoAdapter.OnItemClickListener() {
            // Called for a single file: index picks the group in mDataset and innerIndex the file
            // within it. Only that file's flag changes; the group flag and the header state are
            // left as they are, and no notify is sent here.
            @Override
            public void OnItemClick(int index, int innerIndex, boolean isCheck) {
                ((WXImageEntity) mDataset.get(index)).getWxImageFileEntities().get(innerIndex).setCheck(isCheck);
                // Same full re-sum as the header click, so the total cannot drift from the flags.
                selectSize = 0;
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().size(); j++) {
                        if(((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).isCheck()){
                            selectSize = selectSize + ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).getFile().length();
                        }
                    }
                }
                if(selectSize == 0){
                    wx_image_delete_rl.setVisibility(View.GONE);
                }else{
                    wx_image_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                    wx_image_delete_rl.setVisibility(View.VISIBLE);
                }
            }

            // Called for a whole group: the group flag and every one of its file flags are set to
            // isCheck, and only that row is redrawn.
            @Override
            public void OnOutItemClick(int index, boolean isCheck) {
                ((WXImageEntity) mDataset.get(index)).setCheck(isCheck);
                for (int i = 0; i < ((WXImageEntity) mDataset.get(index)).getWxImageFileEntities().size(); i++) {
                    ((WXImageEntity) mDataset.get(index)).getWxImageFileEntities().get(i).setCheck(isCheck);
                }
                // notifyItemChanged is enough here because only the group at index changed.
                wxImageVideoAdapter.notifyItemChanged(index);

                selectSize = 0;
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().size(); j++) {
                        if(((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).isCheck()){
                            selectSize = selectSize + ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).getFile().length();
                        }
                    }
                }
                if(selectSize == 0){
                    wx_image_delete_rl.setVisibility(View.GONE);
                }else{
                    wx_image_delete_rl.setVisibility(View.VISIBLE);
                    wx_image_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }
        });

        // Set after the adapter; RecyclerView lays out nothing until both are present, so this
        // order does not matter.
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        wx_image_recycleview.setLayoutManager(mLayoutManager);

        //添加分割线
        WXFileDividerItemDecoration itemDecoration = new WXFileDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        wx_image_recycleview.addItemDecoration(itemDecoration);
        wx_image_recycleview.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * The day groups this tab lists. The QQ image tab gives its own.
     */
    protected List<WXImageEntity> imageGroups() {
        wxImageBeans = ((WXFilesActivity) mContext).getWxImageBeanList();
        return ((WXFilesActivity) mContext).getWxImageEntityList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_wx_image, container, false);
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

    /**
     * Works in two passes. The first deletes checked files on disk, skipping any already gone; the
     * second drops checked entries whose file is gone from the lists, so a file that cannot be
     * deleted keeps its entry.
     */
    public void deleteMeth(){
        // An exception thrown in any pass stops the remaining steps, so the list may be partly
        // updated and the delete bar stays visible.
        try {
            //遍历删除图片
            for (int i = 0; i < mDataset.size(); i++) {
                for (int j = 0; j < ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().size(); j++) {
                    if(((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).isCheck() && ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).getFile().exists()){
                        // delete() reports failure by returning false rather than throwing; the
                        // result is only logged, and the second pass keys off exists() instead.
                        boolean deleted = ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).getFile().delete();
                        Log.e("TAG", "deleteMeth() returned: 删除  " + deleted);
                    }
                }
            }

            //删除列表数据源
            for (int i = 0; i < mDataset.size(); i++) {
                for (int j = 0; j < ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().size(); j++) {
                    // An entry is removed only if it is checked and its file no longer exists;
                    // unchecked entries stay even when their file is missing.
                    if(((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).isCheck() && !((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().get(j).getFile().exists()){
                        ((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().remove(j);
                        // the next entry has moved into slot j
                        j--;
                    }
                }
            }
            // A group whose files were all removed is dropped, from the end so the indexes still
            // to visit do not shift.
            for (int i = mDataset.size() - 1; i >= 0; i--) {
                // A group is dropped whenever it has no files, including one that was already
                // empty before this call.
                if (((WXImageEntity) mDataset.get(i)).getWxImageFileEntities().isEmpty()) {
                    mDataset.remove(i);
                }
            }
            // A full refresh is needed because any group may have lost entries.
            wxImageVideoAdapter.notifyDataSetChanged();
            // Resets the selection UI; checked entries that survived because their file could not
            // be deleted keep their flags set to true.
            wx_image_delete_rl.setVisibility(View.GONE);
            allChecked = false;
            all_image_check.setBackgroundResource(R.drawable.sel_nor);
        }catch (Exception e){

        }
    }
}
