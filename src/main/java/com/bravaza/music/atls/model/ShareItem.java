/*
 * Share content built from a ring item: its title, a share page link for its id, its singer names
 * as the description, and its media address for playback.
 */
package com.bravaza.music.atls.model;

import com.bravaza.music.atls.net.ApiUrl;

/**
 * 分享内容：标题、链接、描述和试听地址
 */
public class ShareItem {

    private String title;
    private String url;
    private String description;
    private String play_url;

    public ShareItem(RingItem ringItem) {
        this.title = ringItem.getTitle();
        // For example, an item with id 42 gives the share address followed by ?id=42.
        this.url = ApiUrl.shareUrl() + "?id=" + ringItem.getId();
        this.description = ringItem.getSinger_names();
        this.play_url = ringItem.getMedia_url();
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getPlay_url() {
        return play_url;
    }
}
