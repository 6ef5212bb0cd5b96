/*
 * Adds nothing to RechargeGiveModel; each constructor only calls the matching parent constructor.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;

/**
 * 节日大促销规则：字段与充值送规则相同（充值金额、赠送金额、有效期）
 */
public class HolidayRechargeModel extends RechargeGiveModel {

    public HolidayRechargeModel() {
    }

    public HolidayRechargeModel(BigDecimal money, BigDecimal extraMoney, Integer validDay) {
        super(money, extraMoney, validDay);
    }
}
