/*
 * Extends the player library's standard video view. After its own handling of each state, it tells
 * the controller set through the setter that playback started, paused, failed or completed.
 */
package com.cyrodor.qyyh.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The short-video player: reports its playing, pause, error and complete states to its
 * controller.
 */
public class MyVideoPlayer extends JZVideoPlayerStandard {
    private ISmallVideoPlayerController iSmallVideoPlayerController;

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiSmallVideoPlayerController(ISmallVideoPlayerController controller) {
        iSmallVideoPlayerController = controller;
    }

    @Override
    public void onStatePlaying() {
        // super runs first so the player's own state handling is done before the controller
        // reacts.
        super.onStatePlaying();
        // With no controller set, the player behaves as the base class alone.
        if (iSmallVideoPlayerController != null) {
            iSmallVideoPlayerController.onCustomVideoStartPlay();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (iSmallVideoPlayerController != null) {
            iSmallVideoPlayerController.onCustomVideoPause();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (iSmallVideoPlayerController != null) {
            iSmallVideoPlayerController.onCustomVideoError();
        }
    }

    @Override
    public void onStateAutoComplete() {
        // Only the automatic end of playback is forwarded as completion.
        super.onStateAutoComplete();
        if (iSmallVideoPlayerController != null) {
            iSmallVideoPlayerController.onCustomVideoComplete();
        }
    }
}
