package com.bravaza.music.atls.net.response;

import com.bravaza.music.atls.model.User;

/**
 * Response holder for a login reply: the raw message goes to BaseResp, and the User object sits in
 * data.
 */
public class LoginUserResp extends BaseResp {

    private User data;

    public LoginUserResp(String resMsg) {
        super(resMsg);
    }

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
