package com.bravaza.music.atls.net.request;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Base of the request objects: each is sent as its Gson JSON and also lists its fields as
 * parameters.
 */
public abstract class BaseReq {

    /**
     * Each subclass shown builds a new list on each call, with one pair per field.
     */
    public abstract List<NameValuePair> getParam();
}
