/*
 * Reuses the recharge-give rule editor it extends, swapping in its own layout, intent extra key
 * and result code, and reading the passed rule JSON as a HolidayRechargeModel.
 */
package com.albevel.seller.activity;

import com.albevel.seller.R;
import com.albevel.seller.bean.HolidayRechargeModel;
import com.albevel.seller.bean.RechargeGiveModel;
import com.albevel.seller.util.JsonUtils;

/**
 * 节日大促销规则：新增、修改或删除一条规则，结果交回新增营销活动页，不请求服务器（字段同充值送规则）
 */
public class HolidayDiscountItemInfoActivity extends RechargeGiveItemInfoActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_holiday_discount_item_info;
    }

    @Override
    protected String modelKey() {
        return "holidayRechargeModelJson";
    }

    @Override
    protected int resultCode() {
        // The recharge discount editor returns 10067 instead.
        return 10069;
    }

    @Override
    protected RechargeGiveModel toModel(String json) {
        return json == null ? new HolidayRechargeModel() : JsonUtils.toObject(json, HolidayRechargeModel.class);
    }
}
