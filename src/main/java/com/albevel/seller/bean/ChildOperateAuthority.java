/*
 * Immutable pair: both fields are final, set once in the constructor, and there are no setters.
 */
package com.albevel.seller.bean;

/**
 * 代理的操作权限：显示名称和权限标识
 */
public class ChildOperateAuthority {

    private final String name;
    private final String url;

    public ChildOperateAuthority(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
