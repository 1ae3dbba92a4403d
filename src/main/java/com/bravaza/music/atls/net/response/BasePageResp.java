package com.bravaza.music.atls.net.response;

/**
 * Paged answer: more pages follow while page is below total_page.
 */
public class BasePageResp extends BaseResp {

    /**
     * No setter or constructor assigns these, so they stay 0 until they are filled from outside.
     */
    private int page;
    private int total_page;

    public BasePageResp(String resMsg) {
        super(resMsg);
    }

    public int getPage() {
        return page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
