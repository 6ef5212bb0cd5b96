/*
 * Edits one recharge discount rule locally and hands it back to the caller as a result. The flag
 * extra picks the mode: "edit" parses the rule from rechargeDiscountModelJson and fills the four
 * fields, while any other value starts an empty model and hides delete. save validates the fields
 * in order, copies them into the model and returns it as JSON with result code 10067. Delete
 * returns flag "del" with the rule's id.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.albevel.seller.R;
import com.albevel.seller.bean.RechargeDiscountModel;
import com.albevel.seller.custom.MoneyEditInputFilter;
import com.albevel.seller.util.JsonUtils;
import com.albevel.seller.util.MarketRuleInputUtils;

import java.math.BigDecimal;

/**
 * 充值优惠规则：新增、修改或删除一条规则，结果交回新增营销活动页，不请求服务器
 */
public class RechargeDiscountItemInfoActivity extends Activity implements View.OnClickListener {

    /** 新增的规则还没有服务器的id，给一个本地不重复的负数id，以便在列表中修改和删除 */
    private static long newId = 0;

    /**
     * Returned unchanged with saved rules; only "add" gets a new id, and only "edit" prefills the
     * fields.
     */
    private String flag;
    private RechargeDiscountModel rechargeDiscountModel;
    private EditText moneyEt, discountProductPrice1Et, discountProductPrice2Et, validDayEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_discount_item_info);
        moneyEt = (EditText) findViewById(R.id.et_money);
        discountProductPrice1Et = (EditText) findViewById(R.id.et_discount_product_price_1);
        discountProductPrice2Et = (EditText) findViewById(R.id.et_discount_product_price_2);
        validDayEt = (EditText) findViewById(R.id.et_valid_day);
        // One filter array is shared by the three money fields; the valid-day field is left
        // unfiltered.
        InputFilter[] filters = {new MoneyEditInputFilter()};
        moneyEt.setFilters(filters);
        discountProductPrice1Et.setFilters(filters);
        discountProductPrice2Et.setFilters(filters);

        flag = getIntent().getStringExtra("flag");
        if ("edit".equals(flag)) {
            rechargeDiscountModel = JsonUtils.toObject(getIntent().getStringExtra("rechargeDiscountModelJson"), RechargeDiscountModel.class);
            // All four values must be present in the passed JSON, since each is converted with
            // toString.
            moneyEt.setText(rechargeDiscountModel.getMoney().toString());
            discountProductPrice1Et.setText(rechargeDiscountModel.getDiscountProductPrice1().toString());
            discountProductPrice2Et.setText(rechargeDiscountModel.getDiscountProductPrice2().toString());
            validDayEt.setText(rechargeDiscountModel.getValidDay().toString());
        } else {
            rechargeDiscountModel = new RechargeDiscountModel();
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    private void save() {
        // Each check stops the save at the first field whose helper returns null, so the model is
        // only changed once all four pass.
        BigDecimal money = MarketRuleInputUtils.money(this, moneyEt, "充值金额");
        if (money == null) {
            return;
        }
        BigDecimal price1 = MarketRuleInputUtils.money(this, discountProductPrice1Et, "小额消费使用金额");
        if (price1 == null) {
            return;
        }
        BigDecimal price2 = MarketRuleInputUtils.money(this, discountProductPrice2Et, "高额消费使用金额");
        if (price2 == null) {
            return;
        }
        Integer validDay = MarketRuleInputUtils.day(this, validDayEt, "有效期");
        if (validDay == null) {
            return;
        }
        rechargeDiscountModel.setMoney(money);
        rechargeDiscountModel.setDiscountProductPrice1(price1);
        rechargeDiscountModel.setDiscountProductPrice2(price2);
        rechargeDiscountModel.setValidDay(validDay);
        if ("add".equals(flag)) {
            // Pre-decrement gives the first added rule -1, the next -2, and so on; because the
            // counter is static, it keeps going across visits to this page within the process.
            rechargeDiscountModel.setId(--newId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("rechargeDiscountModelJson", JsonUtils.toJson(rechargeDiscountModel, null));
        finishWith(bundle);
    }

    /**
     * The launching intent is reused, so its original extras go back along with the new ones.
     */
    private void finishWith(Bundle bundle) {
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(10067, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back finishes without setResult, so the caller gets Activity's default canceled
                // result.
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_delete:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "del");
                // Delete is only visible in edit mode, so the model here carries the id it was
                // passed with.
                bundle.putLong("id", rechargeDiscountModel.getId());
                finishWith(bundle);
                break;
        }
    }
}
