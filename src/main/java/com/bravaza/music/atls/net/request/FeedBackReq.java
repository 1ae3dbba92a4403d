/*
 * Feedback request that holds the user's message and an sdata string; getParam lists them as
 * "message" and "sdata", in that order.
 */
package com.bravaza.music.atls.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */
public class FeedBackReq extends BaseReq {

    private String message;
    private String sdata;

    public FeedBackReq(String message, String sdata) {
        this.message = message;
        this.sdata = sdata;
    }

    @Override
    public List<NameValuePair> getParam() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null field still adds a pair, with a null value.
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("sdata", sdata));
        return params;
    }
}
