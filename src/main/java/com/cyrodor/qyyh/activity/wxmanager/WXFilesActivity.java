/*
 * Finds image, video and voice files under the MicroMsg folder of external storage and shows them
 * in four tabbed fragments, grouped by the local day each file was last modified. onCreate builds
 * the lists and views, gets the fragment controller, selects tab 1, and then starts one worker
 * thread per file kind. Each loader fills its own entity list and day-key list, then posts message
 * codes to the main-thread handler. The handler sums the file counts into the tab size labels and
 * tells the matching fragment to refresh. The fragments read the same live lists through the
 * getters.
 */
package com.cyrodor.qyyh.activity.wxmanager;

import android.content.Context;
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
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXImageFragment;
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXVideoFragment;
import com.cyrodor.qyyh.activity.wxmanager.fragment.WXVoiceFragment;
import com.cyrodor.qyyh.entity.WXImageBean;
import com.cyrodor.qyyh.entity.WXImageEntity;
import com.cyrodor.qyyh.entity.WXImageFileEntity;
import com.cyrodor.qyyh.entity.WXVideoEntity;
import com.cyrodor.qyyh.entity.WXVideoFileEntity;
import com.cyrodor.qyyh.entity.WXVoiceEntity;
import com.cyrodor.qyyh.entity.WXVoiceFileEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives the clicks of all four tab containers, which onClick routes to chooseTable.
 */
public class WXFilesActivity extends AppCompatActivity implements View.OnClickListener {
    //微信聊天文件展示界面

    private WXFilesFragmentController wxFilesFragmentController;
    private Bundle mSavedInstanceState = null;

    /**
     * Set to this activity in onCreate.
     */
    public Context mContext;
    private LinearLayout wx_file_tool_bar_back;
    /**
     * Created empty in onCreate and handed out by getWxImageBeanList.
     */
    public List<WXImageBean> wxImageBeanList;
    /**
     * One entity per day, holding every non-empty image file whose last-modified day matches its
     * time. Only the image loader thread appends to it; the handler and the image fragment read
     * it.
     */
    public List<WXImageEntity> wxImageEntityList;
    /**
     * Per-day groups of .mp4 files, built only by loadWXVideo on its own thread.
     */
    public List<WXVideoEntity> wxVideoEntityList;
    /**
     * Per-day groups of .amr files, built only by loadWXVoice on its own thread.
     */
    public List<WXVoiceEntity> wxVoiceEntityList;
    /**
     * Tab n, from 1 to 4, maps to chooseTable(n) and to fragment index n - 1 in the controller.
     */
    private LinearLayout wx_file_tab1;
    private LinearLayout wx_file_tab2;
    private LinearLayout wx_file_tab3;
    private LinearLayout wx_file_tab4;
    /**
     * Tab titles: gray by default, and green only for the selected tab.
     */
    private TextView wx_file_title1;
    private TextView wx_file_title2;
    private TextView wx_file_title3;
    private TextView wx_file_title4;
    /**
     * Show each tab's file count. The handler sets them for tabs 1 to 3, and tab 4 is only
     * recolored.
     */
    private TextView wx_file_size1;
    private TextView wx_file_size2;
    private TextView wx_file_size3;
    private TextView wx_file_size4;

