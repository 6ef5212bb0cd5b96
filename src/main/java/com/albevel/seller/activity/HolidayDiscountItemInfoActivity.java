package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.albevel.seller.R;
import com.albevel.seller.bean.HolidayRechargeModel;
import com.albevel.seller.custom.MoneyEditInputFilter;
import com.albevel.seller.util.JsonUtils;
import com.albevel.seller.util.MarketRuleInputUtils;

import java.math.BigDecimal;

/**
 * 节日大促销规则：新增、修改或删除一条规则，结果交回新增营销活动页，不请求服务器
 */
public class HolidayDiscountItemInfoActivity extends Activity implements View.OnClickListener {

    /** 新增的规则还没有服务器的id，给一个本地不重复的负数id，以便在列表中修改和删除 */
    private static long newId = 0;

    private String flag;
    private HolidayRechargeModel holidayRechargeModel;
    private EditText moneyEt, extraMoneyEt, validDayEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_discount_item_info);
        moneyEt = (EditText) findViewById(R.id.et_money);
        extraMoneyEt = (EditText) findViewById(R.id.et_extra_money);
        validDayEt = (EditText) findViewById(R.id.et_valid_day);
        InputFilter[] filters = {new MoneyEditInputFilter()};
        moneyEt.setFilters(filters);
        extraMoneyEt.setFilters(filters);

        flag = getIntent().getStringExtra("flag");
        if ("edit".equals(flag)) {
            holidayRechargeModel = JsonUtils.toObject(getIntent().getStringExtra("holidayRechargeModelJson"), HolidayRechargeModel.class);
            moneyEt.setText(holidayRechargeModel.getMoney().toString());
            extraMoneyEt.setText(holidayRechargeModel.getExtraMoney().toString());
            validDayEt.setText(holidayRechargeModel.getValidDay().toString());
        } else {
            holidayRechargeModel = new HolidayRechargeModel();
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    private void save() {
        BigDecimal money = MarketRuleInputUtils.money(this, moneyEt, "充值金额");
        if (money == null) {
            return;
        }
        BigDecimal extraMoney = MarketRuleInputUtils.money(this, extraMoneyEt, "赠送金额");
        if (extraMoney == null) {
            return;
        }
        Integer validDay = MarketRuleInputUtils.day(this, validDayEt, "有效期");
        if (validDay == null) {
            return;
        }
        holidayRechargeModel.setMoney(money);
        holidayRechargeModel.setExtraMoney(extraMoney);
        holidayRechargeModel.setValidDay(validDay);
        if ("add".equals(flag)) {
            holidayRechargeModel.setId(--newId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("holidayRechargeModelJson", JsonUtils.toJson(holidayRechargeModel, null));
        finishWith(bundle);
    }

    private void finishWith(Bundle bundle) {
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(10069, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_delete:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "del");
                bundle.putLong("id", holidayRechargeModel.getId());
                finishWith(bundle);
                break;
        }
    }
}
