package com.bravaza.music.atls.model;

/**
 * Logged-in user as the server sends it (Gson) and as it is kept in the preferences under
 * "user": the token goes in the Authorization header.
 */
public class User {

    /**
     * Field names match the JSON keys, so renaming one breaks both parsing and the stored user.
     */
    private String verify_auth_token;
    private UserInfo user_info;

    public String getVerify_auth_token() {
        return verify_auth_token;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public static class UserInfo {
        private int user_id;
        private String mobile;
        private String nick;
        private String avatar;

        public int getUser_id() {
            return user_id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNick() {
            return nick;
        }

        /**
         * Only nick and avatar can be changed after parsing.
         */
        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
