/*
 * Share report request that holds content type, related id, title, image link and share origin,
 * and turns them into five parameters named after the fields.
 */
package com.bravaza.music.atls.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分享上报
 */
public class ShareReq extends BaseReq {

    private int type;
    private int related_id;
    private String title;
    private String image_url;
    private String share_origin;

    public ShareReq(int type, int related_id, String title, String image_url, String share_origin) {
        this.type = type;
        this.related_id = related_id;
        this.title = title;
        this.image_url = image_url;
        this.share_origin = share_origin;
    }

    @Override
    public List<NameValuePair> getParam() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The int fields become decimal text, so type 1 and related_id 42 give "1" and "42"; the
        // strings go in as they are, null included.
        params.add(new BasicNameValuePair("type", "" + type));
        params.add(new BasicNameValuePair("related_id", "" + related_id));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("image_url", image_url));
        params.add(new BasicNameValuePair("share_origin", share_origin));
        return params;
    }
}
