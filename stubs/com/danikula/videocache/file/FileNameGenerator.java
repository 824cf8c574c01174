/*
 * Stand-in for the video cache library com.danikula.videocache, which no reachable registry serves:
 * only what the app calls.
 */
package com.danikula.videocache.file;

/** Names the cache file of a URL. */
public interface FileNameGenerator {
    String generate(String url);
}
