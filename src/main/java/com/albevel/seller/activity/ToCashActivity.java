/*
 * Withdrawal-request screen: each time it resumes it fetches the seller's withdrawal info, then
 * shows either a bank-card chooser or the bound Alipay account depending on the server's
 * withdrawalsMethod. As the amount is typed it shows the fee, and on submit it validates the
 * amount and posts the request. The fee rate, minimum amount, method and chosen card live in
 * fields set by loadData and the spinner and read by the text watcher and submit, while the
 * balance lives in CommonInfo and is rewritten by both server responses. Until the first loadData
 * response arrives these fields hold their defaults (rate 0, minimum 0, method 0), so submit takes
 * the Alipay path.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.BankCard;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 申请提现
 */

public class ToCashActivity extends Activity implements View.OnClickListener {

    private TextView accountNameTv;
    private TextView mobileTv;
    private TextView useMoneyTv;
    private EditText cashMoneyEt;
    private TextView alipayTv;
    private TextView feeTv;
    private TextView needToKnowTv;
    private Spinner bankCardSpinner;
    private ArrayAdapter<String> bankCardAdapter;
    /**
     * Cards parsed from the server; this list runs one index behind bankCardStrings, whose index 0
     * is always a placeholder entry.
     */
    private List<BankCard> bankCards;
    private List<String> bankCardStrings;
    /**
     * Zero means no real card is selected, and submit refuses to continue while it stays zero in
     * bank-card mode.
     */
    private Long bankCardId = 0L;
    private double minWithdrawalsAmount;
    /**
     * A fraction rather than a percent: a rate of 0.006 is shown as 0.6% and gives a fee of 0.60
     * on an amount of 100.
     */
    private double withdrawalsFee;
    /**
     * Used only to display the instalment-frozen part of the balance; submit does not subtract it.
     */
    private double needPayMoney;
    /**
     * The value 1 selects the bank-card layout and sends bankCardId; any other value uses the
     * Alipay account.
     */
    private int withdrawalsMethod = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_cash);
        initView();
    }

    /**
     * Reloading on every resume re-renders the Alipay section from CommonInfo.aliPayAccount after
     * returning from the bind screen, and refreshes the balance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        accountNameTv = (TextView) findViewById(R.id.tv_account_name);
        mobileTv = (TextView) findViewById(R.id.tv_mobile);
        useMoneyTv = (TextView) findViewById(R.id.tv_use_money);
        cashMoneyEt = (EditText) findViewById(R.id.et_cash_money);
        alipayTv = (TextView) findViewById(R.id.tv_alipay);
        feeTv = (TextView) findViewById(R.id.tv_fee);
        needToKnowTv = (TextView) findViewById(R.id.tv_need_to_know);
        cashMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Fee is the typed amount times the rate, rounded half-up to two places; for example
            // "100" at rate 0.006 shows ￥0.60元. An empty field or a lone "." shows zero because
            // BigDecimal cannot parse either.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cashMoneyEt.getText().toString().length() > 0 && !cashMoneyEt.getText().toString().equals(".")) {
                    feeTv.setText("￥" + (new BigDecimal(cashMoneyEt.getText().toString())).multiply(new BigDecimal(withdrawalsFee)).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
                } else {
                    feeTv.setText("￥0元");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bankCardSpinner = (Spinner) findViewById(R.id.spinner_bank_card);
        bankCards = new ArrayList<>();
        bankCardStrings = new ArrayList<>();
        bankCardAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, bankCardStrings);
        bankCardAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        bankCardSpinner.setAdapter(bankCardAdapter);
        bankCardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Both list layouts put a placeholder at position 0, so picking it resets bankCardId
            // to 0. Any other position maps to bankCards at position minus one; for example,
            // position 2 selects bankCards.get(1).
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedBankCardStr = bankCardStrings.get(position);
                if (selectedBankCardStr.equals("暂无提现银行卡，请新增") || selectedBankCardStr.equals("请选择")) {
                    bankCardId = 0L;
                } else {
                    BankCard selectedBankCard = bankCards.get(position - 1);
                    bankCardId = selectedBankCard.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // All three clicks are routed to onClick through this activity's listener.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_to_bind_alipay).setOnClickListener(this);
    }

    /**
     * Posts uid and mobile from CommonInfo. On errorCode 0 it updates CommonInfo and every section
     * of the screen; on any other code it shows the server's errorMessage.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        OkHttpUtils.post().url("https://api.shop.example/mobile/to_cash_info.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(ToCashActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jo = JSON.parseObject(response);
                int errorCode = jo.getIntValue("errorCode");
                String errorMessage = jo.getString("errorMessage");
                if (errorCode == 0) {
                    CommonInfo.name = jo.getString("name");
                    CommonInfo.isParent = jo.getBooleanValue("isParent");
                    withdrawalsMethod = jo.getIntValue("withdrawalsMethod");
                    // Parent accounts take freezeMoney from the server, while other accounts have
                    // it forced to zero and read profitFee instead; useMoney is read the same way
                    // in both branches.
                    if (CommonInfo.isParent) {
                        CommonInfo.useMoney = jo.getDouble("useMoney");
                        CommonInfo.freezeMoney = jo.getDouble("freezeMoney");
                    } else {
                        CommonInfo.useMoney = jo.getDouble("useMoney");
                        CommonInfo.freezeMoney = 0.0;
                        CommonInfo.profitFee = jo.getDouble("profitFee");
                    }
                    needPayMoney = jo.getDouble("needPayMoney");
                    accountNameTv.setText(CommonInfo.name);
                    mobileTv.setText(CommonInfo.mobile);
                    if (needPayMoney > 0) {
                        String useMoneyStr = "￥" + CommonInfo.useMoney + "(含分期冻结:￥" + needPayMoney + "元)";
                        SpannableString spannableString = new SpannableString(useMoneyStr);
                        // The red span starts just after "￥" plus the printed balance, so it
                        // covers the bracketed frozen part. For example, useMoney 250.0 and
                        // needPayMoney 50.0 give "￥250.0(含分期冻结:￥50.0元)", and the span runs from
                        // index 6, the "(", to the end.
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), String.valueOf(CommonInfo.useMoney).length() + 1, useMoneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        useMoneyTv.setText(spannableString);
                    } else {
                        useMoneyTv.setText("￥" + CommonInfo.useMoney);
                    }
                    minWithdrawalsAmount = jo.getDoubleValue("minWithdrawalsAmount");
                    withdrawalsFee = jo.getDoubleValue("withdrawalsFee");
                    // The rate is multiplied by 100 so that the notice shows it as a percentage.
                    needToKnowTv.setText("最低提现金额:" + minWithdrawalsAmount + "元,提现手续费=提现金额×" + withdrawalsFee * 100 + "%");

                    // Both lists are cleared before they are refilled because this runs on every
                    // resume; without the clear, entries would pile up. An empty bankCards value
                    // leaves a single placeholder, so position 0 always exists for the spinner.
                    if (withdrawalsMethod == 1) {
                        findViewById(R.id.layout_alipay).setVisibility(View.GONE);
                        findViewById(R.id.layout_bank_card).setVisibility(View.VISIBLE);
                        bankCards.clear();
                        bankCardStrings.clear();
                        String bankCardsJson = jo.getString("bankCards");
                        if (!TextUtils.isEmpty(bankCardsJson)) {
                            bankCards.addAll(JsonUtils.toList(bankCardsJson, BankCard.class));
                            bankCardStrings.add("请选择");
                            for (BankCard bankCard : bankCards) {
                                bankCardStrings.add(bankCard.getBankCardNo() + "(" + bankCard.getBank() + "-" + bankCard.getAccountName() + ")");
                            }
                        } else {
                            bankCardStrings.add("暂无提现银行卡，请新增");
                        }
                        // The adapter wraps bankCardStrings itself, so editing the list in place
                        // and notifying is enough to redraw the spinner.
                        bankCardAdapter.notifyDataSetChanged();
                    } else {
                        findViewById(R.id.layout_alipay).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_bank_card).setVisibility(View.GONE);
                        alipayTv.setText(CommonInfo.aliPayAccount);
                        // The bind button is offered only while no Alipay account is stored.
                        if (TextUtils.isEmpty(CommonInfo.aliPayAccount)) {
                            findViewById(R.id.btn_to_bind_alipay).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.btn_to_bind_alipay).setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(ToCashActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * A touch-down outside the focused text field hides the keyboard. The event is still passed to
     * super so that the touched view reacts as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means no window to close the keyboard for, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The checks run in this order: a destination is chosen, an amount is present, the amount
     * meets the minimum, and the balance covers the amount plus fee. Each failed check shows a
     * short toast and returns before any request is sent.
     */
    private void submit() {
        if (withdrawalsMethod == 1) {
            if (bankCardId.equals(0L)) {
                Toast toast = Toast.makeText(this, "请选择提现银行卡", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(CommonInfo.aliPayAccount)) {
                Toast toast = Toast.makeText(this, "请先绑定支付宝", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }

        // This empty check must come before Double.valueOf, which cannot parse an empty string or a
        // lone decimal point.
        if (cashMoneyEt.getText().toString().length() == 0 || cashMoneyEt.getText().toString().equals(".")) {
            Toast toast = Toast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        double money = Double.valueOf(cashMoneyEt.getText().toString());
        if (money < minWithdrawalsAmount) {
            Toast toast = Toast.makeText(this, "最低提现金额：" + minWithdrawalsAmount, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // The amount plus fee, rounded to two places, must not exceed the available balance. For
        // example, 100 at rate 0.006 needs 100.60, so a balance of 100.50 is rejected; the posted
        // money is still the bare 100.
        BigDecimal total = BigDecimal.valueOf(money + money * withdrawalsFee).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (total.compareTo(BigDecimal.valueOf(CommonInfo.useMoney)) > 0) {
            Toast toast = Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("money", String.valueOf(money));
        // The server gets a card id only in bank-card mode; in Alipay mode no destination
        // parameter is sent.
        if (withdrawalsMethod == 1) {
            params.put("bankCardId", String.valueOf(bankCardId));
        }
        OkHttpUtils.post().url("https://api.shop.example/mobile/cash_submit.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(ToCashActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jo = JSON.parseObject(response);
                int errorCode = jo.getIntValue("errorCode");
                String errorMessage = jo.getString("errorMessage");
                // On success the returned balances replace those in CommonInfo, split by parent
                // status in the same way as loadData, and the screen closes.
                if (errorCode == 0) {
                    if (CommonInfo.isParent) {
                        CommonInfo.useMoney = jo.getDouble("useMoney");
                        CommonInfo.freezeMoney = jo.getDouble("freezeMoney");
                    } else {
                        CommonInfo.useMoney = jo.getDouble("useMoney");
                        CommonInfo.freezeMoney = 0.0;
                        CommonInfo.profitFee = jo.getDouble("profitFee");
                    }
                    Toast toast = Toast.makeText(ToCashActivity.this, "操作成功", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                } else {
                    Toast toast = Toast.makeText(ToCashActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Dispatches on the clicked view's id among the three views registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_to_bind_alipay:
                startActivity(new Intent(this, ToBindAliPayActivity.class));
                break;
        }
    }
}
