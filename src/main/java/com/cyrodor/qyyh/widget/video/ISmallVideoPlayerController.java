package com.cyrodor.qyyh.widget.video;

/**
 * Told when a short video starts playing, pauses, fails or ends.
 */
public interface ISmallVideoPlayerController {
    void onCustomVideoStartPlay();

    void onCustomVideoPause();

    void onCustomVideoError();

    void onCustomVideoComplete();
}
