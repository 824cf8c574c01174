/*
 * Collects lists of local files for the rest of the app. Each request runs on its own new thread
 * and answers through a FileRequestCallback or an APPRequestCallback. The sources are the
 * DCIM/Camera folder, the MediaStore image, video and audio tables, four kinds of subfolder
 * (emoji, image2, video, voice2) under the account folders inside the directory WXFile names, a
 * SearchEngine scan for apk files, and UtilsSystem for an app data size. Found files become
 * FileEntity objects tagged with a FileTypeManager constant. Every getInstance call overwrites the
 * shared static Context, and every worker reads it when it runs; the thread on which callbacks
 * arrive differs from method to method.
 */
package com.cyrodor.qyyh.proconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.search.filter.FileFilter;
import com.cyrodor.qyyh.search.searchengine.FileItem;
import com.cyrodor.qyyh.search.searchengine.SearchEngine;
import com.cyrodor.qyyh.utils.FileTypeManager;
import com.cyrodor.qyyh.utils.FileTypeUtils;
import com.cyrodor.qyyh.utils.UtilsSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileRequestHelper {
    /**
     * Static and replaced on every getInstance call, so a worker uses whichever Context was passed
     * most recently when its run body reads it. requestImage, requestVideo, requestAudio and the
     * four WX methods cast it to Activity and would throw ClassCastException for any other
     * Context.
     */
    public static Context mContext;

    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that reads a
     * non-null instance also sees it fully constructed.
     */
    public volatile static FileRequestHelper instance;

    /**
     * 单例模式
     *
     * @param context
     * @return
     */
    public static FileRequestHelper getInstance(Context context) {
        // Assigned outside the lock on every call, even after the instance exists, so the newest
        // caller's Context always wins.
        mContext = context;
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (FileRequestHelper.class) {
                if (instance == null) {
                    instance = new FileRequestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 系统相机
     */
    public void requestCamera(FileRequestCallback callback) {
        // All three callbacks run on this worker thread, not the UI thread, so a callback that
        // touches views must post to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
                File file = new File(cameraPath);
                // listFiles() gives null for a folder that is missing or cannot be listed.
                File[] files = file.listFiles();
                if (files != null) {
                    List<FileEntity> list = new ArrayList<>();
                    // Only direct children are checked, and nested folders are not walked into. A
                    // file is kept when it is non-empty and FileTypeUtils reports FILE_TYPE_JPG.
                    for (File f : files) {
                        if (f.length() > 0 && FileTypeUtils.getFileType(f) == FileTypeManager.FILE_TYPE_JPG) {
                            FileEntity fileEntity = new FileEntity();
                            fileEntity.setFile(f);
                            fileEntity.setType(FileTypeManager.FILE_TYPE_JPG);
                            list.add(fileEntity);
                        }
                    }
                    // An existing folder with no matching files still yields onSuccess with an
                    // empty list, not onFailed.
                    callback.onSuccess(list);
                } else {
                    callback.onFailed("文件夹不存在");
                }
                // Runs after either branch, so onFinish always follows whichever of onSuccess or
                // onFailed was called.
                callback.onFinish();
            }
        }).start();
    }

    /**
     * 系统相册 -图片
     */
    public void requestImage(FileRequestCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = mContext.getContentResolver();
                // Passing null for projection, selection and sort order asks for every column of
                // every row in the provider's default order. The query can return null, which is
                // handled by the else branch.
                Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, null);
                if (mCursor != null) {
                    List<FileEntity> mList = new ArrayList<>();
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        @SuppressLint("Range") String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File f = new File(path);
                        FileEntity fileEntity = new FileEntity();
                        fileEntity.setFile(f);
                        // Every row is tagged FILE_TYPE_JPG whatever its real format, and no
                        // existence or size check is made, so a stale row still produces an entry.
                        fileEntity.setType(FileTypeManager.FILE_TYPE_JPG);
                        mList.add(fileEntity);
                    }
                    // Closed on the worker thread once all rows are copied into mList, so the
                    // UI-thread callback below never touches the cursor.
                    mCursor.close();

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success is delivered on the UI thread, but the null-cursor branch
                            // calls onFailed and onFinish on the worker thread, so the callback
                            // must cope with both threads.
                            callback.onSuccess(mList);
                            callback.onFinish();
                        }
                    });

                } else {
                    callback.onFailed("文件夹不存在");
                    callback.onFinish();
                }

            }
        }).start();
    }

    /**
     * 系统相册 -视频
     */
    public void requestVideo(FileRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same flow as requestImage but reading the video table, and every row is tagged
                // FILE_TYPE_MP4 regardless of its real format.
                Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = mContext.getContentResolver();
                Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, null);
                if (mCursor != null) {
                    List<FileEntity> mList = new ArrayList<>();
                    while (mCursor.moveToNext()) {
                        // 获取视频的路径
                        @SuppressLint("Range") String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        File f = new File(path);
                        FileEntity fileEntity = new FileEntity();
                        fileEntity.setFile(f);
                        fileEntity.setType(FileTypeManager.FILE_TYPE_MP4);
                        mList.add(fileEntity);
                    }
                    mCursor.close();

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(mList);
                            callback.onFinish();
                        }
                    });

                } else {
                    callback.onFailed("文件夹不存在");
                    callback.onFinish();
                }

            }
        }).start();
    }


    /**
     * 系统相册 -音频
     */
    public void requestAudio(FileRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same flow again for the audio table, with each row tagged FILE_TYPE_AUDIO.
                Uri mImageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = mContext.getContentResolver();
                Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, null);
                if (mCursor != null) {
                    List<FileEntity> mList = new ArrayList<>();
                    while (mCursor.moveToNext()) {
                        // 获取音频的路径
                        @SuppressLint("Range") String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        File f = new File(path);
                        FileEntity fileEntity = new FileEntity();
                        fileEntity.setFile(f);
                        fileEntity.setType(FileTypeManager.FILE_TYPE_AUDIO);
                        mList.add(fileEntity);
                    }
                    mCursor.close();

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(mList);
                            callback.onFinish();
                        }
                    });

                } else {
                    callback.onFailed("文件夹不存在");
                    callback.onFinish();
                }

            }
        }).start();
    }



    /**
     * 微信表情
     */
    public void requestWXEmoji(FileRequestCallback callback) {
        // Works in two phases: first it collects each account folder directly under WXFile that
        // contains an entry named emoji, then it reads files from those emoji folders. onFailed is
        // never called here; a missing WXFile just yields an empty list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                List<FileEntity> fileEntityList = new ArrayList<>();
                //获取到微信用户文件夹路径
                File WXFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MicroMsg");
                if (WXFile.exists()) {
                    String[] dirs = WXFile.list();
                    // list() returns null when WXFile is not a readable directory, so len falls to
                    // 0 and the loop is skipped.
                    int len = dirs == null ? 0 : dirs.length;
                    //进入微信用户文件夹
                    for (int i = 0; i < len; i++) {
                        // dir.list() is null for a plain file, and the NullPointerException on
                        // filenames.length lands in the empty catch; this is how non-folder
                        // entries are skipped. Entry names in one folder are unique, so each
                        // account path is added at most once.
                        try {
                            String path = WXFile + "/" + dirs[i];
                            File dir = new File(path);
                            //进入每一个用户文件夹  筛选出拥有指定目录的文件夹
                            String filenames[] = dir.list();
                            for (int j = 0; j < filenames.length; j++) {
                                if (filenames[j].equals("emoji")) { //这里是指定文件夹的名字
                                    list.add(path);  //得到文件夹路径
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                }

                // Two levels are read: files directly inside emoji, and files one folder below it.
                // Anything deeper is not visited, and zero-length files are dropped.
                // An emoji entry or subfolder that cannot be listed (null) is skipped.
                for (String info : list) {
                    File file = new File(info + "/emoji");
                    File[] filsw = file.listFiles();
                    if (filsw == null) {
                        continue;
                    }
                    for (File f : filsw) {
                        if (f.isDirectory()) {
                            File[] inner = f.listFiles();
                            for (File f1 : inner == null ? new File[0] : inner) {
                                if (f1.isFile() && f1.length() > 0) {
                                    FileEntity fileEntity = new FileEntity();
                                    fileEntity.setFile(f1);
                                    // Everything kept here is tagged FILE_TYPE_JPG without
                                    // inspecting content. Example: emoji/a.gif and emoji/pack/b
                                    // are both kept if non-empty, while emoji/pack/sub/c is never
                                    // reached.
                                    fileEntity.setType(FileTypeManager.FILE_TYPE_JPG);
                                    fileEntityList.add(fileEntity);
                                }
                            }
                        } else {
                            if (f.length() > 0) {
                                FileEntity fileEntity = new FileEntity();
                                fileEntity.setFile(f);
                                fileEntity.setType(FileTypeManager.FILE_TYPE_JPG);
                                fileEntityList.add(fileEntity);
                            }
                        }
                    }
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread, so mContext must still be an Activity at this
                        // point. The list is handed over only after both phases finish.
                        callback.onSuccess(fileEntityList);
                        callback.onFinish();

                    }
                });

            }
        }).start();
    }

    /**
     * 微信图片
     */
    public void requestWXImage(FileRequestCallback callback) {
        // Same two-phase shape as requestWXEmoji, with image2 as the marker folder.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                List<FileEntity> fileEntityList = new ArrayList<>();
                //获取到微信用户文件夹路径
                File WXFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MicroMsg");
                if (WXFile.exists()) {
                    String[] dirs = WXFile.list();
                    int len = dirs == null ? 0 : dirs.length;
                    //进入微信用户文件夹
                    for (int i = 0; i < len; i++) {
                        try {
                            String path = WXFile + "/" + dirs[i];
                            File dir = new File(path);
                            //进入每一个用户文件夹  筛选出拥有指定目录的文件夹
                            String filenames[] = dir.list();
                            for (int j = 0; j < filenames.length; j++) {
                                if (filenames[j].equals("image2")) { //这里是指定文件夹的名字
                                    list.add(path);  //得到文件夹路径
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                }

                // Any exception outside the inner try ends the walk over all remaining account
                // folders, yet the entries gathered so far are still delivered below.
                try {
                    for (String info : list) {
                        File file = new File(info + "/image2");
                        // An image2 that cannot be listed is skipped, and the walk goes on.
                        if (file.list() == null) {
                            continue;
                        }
                        // Each file.list() call reads the directory again, and the index j is
                        // applied to each fresh read.
                        for (int j = 0; j < file.list().length; j++) {
                            File file1 = new File(info + "/image2" + "/" + file.list()[j]);
                            // When a subfolder throws, this inner catch skips only the rest of
                            // that subfolder.
                            try {
                                // Exactly three levels are walked, as image2/<a>/<b>/<entry>. A
                                // plain file at the first level makes file1.list() null and
                                // throws, and the catch below absorbs that.
                                for (int i = 0; i < file1.list().length; i++) {
                                    File file2 = new File(info + "/image2" + "/" + file.list()[j] + "/" + file1.list()[i]);

                                    for (int h = 0; h < file2.list().length; h++) {
                                        File file3 = new File(info + "/image2" + "/" + file.list()[j] + "/" + file1.list()[i] + "/" + file2.list()[h]);
                                        // Every third-level entry is added, with no size,
                                        // extension or isFile check, and is tagged FILE_TYPE_JPG.
                                        // Example: image2/ab/cd/x.jpg is added, but
                                        // image2/ab/y.jpg is not, because listing y.jpg gives null
                                        // and the throw ends the scan of ab.
                                        FileEntity fileEntity = new FileEntity();
                                        fileEntity.setFile(file3);
                                        fileEntity.setType(FileTypeManager.FILE_TYPE_JPG);
                                        fileEntityList.add(fileEntity);
                                    }

                                }
                            } catch (Exception e2) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(fileEntityList);
                        callback.onFinish();

                    }
                });

            }
        }).start();
    }


    /**
     * 微信视频
     */
    public void requestWXVideo(FileRequestCallback callback) {
        // Only direct children of each video folder are read, and video is the marker folder name
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                List<FileEntity> fileEntityList = new ArrayList<>();
                //获取到微信用户文件夹路径
                File WXFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MicroMsg");
                if (WXFile.exists()) {
                    String[] dirs = WXFile.list();
                    int len = dirs == null ? 0 : dirs.length;
                    //进入微信用户文件夹
                    for (int i = 0; i < len; i++) {
                        try {
                            String path = WXFile + "/" + dirs[i];
                            File dir = new File(path);
                            //进入每一个用户文件夹  筛选出拥有指定目录的文件夹
                            String filenames[] = dir.list();
                            for (int j = 0; j < filenames.length; j++) {
                                if (filenames[j].equals("video")) { //这里是指定文件夹的名字
                                    list.add(path);  //得到文件夹路径
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                }

                try {
                    for (String info : list) {
                        File file = new File(info + "/video");
                        // There is no null check on file.list() in this method. If it returns
                        // null, the NullPointerException reaches the outer catch, which stops the
                        // walk over any remaining accounts but still delivers what was found.
                        for (int j = 0; j < file.list().length; j++) {
                            try {
                                // Matches by substring, not by suffix, and contains is
                                // case-sensitive: a.mp4 and a.mp4.tmp both pass, while a.MP4 does
                                // not. No size check is made.
                                if (file.list()[j].contains(".mp4")){
                                    File file1 = new File(info + "/video" + "/" + file.list()[j]);
                                    FileEntity fileEntity = new FileEntity();
                                    fileEntity.setFile(file1);
                                    fileEntity.setType(FileTypeManager.FILE_TYPE_MP4);
                                    fileEntityList.add(fileEntity);
                                }
                            } catch (Exception e2) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(fileEntityList);
                        callback.onFinish();

                    }
                });

            }
        }).start();
    }

    /**
     * 微信语音
     */
    public void requestWXVoice(FileRequestCallback callback) {
        // The account scan matches voice2 folders, and each kept file lies three levels below
        // voice2, as voice2/<a>/<b>/<name>.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                List<FileEntity> fileEntityList = new ArrayList<>();
                //获取到微信用户文件夹路径
                File WXFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/tencent/MicroMsg");
                if (WXFile.exists()) {
                    String[] dirs = WXFile.list();
                    int len = dirs == null ? 0 : dirs.length;
                    //进入微信用户文件夹
                    for (int i = 0; i < len; i++) {
                        String path = WXFile + "/" + dirs[i];
                        try {
                            File dir = new File(path);
                            //进入每一个用户文件夹  筛选出拥有指定目录的文件夹
                            String filenames[] = dir.list();
                            for (int j = 0; j < filenames.length; j++) {
                                if (filenames[j].equals("voice2")) { //这里是指定文件夹的名字
                                    list.add(path);  //得到文件夹路径
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                for (String info : list) {
                    File file = new File(info + "/voice2");
                    // A voice2 that cannot be listed is skipped.
                    if (file.list() == null) {
                        continue;
                    }
                    for (int j = 0; j < file.list().length; j++) {
                        File file1 = new File(info + "/voice2" + "/" + file.list()[j]);
                        // A failure inside one first-level subfolder, such as a plain file where a
                        // folder is expected, skips only that subfolder. The outer loop has no try
                        // of its own.
                        try {
                            for (int i = 0; i < file1.list().length; i++) {
                                File file2 = new File(info + "/voice2" + "/" + file.list()[j] + "/" + file1.list()[i]);
                                for (int k = 0; k < file2.list().length; k++) {
                                    // A name is kept if it contains .amr anywhere and the file is
                                    // non-empty. Example: voice2/ab/cd/msg.amr with 0 bytes is
                                    // dropped, while the same file with 320 bytes is added as
                                    // FILE_TYPE_WX_VOICE.
                                    if (file2.list()[k].contains(".amr")) {
                                        File file3 = new File(info + "/voice2" + "/" + file.list()[j] + "/" + file1.list()[i] + "/" + file2.list()[k]);
                                        if (file3.length()>0){
                                            FileEntity fileEntity = new FileEntity();
                                            fileEntity.setFile(file3);
                                            fileEntity.setType(FileTypeManager.FILE_TYPE_WX_VOICE);
                                            fileEntityList.add(fileEntity);
                                        }
                                    }

                                }
                            }
                        } catch (Exception e2) {
                        }
                    }
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(fileEntityList);
                        callback.onFinish();

                    }
                });

            }
        }).start();
    }


    /**
     * 查询APK
     */
    public void requestAPKs(FileRequestCallback callback) {
        // Results arrive through SearchEngine callbacks, and onSuccess and onFinish are invoked
        // from the engine's onFinish on whatever thread the engine uses. Nothing is posted to the
        // UI thread here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileEntity> fileEntityList = new ArrayList<>();
                // Searches from the root of external storage for apk files, with hidden entries
                // excluded.
                FileFilter filter = new FileFilter();
                filter.withKeyword("");
                filter.withExtension("apk");
                filter.withSizeLimit(0, -1);
                filter.showHidden(false);

                File rootFolder = Environment.getExternalStorageDirectory();
                SearchEngine searchEngine = new SearchEngine(rootFolder, filter);
                searchEngine.setCallback(new SearchEngine.SearchEngineCallback() {
                    @Override
                    public void onFind(List<FileItem> list) {
                        // Each batch is appended to fileEntityList, zero-length files are dropped,
                        // and nothing reaches the caller until onFinish.
                        if (list.size() > 0) {
                            for (FileItem fileItem : list) {
                                if (fileItem.getFile().length() > 0) {
                                    FileEntity fileEntity = new FileEntity();
                                    fileEntity.setFile(fileItem.getFile());
                                    fileEntity.setType(FileTypeManager.FILE_TYPE_APK);
                                    fileEntityList.add(fileEntity);
                                }
                            }
                        }

                    }

                    @Override
                    public void onSearchDirectory(File file) {
                    }

                    @Override
                    public void onFinish() {
                        // stop() is called before reporting, and the same fileEntityList, built up
                        // across the onFind calls, is passed to onSuccess.
                        searchEngine.stop();
                        callback.onSuccess(fileEntityList);
                        callback.onFinish();
                    }
                });
                searchEngine.start();
            }
        }).start();
    }

    /**
     * Reports the total from UtilsSystem.getAppsData on a worker thread. Any exception reaches the
     * catch, including one thrown by onSuccess itself, so in that case onFailed follows onSuccess.
     * onFinish runs afterwards either way.
     */
    public void requestAPPSize(APPRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long appsSize = UtilsSystem.getAppsData(mContext);
                    callback.onSuccess(appsSize);
                } catch (Exception e) {
                    // e.toString() gives the exception class name followed by its message, if any.
                    callback.onFailed(e.toString());

                }
                callback.onFinish();
            }
        }).start();
    }
}
