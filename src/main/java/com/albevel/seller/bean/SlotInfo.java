/*
 * Describes one vending-machine slot as a serializable bean: its price, stock, capacity, state
 * flags and bound product, plus the machine's name, image and address. Besides plain getters and
 * setters it derives four read-only display values: a shortage count, a count-over-capacity
 * string, and text labels for the use and fault flags. Those derived getters read through the
 * public getters, so they reflect whatever the setters last stored.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SlotInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible recompiles;
     * changing it stops older data from being read.
     */
    private static final long serialVersionUID = 2664729777343123296L;

    private Long id;
    private String sn;// 机器序列号
    private String shortSn;// 机器短序列号
    private Integer slotIndex;// 货道编号
    private BigDecimal slotPrice;// 货道单独售价
    /**
     * slotCount and slotCapacity are Integer wrappers and may be null; getQhnum and
     * getSlotCountVsCapacity both read them.
     */
    private Integer slotCount;// 商品数量
    private Integer slotCapacity;// 货道容量
    /**
     * Compared in getSlotOnUseStr against the exact lower-case strings on and off.
     */
    private String slotOnUse;// 是否启用
    /**
     * Compared in getSlotFaultFlagStr against the exact lower-case strings normal and fault.
     */
    private String slotFaultFlag;// 是否故障
    private String slotProperty;// 货道属性
    private Long productNameId;// 绑定商品品项Id
    private String slotGoodsName;// 商品品项名称
    private Date createDate;// 创建时间
    private Date upDate;// 修改时间
    private String img;
    private Long totalNumber;
    private BigDecimal costPrice;
    private String machineName;// 机器名称
    private String machineImage;// 机器形象照片地址
    private String machineAddress;// 机器地址
    private Long totalResult;
    private Integer faultFlagType;// 故障类型

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShortSn() {
        return shortSn;
    }

    public void setShortSn(String shortSn) {
        this.shortSn = shortSn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(Integer slotIndex) {
        this.slotIndex = slotIndex;
    }

    public BigDecimal getSlotPrice() {
        return slotPrice;
    }

    public void setSlotPrice(BigDecimal slotPrice) {
        this.slotPrice = slotPrice;
    }

    public Integer getSlotCount() {
        return slotCount;
    }

    public void setSlotCount(Integer slotCount) {
        this.slotCount = slotCount;
    }

    public Integer getSlotCapacity() {
        return slotCapacity;
    }

    public void setSlotCapacity(Integer slotCapacity) {
        this.slotCapacity = slotCapacity;
    }

    public String getSlotOnUse() {
        return slotOnUse;
    }

    public void setSlotOnUse(String slotOnUse) {
        this.slotOnUse = slotOnUse;
    }

    public String getSlotFaultFlag() {
        return slotFaultFlag;
    }

    public void setSlotFaultFlag(String slotFaultFlag) {
        this.slotFaultFlag = slotFaultFlag;
    }

    public String getSlotProperty() {
        return slotProperty;
    }

    public void setSlotProperty(String slotProperty) {
        this.slotProperty = slotProperty;
    }

    public Long getProductNameId() {
        return productNameId;
    }

    public void setProductNameId(Long productNameId) {
        this.productNameId = productNameId;
    }

    public String getSlotGoodsName() {
        return slotGoodsName;
    }

    public void setSlotGoodsName(String slotGoodsName) {
        this.slotGoodsName = slotGoodsName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpDate() {
        return upDate;
    }

    public void setUpDate(Date upDate) {
        this.upDate = upDate;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Long getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(Long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getMachineImage() {
        return machineImage;
    }

    public void setMachineImage(String machineImage) {
        this.machineImage = machineImage;
    }

    public String getMachineAddress() {
        return machineAddress;
    }

    public void setMachineAddress(String machineAddress) {
        this.machineAddress = machineAddress;
    }

    public Long getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(Long totalResult) {
        this.totalResult = totalResult;
    }

    // 缺货数量：容量减去当前数量
    public Integer getQhnum() {
        // Both values must be set, since unboxing a null Integer throws NullPointerException. The
        // result is not clamped: capacity 10 and count 7 give 3, while count 12 against capacity
        // 10 gives -2.
        return this.getSlotCapacity() - this.getSlotCount();
    }

    /**
     * String concatenation turns each Integer into text, so count 7 and capacity 10 give 7/10. An
     * unset value prints as null, as in null/10, without throwing.
     */
    public String getSlotCountVsCapacity() {
        return this.getSlotCount() + "/" + this.getSlotCapacity();
    }

    /**
     * Maps on to the label for enabled and off to the label for not enabled. The literal is the
     * receiver of equals, so a null flag falls through to the empty string instead of throwing, as
     * does any other value such as On.
     */
    public String getSlotOnUseStr() {
        if ("on".equals(this.getSlotOnUse())) {
            return "启用";
        } else if ("off".equals(this.getSlotOnUse())) {
            return "未启用";
        }

        return "";
    }

    /**
     * Uses the same pattern as getSlotOnUseStr: normal gives the no-fault label, fault gives the
     * fault label, and null or any other value gives an empty string.
     */
    public String getSlotFaultFlagStr() {
        if ("normal".equals(this.getSlotFaultFlag())) {
            return "无故障";
        } else if ("fault".equals(this.getSlotFaultFlag())) {
            return "故障";
        }

        return "";
    }

    public Integer getFaultFlagType() {
        return faultFlagType;
    }

    public void setFaultFlagType(Integer faultFlagType) {
        this.faultFlagType = faultFlagType;
    }
}
