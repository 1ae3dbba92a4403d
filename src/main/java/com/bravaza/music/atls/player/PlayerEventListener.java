/*
 * Callbacks a player fires as playback opens, prepares, starts, pauses, resumes, stops or
 * finishes, plus buffering percent, errors and streamed data.
 */
package com.bravaza.music.atls.player;

/**
 * 播放器事件监听
 */
public interface PlayerEventListener {
    void onStarted();

    void onOpening();

    void onFinished();

    void onPrepare();

    void onPaused();

    void onResumed();

    void onStopped();

    void onBuffering(int percent);

    void onErrorOccured(int errorCode, String message);

    void onStreamDataEnd(String url, byte[] data);
}
