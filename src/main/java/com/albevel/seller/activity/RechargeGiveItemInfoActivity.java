/*
 * Edits one recharge-give rule in a form and hands it back to the launching screen as JSON in the
 * activity result, with no network call. onCreate reads "flag" from the intent: "edit" fills the
 * three fields from the JSON stored under modelKey(), and any other value starts from a blank
 * model and hides delete. Save checks the three inputs through MarketRuleInputUtils, copies them
 * into the model and returns the flag with the model JSON. Delete returns "del" with the model's
 * id. Both paths end in finishWith. layoutId, modelKey, resultCode and toModel are protected, so a
 * subclass can replace the layout, extra key, result code and parsing.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.albevel.seller.R;
import com.albevel.seller.bean.RechargeGiveModel;
import com.albevel.seller.custom.MoneyEditInputFilter;
import com.albevel.seller.util.JsonUtils;
import com.albevel.seller.util.MarketRuleInputUtils;

import java.math.BigDecimal;

/**
 * 充值送规则：新增、修改或删除一条规则，结果交回新增营销活动页，不请求服务器
 */
public class RechargeGiveItemInfoActivity extends Activity implements View.OnClickListener {

    /** 新增的规则还没有服务器的id，给一个本地不重复的负数id，以便在列表中修改和删除 */
    private static long newId = 0;

    /**
     * "edit" prefills the form, and "add" makes save assign a fresh negative id. Any other value,
     * null included, shows a blank form, and save then keeps whatever id the model already has.
     */
    private String flag;
    private RechargeGiveModel rechargeGiveModel;
    private EditText moneyEt, extraMoneyEt, validDayEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        moneyEt = (EditText) findViewById(R.id.et_money);
        extraMoneyEt = (EditText) findViewById(R.id.et_extra_money);
        validDayEt = (EditText) findViewById(R.id.et_valid_day);
        // Only the two money fields get this filter. The valid-day field is left as the layout
        // defines it.
        InputFilter[] filters = {new MoneyEditInputFilter()};
        moneyEt.setFilters(filters);
        extraMoneyEt.setFilters(filters);

        flag = getIntent().getStringExtra("flag");
        if ("edit".equals(flag)) {
            // toModel(null) yields an empty model, so an edit intent without the JSON extra
            // reaches the next lines with an empty model. The money, extra money and valid day
            // must be non-null here, because toString is called on each.
            rechargeGiveModel = toModel(getIntent().getStringExtra(modelKey()));
            moneyEt.setText(rechargeGiveModel.getMoney().toString());
            extraMoneyEt.setText(rechargeGiveModel.getExtraMoney().toString());
            validDayEt.setText(rechargeGiveModel.getValidDay().toString());
        } else {
            rechargeGiveModel = toModel(null);
            // A rule being added is not in the caller's list yet, so there is nothing to delete.
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    protected int layoutId() {
        return R.layout.activity_recharge_give_item_info;
    }

    protected String modelKey() {
        return "rechargeGiveModelJson";
    }

    protected int resultCode() {
        return 10065;
    }

    /** 编辑时读出传入的规则，新增时（json 为 null）给一条空规则 */
    protected RechargeGiveModel toModel(String json) {
        return json == null ? new RechargeGiveModel() : JsonUtils.toObject(json, RechargeGiveModel.class);
    }

    private void save() {
        // Each helper gets the field's label for its own message and returns null on bad input.
        // Save then stops without returning anything and the form stays open.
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
        // The model is changed only after all three inputs pass, so a failed check leaves it as it
        // was loaded.
        rechargeGiveModel.setMoney(money);
        rechargeGiveModel.setExtraMoney(extraMoney);
        rechargeGiveModel.setValidDay(validDay);
        if ("add".equals(flag)) {
            // The pre-decrement gives the first added rule in the process -1 and the next one -2.
            // The counter is static, so this holds across instances. An edited rule keeps the id
            // it came with.
            rechargeGiveModel.setId(--newId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString(modelKey(), JsonUtils.toJson(rechargeGiveModel, null));
        finishWith(bundle);
    }

    private void finishWith(Bundle bundle) {
        // The launching intent is reused, so its extras stay and keys in the bundle overwrite
        // them. On delete, the original model JSON is therefore still attached next to "del" and
        // the id.
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(resultCode(), intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back finishes without setResult, so the caller receives RESULT_CANCELED and no
                // flag.
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_delete:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "del");
                // Only the id is sent. The delete button is shown only in edit mode, where the id
                // came from the caller's model.
                bundle.putLong("id", rechargeGiveModel.getId());
                finishWith(bundle);
                break;
        }
    }
}
