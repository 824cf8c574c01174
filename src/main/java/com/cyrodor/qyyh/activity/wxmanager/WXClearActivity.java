/*
 * Scans three cache folders under the MicroMsg directory on external storage (wxacache, videocache
 * and xlog), shows their sizes, and deletes the checked categories on request. Each folder is
 * scanned on its own background thread, which adds file sizes to a running total and paths to a
 * list, then posts message codes to a main-thread handler that refreshes the labels. Four flags
 * mirror the checkboxes: the master box sets all three category flags, and setRubsize sums only
 * the categories whose flags are set. clearData deletes the recorded paths of checked categories,
 * resets totals, lists and flags, and starts all three scans again.
 */
package com.cyrodor.qyyh.activity.wxmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.utils.UtilsSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXClearActivity extends AppCompatActivity {

    private LinearLayout wx_tool_bar_back;
    private RelativeLayout wx_file_manager_rl;
    private TextView rub_size_text, all_rub_text, other_cache_text, web_cache_text, select_all_size_text, select_all_name_text;
    private TextView clear_but_text;
    private CheckBox all_rub_check, rub_size_check, other_cache_check, web_cache_check;
    private RelativeLayout clear_but_rl;
    private Context mContext;
    private List<String> imagePath,voicePath,videoPath,avatarPath;
    private List<String> cachePath,videoCachePath,webCachePath;
    private long imageSize=0,videoSize=0;
    private int sizr=0;
    /**
     * Byte totals: cacheSize pairs with cachePath (xlog), videoCacheSize with videoCachePath
     * (videocache), and webCacheSize with webCachePath (wxacache).
     */
    private long cacheSize = 0,videoCacheSize = 0,webCacheSize = 0;
    /**
     * Flags for the master box and the three category boxes; the category flags decide both what
     * setRubsize adds up and what clearData deletes. They start true in code.
     */
    private boolean all_rub_check_flag=true,rub_size_check_flag=true,other_cache_check_flag=true,web_cache_check_flag=true;
    public static final String[] PERMS_WRITE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ExifInterface exifInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxclear);
        setStatusBar();
        mContext = this;
        wx_tool_bar_back = findViewById(R.id.wx_tool_bar_back);
        wx_tool_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wx_file_manager_rl = findViewById(R.id.wx_file_manager_rl);
        wx_file_manager_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WXClearActivity.this, WXFilesActivity.class);
                startActivity(intent);
            }
        });
        rub_size_text = findViewById(R.id.rub_size_text);
        all_rub_text = findViewById(R.id.all_rub_text);
        other_cache_text = findViewById(R.id.other_cache_text);
        web_cache_text = findViewById(R.id.web_cache_text);
        select_all_size_text = findViewById(R.id.select_all_size_text);
        select_all_name_text = findViewById(R.id.select_all_name_text);
        clear_but_text = findViewById(R.id.clear_but_text);

        all_rub_check = findViewById(R.id.all_rub_check);
        rub_size_check = findViewById(R.id.rub_size_check);
        other_cache_check = findViewById(R.id.other_cache_check);
        web_cache_check = findViewById(R.id.web_cache_check);

        clear_but_rl = findViewById(R.id.clear_but_rl);
        clear_but_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        });

        // Changing the master box copies its state to all flags, then setChecBox moves the three
        // category boxes to match; each setChecked that changes a box fires that box's own
        // listener, which writes the same flag back and recomputes the total.
        all_rub_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                all_rub_check_flag = isChecked;
                rub_size_check_flag = isChecked;
                other_cache_check_flag = isChecked;
                web_cache_check_flag = isChecked;

                setChecBox();
                setRubsize();


            }
        });
        // A category box changes only its own flag; the master box is left as it is, so it can
        // read checked while some categories are off.
        rub_size_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rub_size_check_flag = isChecked;
                setRubsize();

            }
        });
        other_cache_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                other_cache_check_flag = isChecked;
                setRubsize();

            }
        });
        web_cache_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                web_cache_check_flag = isChecked;
                setRubsize();

            }
        });

        // The lists must exist before the scanner threads start, because the threads add to them
        // straight away.
        // The scan threads add to these while a clean may read them on the main thread.
        cachePath = new CopyOnWriteArrayList<String>();
        videoCachePath = new CopyOnWriteArrayList<String>();
        webCachePath = new CopyOnWriteArrayList<String>();

        loadCache();
        loadVideoCache();
        loadXLog();


    }

    /********************************************************************************
     * 读取微信小程序缓存 /tencent/MicroMsg/wxacache
     ********************************************************************************/

    public void loadCache() {
        // Only direct children of wxacache are counted. 1001 is sent after each entry so the
        // labels update as the scan goes, and 1002 is sent once at the end. If the folder is
        // missing or cannot be listed, no message is sent.
        new Thread(new Runnable() {
            public void run() {
                File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MicroMsg/wxacache");
                if (cacheFile.exists() && cacheFile.isDirectory() && cacheFile.listFiles() != null) {
                    for (File f : cacheFile.listFiles()) {
                        webCacheSize += f.length();
                        webCachePath.add(f.getPath());
                        handler.sendEmptyMessage(1001);
                    }
                    handler.sendEmptyMessage(1002);
                }
            }
        }).start();
    }



    /**
     * Scans videocache two levels deep: only files inside its immediate subfolders are counted,
     * and plain files lying directly in videocache are skipped. For example, videocache/a/x of 3
     * MB adds 3 MB and one path, while videocache/y adds nothing. It sends 1003 per counted file
     * and 1004 once after the scan; if the folder is missing or cannot be listed, nothing is sent.
     */
    public void loadVideoCache() {
        new Thread(new Runnable() {
            public void run() {
                File videoCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MicroMsg/videocache");
                if (videoCacheDir.exists() && videoCacheDir.isDirectory() && videoCacheDir.listFiles() != null) {
                    for (File f : videoCacheDir.listFiles()) {
                        if (f.isDirectory() && f.listFiles() != null){
                            for (File ff : f.listFiles()) {
                                videoCacheSize += ff.length();
                                videoCachePath.add(ff.getPath());
                                handler.sendEmptyMessage(1003);
                            }
                        }
                    }
                    handler.sendEmptyMessage(1004);
                }
            }
        }).start();
    }

    /**
     * Counts the direct children of xlog into cacheSize and cachePath, sending 1005 per entry and
     * 1006 once at the end; nothing is sent when the folder is missing or cannot be listed.
     */
    public void loadXLog() {
        new Thread(new Runnable() {
            public void run() {
                File xlogDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MicroMsg/xlog");
                if (xlogDir.exists() && xlogDir.isDirectory() && xlogDir.listFiles() != null) {
                    for (File f : xlogDir.listFiles()) {
                            cacheSize += f.length();
                            cachePath.add(f.getPath());
                            handler.sendEmptyMessage(1005);
                    }
                    handler.sendEmptyMessage(1006);
                }
            }
        }).start();
    }

    /**
     * Created as a field with the no-argument constructor, so it is tied to the looper of the
     * thread that builds the activity, the main thread. Every handleMessage call therefore runs
     * where views may be touched. Odd codes mark the progress of one scan and update that scan's
     * label; even codes mark its end and refresh only the totals.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes come in pairs per folder: 1001 and 1002 for wxacache, 1003 and 1004 for
            // videocache, 1005 and 1006 for xlog.
            switch (msg.what) {
                case 1001:
                    // The totals count only the checked categories, as setRubsize sums them.
                    setRubsize();
                    web_cache_text.setText("已选"+UtilsSystem.toFileSize(webCacheSize) );
                    break;
                case 1002:
                    setRubsize();

                    break;
                case 1003:
                    setRubsize();
                    other_cache_text.setText("已选"+UtilsSystem.toFileSize(videoCacheSize) );

                    break;
                case 1004:
                    setRubsize();

                    break;


                case 1005:
                    setRubsize();
                    rub_size_text.setText("已选"+UtilsSystem.toFileSize(cacheSize) );

                    break;

                case 1006:
                    setRubsize();

                    break;


                default:
                    break;
            }
        }
    };

    /**
     * Pushes the three category flags onto their boxes. Because each box's listener fires when its
     * state changes, calling this also recomputes the total once for each box that flips.
     */
    public void setChecBox() {
        rub_size_check.setChecked(rub_size_check_flag);
        other_cache_check.setChecked(other_cache_check_flag);
        web_cache_check.setChecked(web_cache_check_flag);
    }

    /**
     * Adds the totals whose flags are set and writes the sum four ways: number and unit split
     * across two labels, plus combined strings for the selected label and the clean-button label.
     * Example: xlog at 2 MB checked, videocache at 5 MB unchecked and wxacache at 1 MB checked
     * give 3 MB.
     */
    public void setRubsize() {
        long rubsize = 0;
        if (rub_size_check_flag) {
            rubsize += cacheSize;
        }
        if (other_cache_check_flag) {
            rubsize += videoCacheSize;
        }
        if (web_cache_check_flag) {
            rubsize += webCacheSize;
        }
        select_all_size_text.setText(UtilsSystem.toFileSizeNoUnit(rubsize));
        select_all_name_text.setText(UtilsSystem.toFileSizeUnit(rubsize));
        all_rub_text.setText("已选"+ UtilsSystem.toFileSize(rubsize));
        clear_but_text.setText(("清理"+  UtilsSystem.toFileSize(rubsize)));
    }
    /**
     * Runs on the main thread from the clean button. For each checked category it deletes every
     * path that category's scan recorded and logs the result of each delete; an exception on one
     * path is printed and the loop moves on, so one failed entry does not stop the rest.
     */
    public void clearData(){
        if (rub_size_check_flag) {
            for (String str : cachePath) {
                try{
                    File file = new File(str);
                    if (file.exists() == true) {
                        Log.e("微信专清" , "clearData() returned: " + file.delete());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // The label is replaced only for checked categories; unchecked labels keep their sizes
            // until a rescan updates them.
            rub_size_text.setText("清理完毕");
        }
        if (other_cache_check_flag) {
            for (String str : videoCachePath) {
                try{
                    File file = new File(str);
                    if (file.exists() == true) {
                        Log.e("微信专清" , "clearData() returned: " + file.delete());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            other_cache_text.setText("清理完毕");
        }
        if (web_cache_check_flag) {
            for (String str : webCachePath) {
                try{
                    File file = new File(str);
                    if (file.exists() == true) {
                        Log.e("微信专清" , "clearData() returned: " + file.delete());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            web_cache_text.setText("清理完毕");
        }
        // Totals and flags are zeroed and all boxes, the master box too, unchecked before the
        // rescans start, so the totals show 0 until a category is checked again.
        cacheSize = 0;
        videoCacheSize = 0;
        webCacheSize = 0;
        cachePath.clear();
        videoCachePath.clear();
        webCachePath.clear();
        rub_size_check_flag=false;
        other_cache_check_flag=false;
        web_cache_check_flag=false;

        // Unchecking the boxes fires their listeners, which rewrite the already-false flags and
        // recompute the now-zero total.
        setChecBox();
        all_rub_check.setChecked(false);
        setRubsize();

        // The rescans add to the zeroed totals and emptied path lists again, so the category labels
        // show what is left on disk.
        loadCache();
        loadVideoCache();
        loadXLog();
        // The toast appears right away, while the rescans are still running on their threads; 0 is
        // the short toast duration.
        Toast.makeText(WXClearActivity.this,"清理完毕",0).show();
    }

    /**
     * Colors the status bar only on API 23 and above; older versions keep the theme's color.
     */
    protected void setStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#FFB437"));
        }
    }

}
