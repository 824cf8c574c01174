/*
 * Walks the tree from root depth-first on one background thread per start call, testing files with
 * the FileFilter and choosing folders with its enters test. Reports go through one main-thread
 * Handler in walk order: a folder's onSearchDirectory comes first, then its hits, then its
 * subfolders, and onFinish comes last. stop sets a volatile flag that the walker reads and that
 * every report checks when it is delivered.
 */
package com.cyrodor.qyyh.search.searchengine;

import android.os.Handler;
import android.os.Looper;

import com.cyrodor.qyyh.search.filter.FileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a folder tree on its own thread and reports, on the main thread, each folder it enters,
 * the hits of each folder, and the end of the walk. After stop() it reports nothing more.
 */
public class SearchEngine {
    private final File root;
    private final FileFilter filter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SearchEngineCallback callback;
    /**
     * It is volatile because stop runs on the main thread while the walker thread reads it.
     */
    private volatile boolean stopped;

    public interface SearchEngineCallback {
        void onFind(List<FileItem> items);

        void onSearchDirectory(File file);

        void onFinish();
    }

    public SearchEngine(File root, FileFilter filter) {
        this.root = root;
        this.filter = filter;
    }

    public void setCallback(SearchEngineCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                walk(root);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        }, "SearchEngine").start();
    }

    public void stop() {
        stopped = true;
    }

    private void walk(final File directory) {
        File[] children = directory.listFiles();
        // listFiles returns null for a folder that cannot be read, and such a folder is skipped
        // with no report; if root cannot be read, only onFinish is reported.
        if (stopped || children == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSearchDirectory(directory);
            }
        });
        final List<FileItem> found = new ArrayList<>();
        for (File child : children) {
            if (child.isFile() && filter.accept(child)) {
                found.add(new FileItem(child));
            }
        }
        // A folder with no hits sends no onFind.
        if (!found.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFind(found);
                }
            });
        }
        for (File child : children) {
            if (child.isDirectory() && filter.enters(child)) {
                walk(child);
            }
        }
    }

    /** Runs the callback on the main thread unless the search was stopped by then. */
    private void post(final Runnable report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the report runs, not when it was queued, so reports queued before
                // stop are also dropped, onFinish included; a null callback drops them too.
                if (!stopped && callback != null) {
                    report.run();
                }
            }
        });
    }
}
