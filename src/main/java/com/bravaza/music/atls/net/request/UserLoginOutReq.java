/*
 * Wraps a user id into the single "user_id" form parameter of a logout request. getParam returns a
 * new one-entry list built from the current field each time it is called.
 */
package com.bravaza.music.atls.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserLoginOutReq extends BaseReq {
    private String user_id;

    @Override
    public List<NameValuePair> getParam() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", user_id));
        return params;
    }

    public UserLoginOutReq(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
