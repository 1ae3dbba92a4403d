/*
 * Reports current and maximum playback progress in milliseconds.
 */
package com.bravaza.music.atls.view;

public interface ProgressProvider {

    public int getCurProgressInMilli();

    public int getMaxProgressInMilli();
}
