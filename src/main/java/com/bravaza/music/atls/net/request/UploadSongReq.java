/*
 * Packages a song id, an attachment id and a time, all kept as strings, into the three form
 * parameters of a song upload request. The constructor sets all three, and getParam copies their
 * current values into a new list on each call.
 */
package com.bravaza.music.atls.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UploadSongReq extends BaseReq {

    private String song_id;
    private String attachment_id;
    private String time;
    public UploadSongReq(String song_id, String attachment_id, String time) {
        this.song_id = song_id;
        this.attachment_id = attachment_id;
        this.time = time;
    }

    @Override
    public List<NameValuePair> getParam() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Values go out exactly as stored, with no number formatting, so the caller decides the
        // text of each one. A null field still yields a pair.
        params.add(new BasicNameValuePair("song_id", song_id));
        params.add(new BasicNameValuePair("attachment_id", attachment_id));
        params.add(new BasicNameValuePair("time", time));
        return params;
    }


    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
