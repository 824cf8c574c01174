/*
 * Walks the chatimg and chatthumb folders under the chatpic folder on external storage in a
 * background thread, two folder levels deep. It records each file's path in imageList and adds the
 * file's size to imgSize. When the walk ends it posts 1002 to handler, which writes the formatted
 * total into the size label on the main thread. The clear button deletes every recorded path,
 * empties the total and the list, and scans again, so the label then shows what is left. The back
 * bar finishes the activity and the file row opens QQFilesActivity.
 */
package com.cyrodor.qyyh.activity.qqmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.qyyh.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QQClearActivity extends AppCompatActivity {

    private Context mContext;
    private LinearLayout qq_tool_bar_back;
    private RelativeLayout qq_file_manager_rl;
    /**
     * Names directly inside chatpic from the last scan; null when that folder cannot be listed.
     */
    public String[] allFiles;
    private File folder;
    /**
     * Byte total of the recorded files; the scan thread adds to it and the handler reads it on the
     * main thread.
     */
    private long imgSize = 0;
    private String scanpath;

    /**
     * Full paths of every file the scan counted, one per file, in walk order; clearData deletes
     * exactly these.
     */
    private List<String> imageList;

    /**
     * The scan sends 1001 after each file it records and 1002 when it ends; 1002 shows the total.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread, which is where the total reaches the view; toFileSize
            // formats it, so 0 shows as 0B.
            if (msg.what == 1002) {
                ((TextView) findViewById(R.id.select_all_size_text)).setText(toFileSize(imgSize));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqclear);
        setStatusBar();
        mContext = this;
        initView();
    }

    private void initView() {

        qq_tool_bar_back = (LinearLayout) findViewById(R.id.qq_tool_bar_back);
        qq_tool_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQClearActivity.this.finish();
            }
        });
        qq_file_manager_rl = (RelativeLayout) findViewById(R.id.qq_file_manager_rl);
        qq_file_manager_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, QQFilesActivity.class);
                startActivity(intent);
            }
        });
        imageList = new ArrayList<>();
        findViewById(R.id.clear_but_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion reads the list from the previous scan, so it has to come before
                // imageList.clear(); in the other order nothing would be deleted.
                clearData();
                // The scan adds to these, so they start again from nothing for the new total.
                imgSize = 0;
                imageList.clear();
                scan();
            }
        });
        // The first scan starts once the views and listeners exist, so the label can be filled
        // when the scan ends.
        scan();
    }

    private void scan() {
        // Runs initImagePath off the main thread; each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initImagePath();
            }
        }).start();
    }

    /**
     * Lists chatpic, then for its chatthumb and chatimg entries walks entry/subfolder/file,
     * counting every file that exists; any other entry in chatpic is passed over.
     */
    private void initImagePath() {
        String SDcardPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MobileQQ/chatpic";
        folder = new File(SDcardPath);
        Log.e("qq专清", "initImagePath() returned: " + folder);
        Log.e("qq专清", "initImagePath() returned: " + folder.exists());
        // When chatpic is missing the walk is skipped and only the final 1002 is sent, so the
        // label shows the current total, 0B after a reset.
        if (folder.exists()) {

            allFiles = folder.list();
            // A chatpic that cannot be listed (null) has no data either.
            if (allFiles == null || allFiles.length == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                for (int j = 0; j < allFiles.length; j++) {
                    scanpath = folder + "/" + allFiles[j];
                    Log.e("qq专清", "initImagePath() returned: " + scanpath);

                    File subDir;
                    File scanDir;
                    File imageFile;
                    if (allFiles[j].equals("chatthumb")) {
                        // A subfolder entry that is a plain file lists as null; the
                        // NullPointerException is caught below, which ends this folder's walk but
                        // keeps what was already added.
                        try {
                            scanDir = new File(scanpath);
                            for (int x = 0; x < scanDir.list().length; x++) {
                                Log.e("qq专清", "file: " + scanpath + "/" + scanDir.list()[x]);
                                subDir = new File(scanpath + "/" + scanDir.list()[x]);
                                for (int k = 0; k < subDir.list().length; k++) {
                                    imageFile = new File(scanpath + "/" + scanDir.list()[x] + "/" + subDir.list()[k]);

                                    if (imageFile.exists()) {
                                        Log.e("qq专清", "filename: " + scanpath + "/" + scanDir.list()[x] + "/" + subDir.list()[k]);
                                        Log.e("qq专清", "size: " + getFileSize(imageFile));
                                        // getFileSize opens the file again on each call, so the
                                        // size is read twice, once for the log and once for the
                                        // total.
                                        imgSize = imgSize + getFileSize(imageFile);
                                        imageList.add(scanpath + "/" + scanDir.list()[x] + "/" + subDir.list()[k]);
                                        handler.sendEmptyMessage(1001);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Same two-level walk as for chatthumb, applied to chatimg.
                        if (allFiles[j].equals("chatimg")) {
                            try {
                                scanDir = new File(scanpath);
                                for (int x = 0; x < scanDir.list().length; x++) {
                                    Log.e("qq专清", "file: " + scanpath + "/" + scanDir.list()[x]);
                                    subDir = new File(scanpath + "/" + scanDir.list()[x]);
                                    for (int k = 0; k < subDir.list().length; k++) {
                                        imageFile = new File(scanpath + "/" + scanDir.list()[x] + "/" + subDir.list()[k]);
                                        if (imageFile.exists()) {
                                            Log.e("qq专清", "filename: " + scanpath + "/" + scanDir.list()[x] + "/" + subDir.list()[k]);
                                            Log.e("qq专清", "initImagePath() returned: " + getFileSize(imageFile));
                                            imgSize = imgSize + getFileSize(imageFile);
                                            imageList.add(scanpath + "/" + scanDir.list()[x] + "/" + subDir.list()[k]);
                                            handler.sendEmptyMessage(1001);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
        // Sent on every path through this method, including a missing folder and no data, so the
        // label always gets a final value.
        handler.sendEmptyMessage(1002);
    }

    // 获取指定文件大小
    private long getFileSize(File f) {
        long size = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);

            // The size is what available() reports on a freshly opened stream, an int widened to
            // long; a file that cannot be opened counts as 0.
            size = fis.available();
        } catch (Exception e) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return size;
    }

    // 转换文件大小
    public String toFileSize(long size) {
        String filesize;
        // Picks the largest unit the size reaches and keeps two decimals. For 1536, which is under
        // 1024*1024, 1536/1024 = 1.5 formats as 1.50KB; 500 gives 500.00B.
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is returned directly because the pattern "#.00" would format it as ".00".
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            filesize = df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            filesize = df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            filesize = df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            // All the limits fit in int: 1024*1024*1024 is 1073741824, below Integer.MAX_VALUE, so
            // these products don't overflow.
            filesize = df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
        return filesize;
    }

    // 删除扫描到的图片文件
    public void clearData() {
        // Deletes each recorded path that still exists; a failed delete is only logged, and the
        // list itself is left for the caller to clear.
        try {
            for (String filePath : imageList) {
                File file = new File(filePath);
                if (file.exists()) {
                    boolean d = file.delete();
                    Log.e("微信专清", "clearData() returned: " + d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //改变状态栏字体颜色为黑色
    protected void setStatusBar() {
        // From API 23 the status bar turns white with dark icons through
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; older versions keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
