package com.bravaza.music.atls.net.response;

import com.bravaza.music.atls.model.CategoryData;

import java.util.List;

/**
 * Category list in data. data stays null until it is set.
 */
public class CategoryResp extends BaseResp {

    private List<CategoryData> data;

    public CategoryResp(String resMsg) {
        super(resMsg);
    }

    /**
     * Callers must handle null, because data has no default list.
     */
    public List<CategoryData> getData() {
        return data;
    }
}
