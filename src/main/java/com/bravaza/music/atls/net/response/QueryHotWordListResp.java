package com.bravaza.music.atls.net.response;

import com.bravaza.music.atls.model.HotWord;

import java.util.List;

/**
 * Response holder for a hot-word query: the raw message goes to BaseResp, and the HotWord list is
 * stored in data.
 */
public class QueryHotWordListResp extends BaseResp {

    private List<HotWord> data;

    public QueryHotWordListResp(String resMsg) {
        super(resMsg);
    }

    public List<HotWord> getData() {
        return data;
    }

    public void setData(List<HotWord> data) {
        this.data = data;
    }
}
