/*
 * Wraps a mobile number into the single "mobile" form parameter of a login request. The value is
 * sent as stored, and calling setMobile before getParam changes what goes out.
 */
package com.bravaza.music.atls.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserLoginReq extends BaseReq {
    private String mobile;

    @Override
    public List<NameValuePair> getParam() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobile));
        return params;
    }

    public UserLoginReq(String mobile) {

        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
