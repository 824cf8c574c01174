/*
 * Shows the files of a fixed download folder on external storage grouped by the day each was last
 * modified, and lets the user check single files, whole day groups or everything, then delete the
 * checked files. A background thread scans the folder and posts each file to the main thread,
 * where it goes into its day group in mDataset, whose days are also recorded in allTime, and the
 * adapter is told to redraw. Every selection change recomputes selectSize from all checked files
 * and shows or hides the delete bar with that total. mDataset is the adapter's own list and is
 * changed from the main thread.
 */
package com.cyrodor.qyyh.activity.wxmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.wxmanager.adapter.WXImageVideoAdapter;
import com.cyrodor.qyyh.entity.WXDownloadEntity;
import com.cyrodor.qyyh.entity.WXDownloadFileEntity;
import com.cyrodor.qyyh.utils.UtilsSystem;
import com.cyrodor.qyyh.widget.WXFileDividerItemDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WXDownloadActivity extends AppCompatActivity {
    private LinearLayout wx_download_tool_bar_back;
    private RecyclerView wx_download_recycleview;
    private LinearLayoutManager mLayoutManager;
    //所有数据集合
    private ArrayList<Object> mDataset;
    private Context mContext;
    //是否全选
    private boolean allSelected = false;
    /**
     * Select-all toggle. Its background shows sel_check or sel_nor to match allSelected, and
     * deleteMeth resets it to sel_nor.
     */
    private ImageView all_download_file_check;
    /**
     * Day strings in the "yyyy-MM-dd" form for which a group was created. checkTime searches it to
     * decide whether a file starts a new group.
     */
    public List<String> allTime;
    private WXImageVideoAdapter wxImageVideoAdapter;
    private RelativeLayout wx_download_file_delete_rl;
    /**
     * Total byte length of the checked files. It is rebuilt from zero after each selection change
     * rather than adjusted by the item that changed.
     */
    private long selectSize = 0;
    private TextView wx_download_file_delete_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_download);
        mContext = this;
        wx_download_tool_bar_back = (LinearLayout) findViewById(R.id.wx_download_tool_bar_back);
        wx_download_tool_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wx_download_file_delete_rl = (RelativeLayout) findViewById(R.id.wx_download_file_delete_rl);
        wx_download_file_delete_text = (TextView) findViewById(R.id.wx_download_file_delete_text);
        wx_download_recycleview = (RecyclerView) findViewById(R.id.wx_download_recycleview);
        all_download_file_check = (ImageView) findViewById(R.id.all_download_file_check);
        allTime = new ArrayList<>();
        mDataset = new ArrayList<>();
        wx_download_file_delete_rl.setVisibility(View.GONE);
        wx_download_file_delete_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMeth();
            }
        });
        // The adapter gets mDataset itself rather than a copy, so later additions and removals
        // appear once a notify call is made.
        wxImageVideoAdapter = new WXImageVideoAdapter(mDataset, mContext);
        wx_download_recycleview.setAdapter(wxImageVideoAdapter);
        all_download_file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all state and pushes the new value onto every group flag and
                // every file flag, so no mixed state survives the toggle.
                if (allSelected) {
                    allSelected = false;
                    all_download_file_check.setBackgroundResource(R.drawable.sel_nor);
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXDownloadEntity) mDataset.get(i)).setCheck(false);
                        for (int j = 0; j < (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities()).size(); j++) {
                            (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).setCheck(false);
                        }
                    }
                } else {
                    allSelected = true;
                    all_download_file_check.setBackgroundResource(R.drawable.sel_check);
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXDownloadEntity) mDataset.get(i)).setCheck(true);
                        for (int j = 0; j < (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities()).size(); j++) {
                            (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).setCheck(true);
                        }
                    }
                }
                // The whole list is redrawn because every group may have changed.
                wxImageVideoAdapter.notifyDataSetChanged();
                // Sums File.length() of each checked file as it is on disk now. For example,
                // checked files of 1024 and 2048 bytes give 3072, which UtilsSystem.toFileSize
                // formats for the "清理" label. A total of zero hides the bar, so checked files that
                // are empty or already gone do not show it.
                selectSize = 0;
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities()).size(); j++) {
                        if ((((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).isCheck()) {
                            selectSize = selectSize + (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).getFile().length();
                        }
                    }
                }
                if (selectSize == 0) {
                    wx_download_file_delete_rl.setVisibility(View.GONE);
                } else {
                    wx_download_file_delete_rl.setVisibility(View.VISIBLE);
                    wx_download_file_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }
        });
        // In both callbacks position indexes mDataset and child_position indexes that group's file
        // list.
        wxImageVideoAdapter.setOnItemClickListener(new WXImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, int child_position, boolean check) {
                //说明选中或者取消选中子条目
                (((WXDownloadEntity) mDataset.get(position)).getWxDownloadFileEntities().get(child_position)).setCheck(check);
                // Only the child's flag is set before this. The group's flag and allSelected are
                // left as they were.
                selectSize = 0;
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities()).size(); j++) {
                        if ((((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).isCheck()) {
                            selectSize = selectSize + (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).getFile().length();
                        }
                    }
                }
                if (selectSize == 0) {
                    wx_download_file_delete_rl.setVisibility(View.GONE);
                } else {
                    wx_download_file_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                    wx_download_file_delete_rl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnOutItemClick(int position, boolean check) {
                //父条目及其中的子条目同步选中状态
                ((WXDownloadEntity) mDataset.get(position)).setCheck(check);
                // Checking or unchecking a group gives every file in it the same state.
                for (int i = 0; i < (((WXDownloadEntity) mDataset.get(position)).getWxDownloadFileEntities().size()); i++) {
                    (((WXDownloadEntity) mDataset.get(position)).getWxDownloadFileEntities().get(i)).setCheck(check);
                }
                // Only this group's row is redrawn, since no other group changed.
                wxImageVideoAdapter.notifyItemChanged(position);
                //遍历集合中选中的文件总大小
                selectSize = 0;
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities()).size(); j++) {
                        if ((((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).isCheck()) {
                            selectSize = selectSize + (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).getFile().length();
                        }
                    }
                }
                if (selectSize == 0) {
                    wx_download_file_delete_rl.setVisibility(View.GONE);
                } else {
                    wx_download_file_delete_rl.setVisibility(View.VISIBLE);
                    wx_download_file_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }
        });
        // Vertical and not reversed, so groups appear in mDataset order, which is the order in
        // which their first file was found.
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        wx_download_recycleview.setLayoutManager(mLayoutManager);
        WXFileDividerItemDecoration fileDividerItemDecoration = new WXFileDividerItemDecoration(mContext, RecyclerView.VERTICAL);
        wx_download_recycleview.addItemDecoration(fileDividerItemDecoration);
        wx_download_recycleview.setItemAnimator(new DefaultItemAnimator());
        // Started after the adapter and listeners are set up, so results posted by the scan reach
        // a ready list.
        loadDownloadFile();
    }

    /**
     * Scans the folder on a new thread. Each file is then handed to the main thread through
     * handler, and 1002 is sent once every file has been posted.
     */
    private void loadDownloadFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only regular files directly in this folder are listed; subfolders are skipped by
                // the isFile() check below. If the folder is missing or cannot be listed, no message
                // is sent and the list stays empty.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MicroMsg/Download");
                if (file.exists() && file.isDirectory() && file.listFiles() != null) {
                    // File order follows listFiles(), which guarantees no order, so the order of
                    // groups and of files within a group depends on it.
                    for (File childFile : file.listFiles()) {
                        if (childFile.isFile()) {
                            // The day groups are the adapter's list, so each file is put into them on
                            // the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //判断时间集合中是否包含当前时间
                                    if (!checkTime(millisToTimeString(childFile.lastModified()))) {
                                        // First file for this day. A new group is made with the
                                        // file as its only unchecked child, and the day is
                                        // recorded in allTime. For example, two files from one day
                                        // and a third from another day give two groups, holding
                                        // two files and one file.
                                        WXDownloadEntity wxDownloadEntity = new WXDownloadEntity();
                                        wxDownloadEntity.setTime(millisToTimeString(childFile.lastModified()));
                                        List<WXDownloadFileEntity> wxDownloadFileEntities = new ArrayList<>();
                                        WXDownloadFileEntity wxDownloadFileEntity = new WXDownloadFileEntity();
                                        wxDownloadFileEntity.setFile(childFile);
                                        wxDownloadFileEntity.setCheck(false);
                                        wxDownloadFileEntities.add(wxDownloadFileEntity);
                                        wxDownloadEntity.setWxDownloadFileEntities(wxDownloadFileEntities);
                                        mDataset.add(wxDownloadEntity);
                                        allTime.add(millisToTimeString(childFile.lastModified()));
                                    } else {
                                        //将当前数据放到所对应的那个集合中
                                        for (int i = 0; i < mDataset.size(); i++) {
                                            // Appends the file to the group whose day string
                                            // matches its own.
                                            if (((WXDownloadEntity) mDataset.get(i)).getTime().equals(millisToTimeString(childFile.lastModified()))) {
                                                WXDownloadFileEntity wxDownloadFileEntity = new WXDownloadFileEntity();
                                                wxDownloadFileEntity.setFile(childFile);
                                                wxDownloadFileEntity.setCheck(false);
                                                ((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().add(wxDownloadFileEntity);
                                            }
                                        }
                                    }
                                    // Each placed file triggers a full redraw through message
                                    // 1001.
                                    handler.sendEmptyMessage(1001);
                                }
                            });
                        }
                    }
                    // Sent from the scan thread after every runnable has been posted. When it is
                    // handled, all files are already in mDataset, and it only logs the count.
                    handler.sendEmptyMessage(1002);
                }

            }
        }).start();
    }

    /**
     * Converts a timestamp to its day key in the default time zone. Any two timestamps within the
     * same local day give the same ten-character string, so they share a group.
     */
    public String millisToTimeString(long lastModified) {
        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastModified));
        return time;
    }

    /**
     * 检验当前时间在集合中是否存在
     */
    public boolean checkTime(String time) {
        // Linear search that stops at the first equal entry.
        boolean isChekTime = false;
        for (String allTime : allTime) {
            if (allTime.equals(time)) {
                isChekTime = true;
                break;
            }
        }
        return isChekTime;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it. Field
     * initialisers run during activity construction on the main thread, so both posted runnables
     * and these messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Whole-list redraw after each file is added by the scan.
                    wxImageVideoAdapter.notifyDataSetChanged();
                    Log.e("TAG", "handleMessage() returned: " + mDataset.size());
                    break;
                case 1002:
                    Log.e("TAG", "handleMessage() returned:------ " + mDataset.size());
                    break;
            }
        }
    };

    /**
     * 删除文件
     */
    public void deleteMeth() {
        // Deletes each checked file that still exists and removes it from its group. A group that
        // ends up empty leaves the list. A checked entry whose file is already gone is kept and
        // stays checked.
        try {
            for (int i = 0; i < mDataset.size(); i++) {
                for (int j = 0; j < (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities()).size(); j++) {
                    if ((((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).isCheck()) {
                        if ((((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).getFile().exists()) {
                            // A file that cannot be deleted keeps its entry.
                            if (!(((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().get(j)).getFile().delete()) {
                                continue;
                            }
                            (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities()).remove(j);
                            // 移除后下一个条目移到当前位置
                            j--;
                        }
                    }
                }
            }
            // Walks backwards so removing an empty group does not shift groups that have not been
            // checked yet.
            for (int i = mDataset.size() - 1; i >= 0; i--) {
                if (((WXDownloadEntity) mDataset.get(i)).getWxDownloadFileEntities().isEmpty()) {
                    mDataset.remove(i);
                }
            }
            // The delete bar is hidden and select-all is off again.
            wxImageVideoAdapter.notifyDataSetChanged();
            wx_download_file_delete_rl.setVisibility(View.GONE);
            allSelected = false;
            all_download_file_check.setBackgroundResource(R.drawable.sel_nor);
        } catch (Exception e) {

        }
    }
}
