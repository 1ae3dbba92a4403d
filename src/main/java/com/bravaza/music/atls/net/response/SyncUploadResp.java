package com.bravaza.music.atls.net.response;

/**
 * Answer of the file upload: data holds the attachment id and the file's link.
 */
public class SyncUploadResp {

    /**
     * This is not a BaseResp: it has no status or resMsg. data is null until it is filled.
     */
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public static class UploadData {
        private String attachment_id;
        private String link_url;

        public String getAttachment_id() {
            return attachment_id;
        }

        public String getLink_url() {
            return link_url;
        }
    }
}
