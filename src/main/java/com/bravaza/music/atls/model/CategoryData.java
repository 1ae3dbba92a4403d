/*
 * A category record from the server: numeric id, display name and cover. TagModel copies the id
 * and name into a home tab.
 */
package com.bravaza.music.atls.model;

/**
 * 分类
 */
public class CategoryData {

    private int cat_id;
    private String cat_name;
    private String cover;

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCover() {
        return cover;
    }
}
