/*
 * Wraps one matched file, fixed at construction, as SearchEngine passes it to onFind.
 */
package com.cyrodor.qyyh.search.searchengine;

import java.io.File;

/**
 * One hit of a search.
 */
public class FileItem {
    private final File file;

    public FileItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
