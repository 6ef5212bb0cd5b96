/*
 * Plain data holder for a store keyed by the string sn, with a name, an address, an image
 * reference and one string of machine numbers. It has getters and setters only, with no
 * validation.
 */
package com.albevel.seller.bean;

/**
 * 门店（无人超市）
 */
public class SuperMarket {

    private String sn;
    private String name;
    private String address;
    private String marketImage;
    /**
     * 门店下的机器编号
     */
    private String machineSnsBr;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMarketImage() {
        return marketImage;
    }

    public void setMarketImage(String marketImage) {
        this.marketImage = marketImage;
    }

    /**
     * Returns the whole string as stored; splitting it into separate machine numbers is left to
     * callers.
     */
    public String getMachineSnsBr() {
        return machineSnsBr;
    }

    public void setMachineSnsBr(String machineSnsBr) {
        this.machineSnsBr = machineSnsBr;
    }
}