    /**
     * Day keys ("yyyy-MM-dd") that already have a group in the matching entity list. The check*
     * methods read them to decide between starting a new group and appending to an existing one.
     */
    public List<String> allImageTime;
    /**
     * These two keep the same per-day key rule as allImageTime, for videos and voice files.
     */
    public List<String> allVideoTime;
    public List<String> allVoiceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxfiles);
        mContext = this;

        wx_file_tool_bar_back = (LinearLayout) findViewById(R.id.wx_file_tool_bar_back);
        wx_file_tool_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created before any loader thread starts, since the loaders append to these lists without
        // creating them.
        wxImageBeanList = new ArrayList<WXImageBean>();
        wxImageEntityList = new ArrayList<WXImageEntity>();
        wxVideoEntityList = new ArrayList<WXVideoEntity>();
        wxVoiceEntityList = new ArrayList<WXVoiceEntity>();

        wx_file_tab1 = (LinearLayout) findViewById(R.id.wx_file_tab1);
        wx_file_tab2 = (LinearLayout) findViewById(R.id.wx_file_tab2);
        wx_file_tab3 = (LinearLayout) findViewById(R.id.wx_file_tab3);
        wx_file_tab4 = (LinearLayout) findViewById(R.id.wx_file_tab4);
        wx_file_tab1.setOnClickListener(this);
        wx_file_tab2.setOnClickListener(this);
        wx_file_tab3.setOnClickListener(this);
        wx_file_tab4.setOnClickListener(this);

        wx_file_title1 = (TextView) findViewById(R.id.wx_file_title1);
        wx_file_title2 = (TextView) findViewById(R.id.wx_file_title2);
        wx_file_title3 = (TextView) findViewById(R.id.wx_file_title3);
        wx_file_title4 = (TextView) findViewById(R.id.wx_file_title4);
        wx_file_size1 = (TextView) findViewById(R.id.wx_file_size1);
        wx_file_size2 = (TextView) findViewById(R.id.wx_file_size2);
        wx_file_size3 = (TextView) findViewById(R.id.wx_file_size3);
        wx_file_size4 = (TextView) findViewById(R.id.wx_file_size4);

        // The day-key lists must be empty when the scans begin so that each day's first file opens
        // a new group. The controller obtained next is a static singleton that holds the fragments
        // chooseTable and the handler use.
        allImageTime = new ArrayList<String>();
        allVideoTime = new ArrayList<String>();
        allVoiceTime = new ArrayList<String>();
        // 初始化控制器
        wxFilesFragmentController = WXFilesFragmentController.getInstance(
                this, mSavedInstanceState, R.id.wx_file_main_content,true);
        // 设置默认的Fragment
        chooseTable(1);


        // The three scans run in parallel, each touching only its own pair of lists. The catch
        // covers only thread creation and start: an exception thrown inside run() happens on the
        // worker thread and is not caught here.
        try {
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

        } catch (Exception e) {

        }

    }

    /**
     * Clicks from views other than the four tabs match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        //点击切换不同的表
        switch (v.getId()) {
            case R.id.wx_file_tab1:
                chooseTable(1);
                break;
            case R.id.wx_file_tab2:
                chooseTable(2);
                break;
            case R.id.wx_file_tab3:
                chooseTable(3);
                break;
            case R.id.wx_file_tab4:
                chooseTable(4);
                break;
        }
    }

    /**
     * All four title and size pairs are reset to gray first, so only the chosen tab ends up green.
     * For example, chooseTable(3) turns title3 and size3 green and shows fragment index 2. A value
     * outside 1 to 4 leaves every tab gray and leaves the visible fragment unchanged.
     */
    public void chooseTable(int table) {
        //点击切换不同的表
        wx_file_title1.setTextColor(Color.parseColor("#333333"));
        wx_file_title2.setTextColor(Color.parseColor("#333333"));
        wx_file_title3.setTextColor(Color.parseColor("#333333"));
        wx_file_title4.setTextColor(Color.parseColor("#333333"));
        wx_file_size1.setTextColor(Color.parseColor("#999999"));
        wx_file_size2.setTextColor(Color.parseColor("#999999"));
        wx_file_size3.setTextColor(Color.parseColor("#999999"));
        wx_file_size4.setTextColor(Color.parseColor("#999999"));
        switch (table) {
            case 1:
                wx_file_title1.setTextColor(Color.parseColor("#00C554"));
                wx_file_size1.setTextColor(Color.parseColor("#00C554"));
                wxFilesFragmentController.showFragment(0);
                break;
            case 2:
                wx_file_title2.setTextColor(Color.parseColor("#00C554"));
                wx_file_size2.setTextColor(Color.parseColor("#00C554"));
                wxFilesFragmentController.showFragment(1);
                break;
            case 3:
                wx_file_title3.setTextColor(Color.parseColor("#00C554"));
                wx_file_size3.setTextColor(Color.parseColor("#00C554"));
                wxFilesFragmentController.showFragment(2);
                break;
            case 4:
                wx_file_title4.setTextColor(Color.parseColor("#00C554"));
                wx_file_size4.setTextColor(Color.parseColor("#00C554"));
                wxFilesFragmentController.showFragment(3);
                break;
        }
    }

    /**
     * Built with the no-argument constructor during field initialization, so it is bound to the
     * Looper of the thread creating the activity (the main thread). Worker threads can therefore
     * post codes here and have the views updated on the UI thread. Codes without a case are
     * ignored.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Sent once the image scan ends. It sums the files across all day groups; for
                // example, groups of 3 and 5 images give the label "8". It then asks the image
                // fragment (index 0) to refresh with the same code.
                case 1002:
                    int count1=0;
                    for(int i=0;i<wxImageEntityList.size();i++){
                        count1=count1+wxImageEntityList.get(i).getWxImageFileEntities().size();
                    }
                    wx_file_size1.setText(""+count1);
                    WXImageFragment fragment1= (WXImageFragment) wxFilesFragmentController.getFragment(0);
                    fragment1.mHandler.sendEmptyMessage(1002);
                    break;
                // Sent once the video scan ends. The count goes into the second tab, and the video
                // fragment (index 1) receives code 1003, not 1004.
                case 1004:
                    int count3=0;
                    for(int i=0;i<wxVideoEntityList.size();i++){
                        count3=count3+wxVideoEntityList.get(i).getWxVideoFileEntities().size();
                    }
                    wx_file_size2.setText(""+count3);
                    WXVideoFragment fragment2= (WXVideoFragment) wxFilesFragmentController.getFragment(1);
                    fragment2.mHandler.sendEmptyMessage(1003);
                    break;
                // Arrives after every voice file added, so the third tab's count climbs while the
                // voice scan is still running.
                case 1005:
                    int count4=0;
                    for(int i=0;i<wxVoiceEntityList.size();i++){
                        count4=count4+wxVoiceEntityList.get(i).getWxVoiceFileEntities().size();
                    }
                    wx_file_size3.setText("" + count4);
                    break;
                // Arrives only once the voice scan ends. Only then is the voice fragment (index 2)
                // told to refresh, with code 1005.
                case 1006:
                    WXVoiceFragment fragment3= (WXVoiceFragment) wxFilesFragmentController.getFragment(2);
                    fragment3.mHandler.sendEmptyMessage(1005);
                    break;
            }
        }
    };

    /**
     * Gives holders of this activity, such as its fragments, access to the same main-thread
     * handler.
     */
    public Handler getHandler(){
        return handler;
    }

    private void loadWXImage(){
        List<String> uinFiles=new ArrayList<String>();
        //获取微信存贮的路径：/tencent/MicroMsg
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                .toString()+"/tencent/MicroMsg";
        File file=new File(filePath);
        // If MicroMsg does not exist, no candidate folders are found and only the final 1002 is
        // posted, so the tab shows 0.
        if(file.exists()){
            String[] files=file.list();
            // file.list() returns null when the path is not a readable directory, so the loop then
            // runs zero times.
            for(int i=0;i<(files==null?0:files.length);i++){
                //获取下面的文件
                try {
                    String filepath=file+"/" +files[i];
                    File uinDir=new File(filepath);
                    // list() returns null for a plain file, so .length throws and the catch skips
                    // that entry. Only directories are checked for an image2 child.
                    for(int j=0;j<uinDir.list().length;j++){
                        if(uinDir.list()[j].equals("image2")){
                            uinFiles.add(filepath);//加入uin的路径
                        }
                    }
                }catch (Exception e){
                    //将不是uin的文件跳过
                }
            }
        }
        for(String uin:uinFiles){
            //遍历uin文件夹,获取图片的路径image2
            File image2Dir=new File(uin+"/image2");
            for(int k=0;k<image2Dir.list().length;k++){
                File datePaths=new File(uin+"/image2/"+image2Dir.list()[k]);
                // A plain file at the second or third level makes list() return null and throw.
                // That ends the scan of the whole current image2 entry, not just the one file.
                try {
                    for(int l=0;l<datePaths.list().length;l++){
                        File dateFile=new File(uin+"/image2/"+image2Dir.list()[k]+"/"+datePaths.list()[l]);
                        for(int m=0;m<dateFile.list().length;m++){
                            File imageFile=new File(uin+"/image2/"+image2Dir.list()[k]+"/"+datePaths.list()[l]+"/"+dateFile.list()[m]);
                            // Zero-length files are left out of every group and every count.
                            if(imageFile.length()>0){
                                // The day key ("yyyy-MM-dd" in the device's time zone) decides the
                                // case. An unseen day gets a new group holding this file, and its
                                // key is recorded. A seen day appends the file to the existing
                                // group, so two files from the same day end up in one group of
                                // two.
                                if(!checkImageTime(millisToTimeString(imageFile.lastModified()))){
                                    WXImageEntity wxImageEntity=new WXImageEntity();
                                    wxImageEntity.setTime(millisToTimeString(imageFile.lastModified()));
                                    List<WXImageFileEntity> wxImageFileEntities=new ArrayList<WXImageFileEntity>();
                                    WXImageFileEntity wxImageFileEntity=new WXImageFileEntity();
                                    wxImageFileEntity.setFile(imageFile);
                                    wxImageFileEntity.setCheck(false);
                                    wxImageFileEntities.add(wxImageFileEntity);
                                    wxImageEntity.setWxImageFileEntities(wxImageFileEntities);
                                    wxImageEntityList.add(wxImageEntity);
                                    allImageTime.add(millisToTimeString(imageFile.lastModified()));
                                }else{
                                    // The key is recorded at the same moment its group is created,
                                    // and only this thread touches these lists, so exactly one
                                    // group matches the key.
                                    for(WXImageEntity wxImageEntity:wxImageEntityList){
                                        if(wxImageEntity.getTime().equals(millisToTimeString(imageFile.lastModified()))){
                                            WXImageFileEntity wxImageFileEntity=new WXImageFileEntity();
                                            wxImageFileEntity.setFile(imageFile);
                                            wxImageFileEntity.setCheck(false);
                                            wxImageEntity.getWxImageFileEntities().add(wxImageFileEntity);
                                        }
                                    }
                                }
                            }
                            // Posted for every third-level entry, even a zero-length one.
                            handler.sendEmptyMessage(1001);

                        }
                    }
                }catch (Exception e){
                    //不是文件夹，跳过
                }
            }
        }
        // Posted once after every folder has been walked. The handler then shows the total on tab
        // 1 and refreshes the image fragment.
        handler.sendEmptyMessage(1002);
    }

    /**
     * Finds folders the same way, using a child named video. It then scans only the direct
     * children of video whose names contain ".mp4" anywhere; for example, "a.mp4.tmp" also
     * matches. There is no size check, so empty videos are counted.
     */
    private void loadWXVideo(){
        List<String> uinFiles=new ArrayList<String>();
        //获取微信存贮的路径：/tencent/MicroMsg
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                .toString()+"/tencent/MicroMsg";
        File file=new File(filePath);
        if(file.exists()){
            String[] files=file.list();
            for(int i=0;i<(files==null?0:files.length);i++){
                //获取下面的文件
                try {
                    String filepath=file+"/" +files[i];
                    File uinDir=new File(filepath);
                    for(int j=0;j<uinDir.list().length;j++){
                        if(uinDir.list()[j].equals("video")){
                            uinFiles.add(filepath);//加入uin的路径
                        }
                    }
                }catch (Exception e){
                    //将不是uin的文件跳过
                }
            }
        }

        for(String uin:uinFiles){
            //遍历uin文件夹，获取视频的路径video
            File videoDir=new File(uin+"/video");
            for(int k=0;k<videoDir.list().length;k++){
                // Because the try is inside the loop, a failing entry is skipped and the scan goes
                // on with the next one.
                try {
                    if(videoDir.list()[k].contains(".mp4")){
                        File videoFile=new File(uin+"/video/"+videoDir.list()[k]);
                        // Same day-key grouping as for images: a new group for an unseen day,
                        // otherwise the file is appended to that day's group.
                        if(!checkVideoTime(millisToTimeString(videoFile.lastModified()))){
                            WXVideoEntity wxVideoEntity=new WXVideoEntity();
                            wxVideoEntity.setTime(millisToTimeString(videoFile.lastModified()));
                            List<WXVideoFileEntity> wxVideoFileEntities=new ArrayList<WXVideoFileEntity>();
                            WXVideoFileEntity wxVideoFileEntity=new WXVideoFileEntity();
                            wxVideoFileEntity.setFile(videoFile);
                            wxVideoFileEntity.setCheck(false);
                            wxVideoFileEntities.add(wxVideoFileEntity);
                            wxVideoEntity.setWxVideoFileEntities(wxVideoFileEntities);
                            wxVideoEntityList.add(wxVideoEntity);
                            allVideoTime.add(millisToTimeString(videoFile.lastModified()));
                        }else{
                            for(WXVideoEntity wxVideoEntity:wxVideoEntityList){
                                if(wxVideoEntity.getTime().equals(millisToTimeString(videoFile.lastModified()))){
                                    WXVideoFileEntity wxVideoFileEntity=new WXVideoFileEntity();
                                    wxVideoFileEntity.setFile(videoFile);
                                    wxVideoFileEntity.setCheck(false);
                                    wxVideoEntity.getWxVideoFileEntities().add(wxVideoFileEntity);
                                }
                            }
                        }
                        // Posted after each matched video.
                        handler.sendEmptyMessage(1003);
                    }
                }catch (Exception e){

                }

            }
        }
        // The final signal for videos. The handler counts them and refreshes the video fragment.
        handler.sendEmptyMessage(1004);
    }

    private void loadWXVoice(){
        List<String> uinFiles=new ArrayList<String>();
        //获取微信存贮的路径：/tencent/MicroMsg
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                .toString()+"/tencent/MicroMsg";
        File file=new File(filePath);
        if(file.exists()){
            String[] files=file.list();
            for(int i=0;i<(files==null?0:files.length);i++){
                //获取下面的文件
                try {
                    String filepath=file+"/" +files[i];
                    File uinDir=new File(filepath);
                    for(int j=0;j<uinDir.list().length;j++){
                        if(uinDir.list()[j].equals("voice2")){
                            uinFiles.add(filepath);//加入uin的路径
                        }
                    }
                }catch (Exception e){
                    //将不是uin的文件跳过
                }
            }
        }
        for(String uin:uinFiles){
            //遍历uin文件夹，获取语音的路径voice2
            File voice2Dir=new File(uin+"/voice2");
            for(int k=0;k<voice2Dir.list().length;k++){
                File datePaths=new File(uin+"/voice2/"+voice2Dir.list()[k]);
                // As with images, a plain file at the second or third level throws and ends the
                // scan of the current voice2 entry.
                try {
                    for(int l=0;l<datePaths.list().length;l++){
                        File dateFile=new File(uin+"/voice2/"+voice2Dir.list()[k]+"/"+datePaths.list()[l]);
                        for(int m=0;m<dateFile.list().length;m++){
                            if(dateFile.list()[m].contains(".amr")){
                                File voiceFile=new File(uin+"/voice2/"+voice2Dir.list()[k]+"/"+datePaths.list()[l]+"/"+dateFile.list()[m]);
                                // Same day-key grouping as the other kinds: a new group for an
                                // unseen day, otherwise the file is appended.
                                if(!checkVoiceTime(millisToTimeString(voiceFile.lastModified()))){
                                    WXVoiceEntity wxVoiceEntity=new WXVoiceEntity();
                                    wxVoiceEntity.setTime(millisToTimeString(voiceFile.lastModified()));
                                    List<WXVoiceFileEntity> wxVoiceFileEntities=new ArrayList<WXVoiceFileEntity>();
                                    WXVoiceFileEntity wxVoiceFileEntity=new WXVoiceFileEntity();
                                    wxVoiceFileEntity.setFile(voiceFile);
                                    wxVoiceFileEntity.setCheck(false);
                                    wxVoiceFileEntities.add(wxVoiceFileEntity);
                                    wxVoiceEntity.setWxVoiceFileEntities(wxVoiceFileEntities);
                                    wxVoiceEntityList.add(wxVoiceEntity);
                                    allVoiceTime.add(millisToTimeString(voiceFile.lastModified()));
                                }else{
                                    for(WXVoiceEntity wxVoiceEntity:wxVoiceEntityList){
                                        if(wxVoiceEntity.getTime().equals(millisToTimeString(voiceFile.lastModified()))){
                                            WXVoiceFileEntity wxVoiceFileEntity=new WXVoiceFileEntity();
                                            wxVoiceFileEntity.setFile(voiceFile);
                                            wxVoiceFileEntity.setCheck(false);
                                            wxVoiceEntity.getWxVoiceFileEntities().add(wxVoiceFileEntity);
                                        }
                                    }
                                }
                                // Each of these makes the handler recount every voice group on the
                                // main thread.
                                handler.sendEmptyMessage(1005);
                            }
                        }
                    }
                }catch (Exception e){

                }
            }

        }
        // Tells the handler the voice scan is done, so the voice fragment refreshes.
        handler.sendEmptyMessage(1006);
    }

    /**
     * The getters return the live lists, not copies, so a reader sees files added after the call.
     * A reader may also find a list still growing while its loader thread runs.
     */
    public List<WXImageBean> getWxImageBeanList(){
        return wxImageBeanList;
    }

    public List<WXImageEntity> getWxImageEntityList(){
        return wxImageEntityList;
    }

    public List<WXVideoEntity> getWxVideoEntityList(){
        return wxVideoEntityList;
    }

    public List<WXVoiceEntity> getWxVoiceEntityList(){
        return wxVoiceEntityList;
    }

    /**
     * A new SimpleDateFormat is made on each call, so the three threads never share one formatter.
     * It uses the default time zone, so files modified at 23:59 and at 00:01 local time fall into
     * different day groups.
     */
    public String millisToTimeString(long time){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * A linear scan over the recorded day keys using exact string equality. It returns false while
     * the list is empty, which is why the first image always opens a new group.
     */
    public boolean checkImageTime(String time){
        boolean isHasTime=false;
        for(String text:allImageTime){
            if(text.equals(time)){
                isHasTime=true;
                break;
            }
        }
        return isHasTime;
    }

    /**
     * Same check against the video day keys.
     */
    public boolean checkVideoTime(String time){
        boolean isHasTime=false;
        for(String text:allVideoTime){
            if(text.equals(time)){
                isHasTime=true;
                break;
            }
        }
        return isHasTime;
    }

    /**
     * Same check against the voice day keys.
     */
    public boolean checkVoiceTime(String time){
        boolean isHasTime=false;
        for(String text:allVoiceTime){
            if(text.equals(time)){
                isHasTime=true;
                break;
            }
        }
        return isHasTime;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxFilesFragmentController != null) {
            wxFilesFragmentController.onFMControllerDestroy();
        }
    }


}
