package com.bravaza.music.atls.net.response;

import com.bravaza.music.atls.model.RingItem;

import java.util.List;

/**
 * Response holder extending BasePageResp whose data field carries the RingItem list of a song
 * query, read and written through getData and setData.
 */
public class QuerySongListResp extends BasePageResp {

    private List<RingItem> data;

    public QuerySongListResp(String resMsg) {
        super(resMsg);
    }

    public List<RingItem> getData() {
        return data;
    }

    public void setData(List<RingItem> data) {
        this.data = data;
    }
}
