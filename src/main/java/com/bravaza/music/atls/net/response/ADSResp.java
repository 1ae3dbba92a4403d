/*
 * Response holder that passes the raw message to BasePageResp and keeps a list of ADSModel entries
 * in data, filled in through setData.
 */
package com.bravaza.music.atls.net.response;

import com.bravaza.music.atls.model.ADSModel;

import java.util.List;

public class ADSResp extends BasePageResp {


    private List<ADSModel> data;


    public ADSResp(String resMsg) {
        super(resMsg);
    }

    public List<ADSModel> getData() {
        return data;
    }

    public void setData(List<ADSModel> data) {
        this.data = data;
    }
}
