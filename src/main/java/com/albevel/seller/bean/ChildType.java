/*
 * Plain bean for a type with an id, a name and a position; all three start null.
 */
package com.albevel.seller.bean;

/**
 * 代理类型
 */
public class ChildType {

    private Long id;
    private String name;
    /**
     * A boxed Integer that may be null, so sorting by it must handle null first.
     */
    private Integer order;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
