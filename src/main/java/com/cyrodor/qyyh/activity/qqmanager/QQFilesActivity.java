/*
 * Shows stored chat pictures, short videos and voice messages under four tabs, each tab a fragment
 * from QQFilesFragmentController. On creation three background threads walk the storage folders
 * and sort every non-empty file into per-day groups, keyed by its modified date as yyyy-MM-dd.
 * Each thread posts to handler after every file and once at the end. On the main thread, the
 * handler recounts a tab's files into its size label on each per-file message and forwards each
 * end message to the matching fragment's own handler. The lists of groups are public and are also
 * returned by getters.
 */
package com.cyrodor.qyyh.activity.qqmanager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.qqmanager.fragment.QQImageFragment;
import com.cyrodor.qyyh.activity.qqmanager.fragment.QQVideoFragment;
import com.cyrodor.qyyh.activity.qqmanager.fragment.QQVoiceFragment;
import com.cyrodor.qyyh.entity.QQImageEntity;
import com.cyrodor.qyyh.entity.QQImageFileEntity;
import com.cyrodor.qyyh.entity.QQVideoEntity;
import com.cyrodor.qyyh.entity.QQVideoFileEntity;
import com.cyrodor.qyyh.entity.QQVoiceEntity;
import com.cyrodor.qyyh.entity.QQVoiceFileEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QQFilesActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout qq_file_tool_bar_back;

    /**
     * Shared instance from getInstance; its fragment order 0 to 3 is the tab order that
     * chooseTable and handler depend on.
     */
    private QQFilesFragmentController qqFilesFragmentController;
    /**
     * Never assigned in this class, so the controller always receives null.
     */
    private Bundle mSavedInstanceState = null;
    //tab
    private LinearLayout qq_file_tab1;
    private LinearLayout qq_file_tab2;
    private LinearLayout qq_file_tab3;
    private LinearLayout qq_file_tab4;
    private TextView qq_file_title1;
    private TextView qq_file_title2;
    private TextView qq_file_title3;
    private TextView qq_file_title4;
    private TextView qq_file_size1;
    private TextView qq_file_size2;
    private TextView qq_file_size3;
    private TextView qq_file_size4;

    /**
     * One group per modified day, holding that day's picture files; written by the picture thread
     * and read by handler.
     */
    public List<QQImageEntity> qqImageEntityList;

    public List<QQVideoEntity> qqVideoEntityList;

    public List<QQVoiceEntity> qqVoiceEntityList;

    /**
     * Day keys that already have a group in qqImageEntityList, one per group; checkImageTime
     * searches this so a day never gets a second group.
     */
    public List<String> allImageTime;

    public List<String> allVideoTime;

    public List<String> allVoiceTime;

    /**
     * Root folder on external storage that all three loaders walk.
     */
    private final String qqPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MobileQQ";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_files);
        initView();
    }

    private void initView() {
        qq_file_tool_bar_back = findViewById(R.id.qq_file_tool_bar_back);
        qq_file_tool_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQFilesActivity.this.finish();
            }
        });

        // All six lists are created before the loader threads start below, since the threads add
        // to them right away.
        qqImageEntityList = new ArrayList<>();
        qqVideoEntityList = new ArrayList<>();
        qqVoiceEntityList = new ArrayList<>();

        qq_file_tab1 = findViewById(R.id.qq_file_tab1);
        qq_file_tab2 = findViewById(R.id.qq_file_tab2);
        qq_file_tab3 = findViewById(R.id.qq_file_tab3);
        qq_file_tab4 = findViewById(R.id.qq_file_tab4);
        qq_file_tab1.setOnClickListener(this);
        qq_file_tab2.setOnClickListener(this);
        qq_file_tab3.setOnClickListener(this);
        qq_file_tab4.setOnClickListener(this);
        qq_file_title1 = findViewById(R.id.qq_file_title1);
        qq_file_title2 = findViewById(R.id.qq_file_title2);
        qq_file_title3 = findViewById(R.id.qq_file_title3);
        qq_file_title4 = findViewById(R.id.qq_file_title4);
        qq_file_size1 = findViewById(R.id.qq_file_size1);
        qq_file_size2 = findViewById(R.id.qq_file_size2);
        qq_file_size3 = findViewById(R.id.qq_file_size3);
        qq_file_size4 = findViewById(R.id.qq_file_size4);
        allImageTime = new ArrayList<>();
        allVideoTime = new ArrayList<>();
        allVoiceTime = new ArrayList<>();
        // A controller left over from an earlier instance is returned as it is until onDestroy
        // clears it; chooseTable(1) then shows fragment 0.
        qqFilesFragmentController = QQFilesFragmentController.getInstance(QQFilesActivity.this, mSavedInstanceState, R.id.qq_file_main_content, true);
        chooseTable(1);

        // The three loaders run at the same time, each filling its own list and its own day keys.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadWXImage();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadWXVideo();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadWXVoice();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Tabs 1 to 4 map to chooseTable 1 to 4; any other id is ignored.
        switch (v.getId()) {
            case R.id.qq_file_tab1:
                chooseTable(1);
                break;
            case R.id.qq_file_tab2:
                chooseTable(2);
                break;
            case R.id.qq_file_tab3:
                chooseTable(3);
                break;
            case R.id.qq_file_tab4:
                chooseTable(4);
                break;
        }
    }

    /**
     * Resets all four titles and sizes to the plain colors, then colors the chosen tab and shows
     * fragment type - 1. A type outside 1 to 4 leaves every tab plain and the shown fragment as it
     * was.
     */
    public void chooseTable(int type) {
        qq_file_title1.setTextColor(Color.parseColor("#333333"));
        qq_file_title2.setTextColor(Color.parseColor("#333333"));
        qq_file_title3.setTextColor(Color.parseColor("#333333"));
        qq_file_title4.setTextColor(Color.parseColor("#333333"));
        qq_file_size1.setTextColor(Color.parseColor("#999999"));
        qq_file_size2.setTextColor(Color.parseColor("#999999"));
        qq_file_size3.setTextColor(Color.parseColor("#999999"));
        qq_file_size4.setTextColor(Color.parseColor("#999999"));
        switch (type) {
            case 1:
                qq_file_title1.setTextColor(Color.parseColor("#00C554"));
                qq_file_size1.setTextColor(Color.parseColor("#00C554"));
                qqFilesFragmentController.showFragment(0);
                break;
            case 2:
                qq_file_title2.setTextColor(Color.parseColor("#00C554"));
                qq_file_size2.setTextColor(Color.parseColor("#00C554"));
                qqFilesFragmentController.showFragment(1);
                break;
            case 3:
                qq_file_title3.setTextColor(Color.parseColor("#00C554"));
                qq_file_size3.setTextColor(Color.parseColor("#00C554"));
                qqFilesFragmentController.showFragment(2);
                break;
            case 4:
                qq_file_title4.setTextColor(Color.parseColor("#00C554"));
                qq_file_size4.setTextColor(Color.parseColor("#00C554"));
                qqFilesFragmentController.showFragment(3);
                break;
        }
    }

    /**
     * Codes from the loaders: 1001, 1003 and 1005 refresh the counts of tabs 1, 2 and 3. 1002,
     * 1004 and 1006 mark the end of a load and are forwarded to the picture, video and voice
     * fragments.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001: //第一个tab
                    // The count is rebuilt from every group on each message, so the label keeps up
                    // while the list grows; day groups of 3 and 4 files give 7.
                    int size1 = 0;
                    for (int i = 0; i < qqImageEntityList.size(); i++) {
                        size1 += qqImageEntityList.get(i).getQqImageFileEntities().size();
                    }
                    qq_file_size1.setText(size1 + "");
                    break;
                // Each fragment uses its own code: 1002 is passed on as 1002 here, 1004 as 1003
                // and 1006 as 1005. This cast relies on index 0 being the picture fragment.
                case 1002:
                    ((QQImageFragment) qqFilesFragmentController.getFragment(0)).mHandler.sendEmptyMessage(1002);
                    break;
                case 1003: //第二个tab
                    int size2 = 0;
                    for (int i = 0; i < qqVideoEntityList.size(); i++) {
                        size2 += qqVideoEntityList.get(i).getQqVideoFileEntities().size();
                    }
                    qq_file_size2.setText(size2 + "");
                    break;
                // This cast relies on index 1 being the video fragment.
                case 1004:
                    ((QQVideoFragment) qqFilesFragmentController.getFragment(1)).mHandler.sendEmptyMessage(1003);
                    break;
                case 1005: //第三个tab
                    int size3 = 0;
                    for (int i = 0; i < qqVoiceEntityList.size(); i++) {
                        size3 += qqVoiceEntityList.get(i).getQqVoiceFileEntities().size();
                    }
                    qq_file_size3.setText(size3 + "");
                    break;
                // This cast relies on index 2 being the voice fragment.
                case 1006:
                    ((QQVoiceFragment) qqFilesFragmentController.getFragment(2)).mHandler.sendEmptyMessage(1005);
                    break;
            }

        }
    };

    /**
     * Chat pictures: chatpic/chatimg/<a>/<file> and chatpic/chatthumb/<a>/<file>, grouped by day. 1001 after each file, 1002 at the end.
     */
    private void loadWXImage() {
        // All files are gathered first and grouped afterwards, so the per-file messages start only
        // after the folder walk ends.
        List<File> files = new ArrayList<>();
        for (String folder : new String[]{"chatimg", "chatthumb"}) {
            File[] subFolders = new File(qqPath + "/chatpic/" + folder).listFiles();
            // A missing chatimg or chatthumb folder lists as null and counts as empty.
            for (File subFolder : subFolders == null ? new File[0] : subFolders) {
                // Depth 0 takes only the files directly inside each subfolder; a plain file at
                // this level lists as null and adds nothing.
                collectFiles(subFolder, 0, "", files);
            }
        }
        for (File file : files) {
            String time = millisToTimeString(file.lastModified());
            // A new day first gets an empty group and its key, so the loop below always finds a
            // group for it.
            if (!checkImageTime(time)) {
                QQImageEntity qqImageEntity = new QQImageEntity();
                qqImageEntity.setTime(time);
                qqImageEntity.setQqImageFileEntities(new ArrayList<QQImageFileEntity>());
                qqImageEntityList.add(qqImageEntity);
                allImageTime.add(time);
            }
            // Each day has exactly one group, so only one matches. Two files from the same day
            // make one group with two files, the first file creating it.
            for (QQImageEntity qqImageEntity : qqImageEntityList) {
                if (qqImageEntity.getTime().equals(time)) {
                    QQImageFileEntity qqImageFileEntity = new QQImageFileEntity();
                    qqImageFileEntity.setFile(file);
                    qqImageEntity.getQqImageFileEntities().add(qqImageFileEntity);
                }
            }
            // Sent after every file, so the count label updates once per file.
            handler.sendEmptyMessage(1001);
        }
        handler.sendEmptyMessage(1002);
    }

    /**
     * Short videos: the .mp4 files in shortvideo and one folder below it, grouped by day. 1003 after each file, 1004 at the end.
     */
    private void loadWXVideo() {
        List<File> files = new ArrayList<>();
        // Depth 1 with ".mp4": shortvideo/x.mp4 and shortvideo/a/y.mp4 are taken, but
        // shortvideo/a/b/z.mp4 is not, nor is any file without .mp4 in its name.
        collectFiles(new File(qqPath + "/shortvideo"), 1, ".mp4", files);
        for (File file : files) {
            String time = millisToTimeString(file.lastModified());
            if (!checkVideoTime(time)) {
                QQVideoEntity qqVideoEntity = new QQVideoEntity();
                qqVideoEntity.setTime(time);
                qqVideoEntity.setQqVideoFileEntities(new ArrayList<QQVideoFileEntity>());
                qqVideoEntityList.add(qqVideoEntity);
                allVideoTime.add(time);
            }
            for (QQVideoEntity qqVideoEntity : qqVideoEntityList) {
                if (qqVideoEntity.getTime().equals(time)) {
                    QQVideoFileEntity qqVideoFileEntity = new QQVideoFileEntity();
                    qqVideoFileEntity.setFile(file);
                    qqVideoEntity.getQqVideoFileEntities().add(qqVideoFileEntity);
                }
            }
            handler.sendEmptyMessage(1003);
        }
        handler.sendEmptyMessage(1004);
    }

    /**
     * Voice messages: the files in the ptt folder of each account folder and one folder below it,
     * grouped by day. 1005 after each file, 1006 at the end.
     */
    private void loadWXVoice() {
        List<File> files = new ArrayList<>();
        // Every entry directly under the root is tried as an account folder; one with no ptt
        // folder adds nothing.
        File[] accounts = new File(qqPath).listFiles();
        for (File account : accounts == null ? new File[0] : accounts) {
            // An empty namePart matches every name, since contains("") is always true.
            collectFiles(new File(account, "ptt"), 1, "", files);
        }
        for (File file : files) {
            String time = millisToTimeString(file.lastModified());
            if (!checkVoiceTime(time)) {
                QQVoiceEntity qqVoiceEntity = new QQVoiceEntity();
                qqVoiceEntity.setTime(time);
                qqVoiceEntity.setQqVoiceFileEntities(new ArrayList<QQVoiceFileEntity>());
                qqVoiceEntityList.add(qqVoiceEntity);
                allVoiceTime.add(time);
            }
            for (QQVoiceEntity qqVoiceEntity : qqVoiceEntityList) {
                if (qqVoiceEntity.getTime().equals(time)) {
                    QQVoiceFileEntity qqVoiceFileEntity = new QQVoiceFileEntity();
                    qqVoiceFileEntity.setFile(file);
                    qqVoiceEntity.getQqVoiceFileEntities().add(qqVoiceFileEntity);
                }
            }
            handler.sendEmptyMessage(1005);
        }
        handler.sendEmptyMessage(1006);
    }

    /**
     * Adds the non-empty files in folder whose names contain namePart, going down depth more
     * folder levels. A missing or unreadable folder adds nothing.
     */
    private static void collectFiles(File folder, int depth, String namePart, List<File> files) {
        // listFiles gives null for a missing folder, a plain file or a read failure; each case is
        // treated as empty.
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            // Each step down into a folder spends one depth level; a folder met at depth 0 fails
            // both tests and is skipped.
            if (child.isDirectory() && depth > 0) {
                collectFiles(child, depth - 1, namePart, files);
            } else if (child.isFile() && child.length() > 0 && child.getName().contains(namePart)) {
                files.add(child);
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public List<QQImageEntity> getQqImageEntityList() {
        return qqImageEntityList;
    }

    public List<QQVideoEntity> getQqVideoEntityList() {
        return qqVideoEntityList;
    }

    public List<QQVoiceEntity> getQqVoiceEntityList() {
        return qqVoiceEntityList;
    }

    public String millisToTimeString(long second) {
        // The argument is milliseconds since the epoch, as lastModified returns, and the day is
        // taken in the device's default time zone. A new formatter per call means the loader
        // threads never share one.
        Date dat = new Date(second);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String sb = format.format(dat);
        return sb;
    }

    public boolean checkImageTime(String time) {
        // Linear scan with an exact string match: true at the first equal key, false for an empty
        // list.
        boolean result = false;
        for (String s : allImageTime) {
            if (s.equals(time)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same exact-match linear scan as checkImageTime, over allVideoTime.
     */
    public boolean checkVideoTime(String time) {
        boolean result = false;
        for (String s : allVideoTime) {
            if (s.equals(time)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same exact-match linear scan as checkImageTime, over allVoiceTime.
     */
    public boolean checkVoiceTime(String time) {
        boolean result = false;
        for (String s : allVoiceTime) {
            if (s.equals(time)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared controller lets the next instance of this activity build one for its
        // own fragments instead of getting this one.
        if (qqFilesFragmentController != null) {
            qqFilesFragmentController.onFMControllerDestroy();
        }
    }
}
