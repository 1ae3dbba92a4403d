/*
 * Turns a method code and a song id, both given at construction, into form parameters for a
 * listening-history request. getParam builds a new list from the current field values on each
 * call.
 */
package com.bravaza.music.atls.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListenerHisCreateReq extends BaseReq {

    private int method;
    private int song_id;
    private String media_url;

    public ListenerHisCreateReq(int method, int song_id) {
        this.method = method;
        this.song_id = song_id;
    }

    @Override
    public List<NameValuePair> getParam() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only these two pairs are sent, each as decimal text, so method 1 and song_id 207 go out
        // as "1" and "207".
        params.add(new BasicNameValuePair("method", "" + method));
        params.add(new BasicNameValuePair("song_id", "" + song_id));
        return params;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getSong_id() {
        return song_id;
    }

    public void setSong_id(int song_id) {
        this.song_id = song_id;
    }

}
