package com.bravaza.music.atls.net.response;

/**
 * Envelope of every answer: status "90000" is success. isLocal marks an answer made on the
 * device (not logged in), resMsg carries the text to show.
 */
public class BaseResp {

    /**
     * Neither constructor sets status, so it stays null until it is filled in elsewhere.
     */
    private String status;
    private String resMsg;
    private boolean isLocal;

    /**
     * isLocal stays false with this constructor.
     */
    public BaseResp(String resMsg) {
        this.resMsg = resMsg;
    }

    public BaseResp(boolean isLocal, String resMsg) {
        this.isLocal = isLocal;
        this.resMsg = resMsg;
    }

    public String getStatus() {
        return status;
    }

    public String getResMsg() {
        return resMsg;
    }

    public boolean isLocal() {
        return isLocal;
    }
}
