package com.bravaza.music.atls.listeners;

/**
 * Player callbacks handed on to the screen by BizService, on the main thread.
 */
public interface OnPlayerListener {
    void onStarted(int duration);

    void onPaused();

    void onResumed(int currentTime);

    /**
     * The flag tells a track that completed apart from one stopped early.
     */
    void onStopped(boolean isCompleted);
}
