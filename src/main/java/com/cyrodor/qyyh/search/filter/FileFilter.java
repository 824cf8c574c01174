/*
 * Holds search rules that are set through chained calls returning this, and judges files for
 * SearchEngine: enters picks the folders to walk, and accept picks the hits. The keyword and the
 * extensions are lowercased with Locale.ROOT, as are the names they are compared with, so matching
 * ignores case.
 */
package com.cyrodor.qyyh.search.filter;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * What a search keeps: a name keyword, a ";"-separated extension list ("" for any), a size range
 * (max -1 for no upper bound) and whether hidden entries count.
 */
public class FileFilter {
    private String keyword = "";
    private final Set<String> extensions = new HashSet<>();
    private long minSize = 0;
    private long maxSize = -1;
    private boolean showHidden = false;

    public FileFilter withKeyword(String keyword) {
        // A null keyword clears the keyword, so every name passes the keyword test.
        this.keyword = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        return this;
    }

    public FileFilter withExtension(String extensions) {
        this.extensions.clear();
        if (extensions != null) {
            // Each call replaces the whole set: "jpg; PNG;;" gives {jpg, png}, and blank pieces
            // are dropped.
            for (String extension : extensions.split(";")) {
                if (!extension.trim().isEmpty()) {
                    this.extensions.add(extension.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        return this;
    }

    public FileFilter withSizeLimit(long min, long max) {
        this.minSize = min;
        this.maxSize = max;
        return this;
    }

    public FileFilter showHidden(boolean show) {
        this.showHidden = show;
        return this;
    }

    /** Whether the search enters this directory. */
    public boolean enters(File directory) {
        return showHidden || !directory.isHidden();
    }

    /** Whether this file is a hit. */
    public boolean accept(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (!showHidden && file.isHidden()) {
            return false;
        }
        if (!name.contains(keyword)) {
            return false;
        }
        if (!extensions.isEmpty()) {
            int dot = name.lastIndexOf('.');
            // Compares the text after the last dot, so "a.tar.gz" is checked as gz, and a name
            // with no dot fails.
            if (dot < 0 || !extensions.contains(name.substring(dot + 1))) {
                return false;
            }
        }
        long length = file.length();
        // Any negative max removes the upper bound: with limits (1024, -1), a 500-byte file fails
        // and a 2 MB file passes.
        return length >= minSize && (maxSize < 0 || length <= maxSize);
    }
}
