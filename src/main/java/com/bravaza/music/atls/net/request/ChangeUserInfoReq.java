/*
 * Builds the form parameters for a user-info update. The alias value comes from the constructor,
 * and nick and attachment id are set later through setters. getParam copies the current fields
 * into a new name/value list each time it is called.
 */
package com.bravaza.music.atls.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangeUserInfoReq extends BaseReq {

    private String update_alias;
    private String nick;
    private String attachment_id;
    @Override
    public List<NameValuePair> getParam() {
        // All three pairs are added on every call, always in this order. A field that was never
        // set still goes in, with a null value.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("update_alias", update_alias));
        nvps.add(new BasicNameValuePair("nick", nick));
        nvps.add(new BasicNameValuePair("attachment_id", attachment_id));

        return nvps;
    }

    public ChangeUserInfoReq(String update_alias) {
        this.update_alias = update_alias;
    }

    public String getUpdate_alias() {
        return update_alias;
    }

    public void setUpdate_alias(String update_alias) {
        this.update_alias = update_alias;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }
}
