/*
 * A home tab. The public no-argument constructor lets the fixed tabs be filled in field by field.
 */
package com.bravaza.music.atls.model;

/**
 * 首页标签：固定的排行（1 最热，2 最新，3 分享榜）或一个分类
 */
public class TagModel {

    public int id;
    public String name;

    public TagModel() {
    }

    public TagModel(CategoryData data) {
        this.id = data.getCat_id();
        this.name = data.getCat_name();
    }
}
