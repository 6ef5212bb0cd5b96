/*
 * Immutable after construction: all three values come from the constructor and only getters are
 * offered.
 */
package com.albevel.seller.bean;

/**
 * 首页入口：编号、名称、图标
 */
public class HomeEntranceModel {

    private int id;
    private String name;
    private int image;

    public HomeEntranceModel(int id, String name, int image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
