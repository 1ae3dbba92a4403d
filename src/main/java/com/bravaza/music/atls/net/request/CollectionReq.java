/*
 * Holds a type, a related id and a title given at construction and turns them into the form
 * parameters of a collection request. getParam reads the fields at call time, so setters called
 * beforehand change what is sent.
 */
package com.bravaza.music.atls.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectionReq extends BaseReq {

    private int type;
    private int related_id;
    private String title;

    public CollectionReq(int type, int related_id, String title) {
        this.type = type;
        this.related_id = related_id;
        this.title = title;
    }

    @Override
    public List<NameValuePair> getParam() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The ints become decimal text by string concatenation, so type 3 and related_id 42 are
        // sent as "3" and "42". The title is passed as stored and may be null.
        params.add(new BasicNameValuePair("type", "" + type));
        params.add(new BasicNameValuePair("related_id", "" + related_id));
        params.add(new BasicNameValuePair("title", title));
        return params;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRelated_id() {
        return related_id;
    }

    public void setRelated_id(int related_id) {
        this.related_id = related_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
