/*
 * A local ring file with a display name and path, plus a state and a clip window. The name and
 * path are set at construction; the other fields stay 0 until set.
 */
package com.bravaza.music.atls.model;

/**
 * 本地铃声：名称、路径，剪切时的起止时间（秒）
 */
public class RingInfo {

    private String name;
    private String path;
    private int state;
    /**
     * Start and end of the clip in seconds. Both are 0 until set, so a new item has an empty
     * range.
     */
    private int startTime;
    private int endTime;

    public RingInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
