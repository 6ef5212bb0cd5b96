/*
 * Represents one vending machine as a serializable bean. It holds the machine's serial numbers and
 * image, the amounts in the bill and coin change and cash boxes, sensor readings, location, member
 * ids, type, profit values and two Boolean flags. It has no logic: each getter returns its field
 * unchanged and each setter replaces it. Sensor readings and the profit percentage are stored as
 * strings and are not parsed here.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SlotMachine implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible recompiles;
     * changing it stops older data from being read.
     */
    private static final long serialVersionUID = 7570106153003513602L;
    private Long id;
    private String sn;// 机器序列号
    private String shortSn;// 机器短序列号
    private String machineImage;// 售卖机形象照
    /**
     * The four box amounts are BigDecimal for exact decimal values; a null means the amount was
     * never set, not that it is zero.
     */
    private BigDecimal billChangefundAmount;// 纸币找零箱	找零金额
    private BigDecimal billCashBoxAmount;// 纸币钱箱	可用现金余额
    private BigDecimal coinChangefundAmount;// 硬币找零箱	找零金额
    private BigDecimal coinCashBoxAmount;// 硬币钱箱可用现金余额
    /**
     * Sensor and signal readings are plain strings that this class never parses, so any numeric
     * check must convert them first.
     */
    private String temperatureSensor;//温度传感器采样值
    private String hnmiditySensor;//湿度传感器采样值
    private String signalQuality;//信号强度
    private Date createDate;// 创建时间
    private Date upDate;// 修改时间
    /**
     * Longitude and latitude are Double wrappers and can be null, so code that unboxes them must
     * check for null first.
     */
    private Double longitude;// 经度
    private Double latitude;// 纬度
    private String address;// 地址
    /**
     * Exposed through getOut and setOut, so JavaBeans introspection names this property out, not
     * isOut.
     */
    private Boolean isOut;//是否已经出场
    /**
     * memberId and childMemberId are separate ids; nothing here links them or checks that they
     * differ.
     */
    private Long memberId;//合伙人的id
    private Long childMemberId;//分销人的id
    private Long totalNumber;//总数
    private Integer totalChildNumber;//总分销人数
    private String name;
    private Long typeId;
    private String typeName;
    /**
     * The percentage is a String while profitFee is a Double, and this class converts neither into
     * the other, so the two can disagree.
     */
    private String totalProfitFeePercent;
    private Double profitFee;
    /**
     * Like isOut, a Boolean wrapper whose accessors getLockDoor and setLockDoor give the bean
     * property name lockDoor; null means unset.
     */
    private Boolean isLockDoor;//是否要开锁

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

    public String getMachineImage() {
        return machineImage;
    }

    public void setMachineImage(String machineImage) {
        this.machineImage = machineImage;
    }

    public BigDecimal getBillChangefundAmount() {
        return billChangefundAmount;
    }

    public void setBillChangefundAmount(BigDecimal billChangefundAmount) {
        this.billChangefundAmount = billChangefundAmount;
    }

    public BigDecimal getBillCashBoxAmount() {
        return billCashBoxAmount;
    }

    public void setBillCashBoxAmount(BigDecimal billCashBoxAmount) {
        this.billCashBoxAmount = billCashBoxAmount;
    }

    public BigDecimal getCoinChangefundAmount() {
        return coinChangefundAmount;
    }

    public void setCoinChangefundAmount(BigDecimal coinChangefundAmount) {
        this.coinChangefundAmount = coinChangefundAmount;
    }

    public BigDecimal getCoinCashBoxAmount() {
        return coinCashBoxAmount;
    }

    public void setCoinCashBoxAmount(BigDecimal coinCashBoxAmount) {
        this.coinCashBoxAmount = coinCashBoxAmount;
    }

    public String getTemperatureSensor() {
        return temperatureSensor;
    }

    public void setTemperatureSensor(String temperatureSensor) {
        this.temperatureSensor = temperatureSensor;
    }

    public String getHnmiditySensor() {
        return hnmiditySensor;
    }

    public void setHnmiditySensor(String hnmiditySensor) {
        this.hnmiditySensor = hnmiditySensor;
    }

    public String getSignalQuality() {
        return signalQuality;
    }

    public void setSignalQuality(String signalQuality) {
        this.signalQuality = signalQuality;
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

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getChildMemberId() {
        return childMemberId;
    }

    public void setChildMemberId(Long childMemberId) {
        this.childMemberId = childMemberId;
    }

    public Long getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(Long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Double getProfitFee() {
        return profitFee;
    }

    public void setProfitFee(Double profitFee) {
        this.profitFee = profitFee;
    }

    /**
     * Returns the wrapper as is, so a caller testing if (machine.getOut()) throws
     * NullPointerException when the flag was never set.
     */
    public Boolean getOut() {
        return isOut;
    }

    public void setOut(Boolean out) {
        isOut = out;
    }

    public String getTotalProfitFeePercent() {
        return totalProfitFeePercent;
    }

    public void setTotalProfitFeePercent(String totalProfitFeePercent) {
        this.totalProfitFeePercent = totalProfitFeePercent;
    }

    public Integer getTotalChildNumber() {
        return totalChildNumber;
    }

    public void setTotalChildNumber(Integer totalChildNumber) {
        this.totalChildNumber = totalChildNumber;
    }

    /**
     * Follows the same rule as getOut: unboxing an unset flag throws NullPointerException, so
     * check for null or use Boolean.TRUE.equals.
     */
    public Boolean getLockDoor() {
        return isLockDoor;
    }

    public void setLockDoor(Boolean lockDoor) {
        isLockDoor = lockDoor;
    }
}
