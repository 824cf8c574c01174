/*
 * Shows an Android screen that finds emoji files under the external-storage directory
 * tencent/MicroMsg and lets the user delete them. A background thread in loadEmojiFile looks for
 * account folders that hold an emoji directory, gathers their non-empty files into groups by
 * last-modified day, and posts the groups to the main-thread handler, which adds them to mDataset
 * and refreshes the adapter. Checkbox callbacks set flags on groups and files and then recompute
 * selectSize, which decides whether the delete bar is shown. deleteMeth removes checked files from
 * storage and from mDataset. allTime is the list of day keys that checkTime searches, and it has
 * one entry per group built.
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
import com.cyrodor.qyyh.entity.WXEmojiEntity;
import com.cyrodor.qyyh.entity.WXEmojiFileEntity;
import com.cyrodor.qyyh.utils.UtilsSystem;
import com.cyrodor.qyyh.widget.WXFileDividerItemDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 微信表情清理
 */
public class WXEmojiActivity extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate and passed to the adapter, layout manager and
     * divider.
     */
    private Context mContext;

    private LinearLayout wx_emoji_tool_bar_back;//返回

    private RecyclerView wx_emoji_recycleview;
    private LinearLayoutManager mLayoutManager;//布局管理器

    //全选按钮
    private ImageView all_emoji_check;

    //删除控件
    private RelativeLayout wx_emoji_delete_rl;
    /**
     * Shows the word "清理" followed by the formatted total of selectSize whenever at least one
     * checked file has a non-zero length.
     */
    private TextView wx_emoji_delete_text;

    //是否全选的标记
    private boolean allChecked = false;

    //数据源
    private ArrayList<Object> mDataset;
    /**
     * Built on mDataset, so every change to mDataset is followed by a notify call on this adapter.
     */
    private WXImageVideoAdapter wxImageVideoAdapter;

    //选中文件的大小
    private long selectSize = 0;

    //已存在的日期（父类节点）
    public List<String> allTime;

    /**
     * Order matters here: mDataset must exist before the adapter is built on it, and loadEmojiFile
     * runs last, after all the views and listeners are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_emoji);
        mContext = this;

        //返回
        wx_emoji_tool_bar_back = (LinearLayout) findViewById(R.id.wx_emoji_tool_bar_back);
        wx_emoji_tool_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //底部删除按钮
        wx_emoji_delete_rl = findViewById(R.id.wx_emoji_delete_rl);
        wx_emoji_delete_text = findViewById(R.id.wx_emoji_delete_text);

        //微信表情控件
        wx_emoji_recycleview = findViewById(R.id.wx_emoji_recycleview);
        //全选
        all_emoji_check = findViewById(R.id.all_emoji_check);

        // allTime holds each day key already used by a group in mDataset, one entry per group.
        // Appending to both in the same step keeps checkTime in step with the groups.
        allTime = new ArrayList<>();

        //数据源
        mDataset = new ArrayList<>();

        //底部删除控件是否显示
        wx_emoji_delete_rl.setVisibility(View.GONE);

        // The bar is only visible while selectSize is above zero, so this click only reaches
        // deleteMeth when something is selected.
        wx_emoji_delete_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMeth();
            }
        });

        // The adapter starts with an empty list and fills when message 1002 arrives from the scan.
        wxImageVideoAdapter = new WXImageVideoAdapter(mDataset, mContext);
        wx_emoji_recycleview.setAdapter(wxImageVideoAdapter);

        //全选按钮
        all_emoji_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles: the new allChecked value is written to every group flag and
                // every file flag, so after a click either all items are checked or none are.
                if (allChecked) {
                    //取消选中
                    allChecked = false;

                    all_emoji_check.setBackgroundResource(R.drawable.sel_nor);

                    //取消全选
                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXEmojiEntity) mDataset.get(i)).setCheck(false);
                        // Every element of mDataset is cast to WXEmojiEntity, because the loader
                        // only puts group entities into the list.
                        for (int j = 0; j < ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().size(); j++) {
                            ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).setCheck(false);
                        }
                    }

                } else {
                    //选中
                    allChecked = true;

                    all_emoji_check.setBackgroundResource(R.drawable.sel_check);

                    for (int i = 0; i < mDataset.size(); i++) {
                        ((WXEmojiEntity) mDataset.get(i)).setCheck(true);
                        for (int j = 0; j < ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().size(); j++) {
                            ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).setCheck(true);
                        }
                    }
                }

                //刷新页面
                wxImageVideoAdapter.notifyDataSetChanged();

                //判断是否有选中的文件
                selectSize = 0;

                // The total is rebuilt from zero by calling File.length() at click time on every
                // checked file. For example, checked files of 1024 and 2048 bytes give 3072. A
                // file that has gone from storage returns 0 and adds nothing.
                for (int i = 0; i < mDataset.size(); i++) {
                    for (int j = 0; j < ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().size(); j++) {
                        if (((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).isCheck()) {
                            selectSize = selectSize + ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).getFile().length();
                        }
                    }
                }

                // A total of zero hides the bar, so the bar's text is only updated while it is
                // shown.
                if (selectSize == 0) {
                    wx_emoji_delete_rl.setVisibility(View.GONE);
                } else {
                    wx_emoji_delete_rl.setVisibility(View.VISIBLE);
                    wx_emoji_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }

            }
        });

        // outPosition indexes mDataset and innerPosition indexes that group's file list; here only
        // the single file's flag changes, and the adapter is not notified.
        wxImageVideoAdapter.setOnItemClickListener(new WXImageVideoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int outPosition, int innerPosition, boolean isCheck) {
                //设置子节点是否选中
                ((WXEmojiEntity) mDataset.get(outPosition)).getWxEmojiFileEntities().get(innerPosition).setCheck(isCheck);

                //重新计算选中大小
                selectSize = 0;
                //判断是否有选中的文件
                for (int i = 0; i < mDataset.size(); i++) {
                    // This is the same full recount as the select-all button, so the total stays
                    // correct however the selection is reached.
                    for (int j = 0; j < ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().size(); j++) {
                        if (((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).isCheck()) {
                            selectSize = selectSize + ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).getFile().length();
                        }
                    }
                }

                if (selectSize == 0) {
                    wx_emoji_delete_rl.setVisibility(View.GONE);
                } else {
                    wx_emoji_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                    wx_emoji_delete_rl.setVisibility(View.VISIBLE);
                }
            }

            // A group click writes its flag down to every file in that group, and only that row is
            // refreshed. Other groups keep their state.
            @Override
            public void OnOutItemClick(int outPosition, boolean isCheck) {
                //设置父类节点中目录为选中
                ((WXEmojiEntity) mDataset.get(outPosition)).setCheck(isCheck);
                //将父类节点中子节点全部选中
                for (int j = 0; j < ((WXEmojiEntity) mDataset.get(outPosition)).getWxEmojiFileEntities().size(); j++) {
                    ((WXEmojiEntity) mDataset.get(outPosition)).getWxEmojiFileEntities().get(j).setCheck(isCheck);
                }

                //刷新父类列表
                wxImageVideoAdapter.notifyItemChanged(outPosition);

                //重新计算选中大小
                selectSize = 0;
                //判断是否有选中的文件
                for (int i = 0; i < mDataset.size(); i++) {
                    // The recount covers all groups, not just the one clicked, because selectSize
                    // is the total over the whole list.
                    for (int j = 0; j < ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().size(); j++) {
                        if (((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).isCheck()) {
                            selectSize = selectSize + ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).getFile().length();
                        }
                    }
                }
                if (selectSize == 0) {
                    wx_emoji_delete_rl.setVisibility(View.GONE);
                } else {
                    wx_emoji_delete_rl.setVisibility(View.VISIBLE);
                    wx_emoji_delete_text.setText("清理" + UtilsSystem.toFileSize(selectSize));
                }
            }
        });

        // Vertical and not reversed, so groups show in the order the scan added them.
        mLayoutManager = new LinearLayoutManager(mContext);//线性布局管理器
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置其方向，VERTICAL为垂直，HORIZONTAL为水平
        mLayoutManager.setReverseLayout(false);//true：内容从下往上排列 false:默认从上往下

        wx_emoji_recycleview.setLayoutManager(mLayoutManager);

        //设置下划线
        WXFileDividerItemDecoration itemDecoration = new WXFileDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        // A vertical divider is drawn between rows.
        wx_emoji_recycleview.addItemDecoration(itemDecoration);

        //设置Item增加、移除动画
        wx_emoji_recycleview.setItemAnimator(new DefaultItemAnimator());

        //加载微信表情
        loadEmojiFile();

    }

    //加载微信表情
    private void loadEmojiFile() {
        // The storage walk runs off the main thread. Its groups reach the list and the UI is
        // refreshed by posting 1002 to the handler once the walk ends.
        new Thread(new Runnable() {
            // Runs on a worker thread. Its results reach the screen only through message 1002,
            // because views and mDataset are touched in the handler.
            @Override
            public void run() {
                //表情的根目录
                // /storage/emulated/0/tencent/MicroMsg/用户标识串A/emoji/
                // /storage/emulated/0/tencent/MicroMsg/用户标识串B/emoji/
                String filename = "/tencent/MicroMsg";//微信数据目录
                // The root is built from the external-storage path plus the fixed relative path;
                // the account folders are its direct children.
                File filedir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + filename);

                //微信表情根目录
                List<String> emojiDirList = new ArrayList<>();
                // list() returns null if the directory is missing or cannot be read. emojiDirList
                // then stays empty, and an empty result is still posted.
                String[] location_path1 = filedir.list();
                if (location_path1 != null && location_path1.length != 0) {
                    for (int i = 0; i < location_path1.length; i++) {
                        String filepath = filedir + "/" + location_path1[i];
                        try {
                            File filepath_temp = new File(filepath);
                            // A child that is a plain file lists as null, so reading its length
                            // throws; the catch skips that child.
                            for (int n = 0; n < filepath_temp.list().length; n++) {
                                //遍历，得到表情的父目录
                                String str = filepath_temp.list()[n];
                                // Only an entry named exactly "emoji" matches, and the account
                                // folder itself is recorded; "/emoji" is appended when the files
                                // are read. Names in a directory are unique, so each folder is
                                // added at most once.
                                if (str.equals("emoji")) {
                                    emojiDirList.add(filepath);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Logs how many account folders with an emoji directory were found.
                Log.e("TAG", "run() returned: ----------" + emojiDirList.size());

                //遍历目录，得到表情
                // The groups are built in a list of this thread's own; 1002 hands them to the
                // adapter's list on the main thread.
                final List<Object> loaded = new ArrayList<>();
                // Two levels are read: files sitting directly in the emoji directory, and files in
                // its direct subdirectories. Anything deeper is not visited.
                for (String emojiDir : emojiDirList) {
                    // An emoji entry that cannot be listed (null) is skipped.
                    File[] emojiEntries = new File(emojiDir + "/emoji").listFiles();
                    if (emojiEntries == null) {
                        continue;
                    }
                    for (File f : emojiEntries) {
                        if (f.isDirectory()) {
                            //表情实际目录
                            for (File emojiFile : f.listFiles()) {
                                // Only regular files with a length above zero are listed, so every
                                // listed entry starts with a positive size.
                                if (emojiFile.isFile() && emojiFile.length() > 0) {
                                    //判断最后修改时间（日期）是否存在于父类节点
                                    if (!checkTime(millisToTimeString(emojiFile.lastModified()))) {
                                        //不存在，则创建父类节点(当前条目)
                                        WXEmojiEntity wxEmojiEntity = new WXEmojiEntity();
                                        // The group key is the file's day, not its full timestamp,
                                        // so every file from one local day shares a group.
                                        wxEmojiEntity.setTime(millisToTimeString(emojiFile.lastModified()));

                                        List<WXEmojiFileEntity> wxEmojiFileEntities = new ArrayList<>();
                                        WXEmojiFileEntity wxEmojiFileEntity = new WXEmojiFileEntity();
                                        wxEmojiFileEntity.setFile(emojiFile);
                                        wxEmojiFileEntity.setCheck(false);
                                        wxEmojiFileEntities.add(wxEmojiFileEntity);
                                        wxEmojiEntity.setWxEmojiFileEntities(wxEmojiFileEntities);

                                        // loaded and allTime get one entry each in the same step,
                                        // which keeps checkTime true exactly for the days that
                                        // already have a group in loaded.
                                        loaded.add(wxEmojiEntity);
                                        allTime.add(millisToTimeString(emojiFile.lastModified()));
                                    } else {
                                        //找到该条目将文件存放到该目录下
                                        for (int i = 0; i < loaded.size(); i++) {
                                            // A linear scan finds the group for the day. Keys are
                                            // added only when checkTime is false, so each key
                                            // appears once and the file lands in one group.
                                            // Example: files A and B from one day and C from the
                                            // next give two groups, [A, B] and [C].
                                            if (((WXEmojiEntity) loaded.get(i)).getTime().equals(millisToTimeString(emojiFile.lastModified()))) {

                                                WXEmojiFileEntity wxEmojiFileEntity = new WXEmojiFileEntity();
                                                wxEmojiFileEntity.setFile(emojiFile);
                                                wxEmojiFileEntity.setCheck(false);
                                                ((WXEmojiEntity) loaded.get(i)).getWxEmojiFileEntities().add(wxEmojiFileEntity);
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            //当前目录下直接为文件
                            if (f.length() > 0) {
                                //判断最后修改时间（日期）是否存在于父类节点
                                if (!checkTime(millisToTimeString(f.lastModified()))) {
                                    //不存在，则创建父类节点(当前条目)
                                    WXEmojiEntity wxEmojiEntity = new WXEmojiEntity();
                                    // This is the same grouping as for files in subdirectories,
                                    // applied to a file that sits directly in the emoji directory.
                                    wxEmojiEntity.setTime(millisToTimeString(f.lastModified()));

                                    List<WXEmojiFileEntity> wxEmojiFileEntities = new ArrayList<>();
                                    WXEmojiFileEntity wxEmojiFileEntity = new WXEmojiFileEntity();
                                    wxEmojiFileEntity.setFile(f);
                                    wxEmojiFileEntity.setCheck(false);
                                    wxEmojiFileEntities.add(wxEmojiFileEntity);
                                    wxEmojiEntity.setWxEmojiFileEntities(wxEmojiFileEntities);

                                    // New days are appended, so groups keep the order in which
                                    // their first file was met, not sorted by date.
                                    loaded.add(wxEmojiEntity);
                                    allTime.add(millisToTimeString(f.lastModified()));
                                } else {
                                    //找到该条目将文件存放到该目录下
                                    for (int i = 0; i < loaded.size(); i++) {
                                        // The day key is recomputed from lastModified and must
                                        // equal the string stored when the group was created.
                                        if (((WXEmojiEntity) loaded.get(i)).getTime().equals(millisToTimeString(f.lastModified()))) {
                                            //找到该条目将文件存放到该目录下
                                            WXEmojiFileEntity wxEmojiFileEntity = new WXEmojiFileEntity();
                                            wxEmojiFileEntity.setFile(f);
                                            wxEmojiFileEntity.setCheck(false);
                                            ((WXEmojiEntity) loaded.get(i)).getWxEmojiFileEntities().add(wxEmojiFileEntity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                //更新
                handler.obtainMessage(1002, loaded).sendToTarget();
            }
        }).start();
    }


    //将时间戳转为时间
    public String millisToTimeString(long timeStamp) {
        // A new formatter is made on each call. The pattern keeps year, month and day in the
        // device's default time zone, so a file changed late one evening and one changed after
        // midnight get different keys.
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timeStamp);
        String nowTime = dFormat.format(date);
        return nowTime;
    }

    //判断时间是否存在
    public boolean checkTime(String searchTime) {
        // A linear search over every stored key; it returns on the first match.
        for (String s : allTime) {
            if (s.equals(searchTime)) {
                return true;
            }
        }

        // Reached when no group exists for the day yet, including when allTime is empty.
        return false;
    }

    //删除
    public void deleteMeth() {
        // Checked files are deleted from storage and removed from their group. Groups that become
        // empty leave mDataset.
        try {
            //删除目录
            for (int i = 0; i < mDataset.size(); i++) {
                //遍历子节点，找到选中的文件并且删除
                for (int j = 0; j < ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().size(); j++) {
                    // A checked entry is deleted only if its file still exists; an entry whose
                    // file is already gone stays in the group.
                    if (((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).isCheck()) {
                        //选中状态，则删除
                        if (((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).getFile().exists()) {

                            // A file that cannot be deleted keeps its entry.
                            if (!((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().get(j).getFile().delete()) {
                                // A failed delete leaves the entry in place, and j moves on to the
                                // next file.
                                continue;
                            }
                            ((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().remove(j);
                            //移除后下一项前移，需要重新检查当前位置
                            j--;
                        }
                    }
                }
            }

            // Walking backwards means removing index i never shifts an index not yet visited. For
            // example, two empty groups in a list of two are removed at i=1 and then at i=0.
            for (int i = mDataset.size() - 1; i >= 0; i--) {
                if (((WXEmojiEntity) mDataset.get(i)).getWxEmojiFileEntities().isEmpty()) {
                    mDataset.remove(i);
                }
            }

            //刷新页面
            wxImageVideoAdapter.notifyDataSetChanged();

            //底部选择清理布局隐藏
            wx_emoji_delete_rl.setVisibility(View.GONE);
            // Resets the select-all button to unchecked, since the list it referred to has
            // changed.
            allChecked = false;
            all_emoji_check.setBackgroundResource(R.drawable.sel_nor);

        } catch (Exception e) {

        }
    }

    /**
     * Made with no Looper argument while the activity is being built, so it binds to the main
     * thread's Looper and handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only writes the current list size to the log.
                case 1001:
                    Log.e("TAG", "handleMessage() returned: " + mDataset.size());
                    break;

                // 1002 is sent once the background scan has finished, with the groups it built.
                case 1002:
                    // The scan's groups are appended, not swapped in; the list is empty before
                    // this because loadEmojiFile runs once, from onCreate. msg.obj is cast
                    // unchecked to a list of objects.
                    mDataset.addAll((List<Object>) msg.obj);
                    wxImageVideoAdapter.notifyDataSetChanged();
                    Log.e("TAG", "handleMessage() returned:------ " + mDataset.size());
                    break;
            }
        }
    };

}
