/*
 * Lists the user's bound bank cards, pre-fills the account holder name and lets the user bind a
 * new card or unbind one after a confirm dialog. Each request starts from baseParams, which
 * carries the uid and mobile from CommonInfo. The list reloads on every onResume and again after
 * each successful bind or unbind, while the holder name is fetched once in onCreate.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.BankCard;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 我的银行卡：列表、绑定、解绑
 */
public class BankCardActivity extends Activity implements View.OnClickListener {

    /**
     * Backing list handed to mAdapter; it is changed in place and followed by
     * notifyDataSetChanged, since replacing it would leave the adapter showing the old list.
     */
    private List<BankCard> bankCards;
    private CommonAdapter<BankCard> mAdapter;
    private EditText accountNameEt;
    private EditText bankEt;
    private EditText subbranchEt;
    private EditText bankCardNoEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        initView();
        loadBindInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void initView() {
        accountNameEt = (EditText) findViewById(R.id.et_account_name);
        bankEt = (EditText) findViewById(R.id.et_bank);
        subbranchEt = (EditText) findViewById(R.id.et_subbranch);
        bankCardNoEt = (EditText) findViewById(R.id.et_bank_card_no);
        bankCards = new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.lv_bank_card);
        listView.setEmptyView(findViewById(R.id.layer_empty));
        listView.setAdapter(mAdapter = new CommonAdapter<BankCard>(this, bankCards, R.layout.item_bank_card) {
            @Override
            public void convert(ViewHolder holder, final BankCard item) {
                holder.setText(R.id.tv_bank_card_no, item.getBankCardNo());
                holder.setText(R.id.tv_bank, item.getBank() + "-" + item.getSubbranch());
                holder.setText(R.id.tv_account_name, item.getAccountName());
                holder.getView(R.id.btn_unbind).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CommomDialog(BankCardActivity.this, "确定解绑该银行卡吗？", (dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                // Unbinding runs only after the user confirms; cancelling just
                                // closes the dialog.
                                unbind(item.getId());
                            }
                        }).setTitle("提示").show();
                    }
                });
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    private void loadData() {
        post(this, AppConst.MY_BANK_CARD, baseParams(), jo -> {
            // Cleared inside the callback, so the old rows stay on screen until the new response
            // arrives and repeated loads do not pile up duplicates.
            bankCards.clear();
            String json = jo.getString("bankCards");
            // An empty or absent bankCards value leaves the list empty, which the empty view set
            // in initView then shows.
            if (!TextUtils.isEmpty(json)) {
                bankCards.addAll(JsonUtils.toList(json, BankCard.class));
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    private void loadBindInfo() {
        post(this, AppConst.TO_BIND_BANK_CARD, baseParams(), jo -> {
            // Only a non-empty name overwrites the field, so the field is left as laid out when
            // the server has none.
            if (!TextUtils.isEmpty(jo.getString("accountName"))) {
                accountNameEt.setText(jo.getString("accountName"));
            }
        });
    }

    private void bind() {
        String accountName = accountNameEt.getText().toString().trim();
        String bank = bankEt.getText().toString().trim();
        String subbranch = subbranchEt.getText().toString().trim();
        String bankCardNo = bankCardNoEt.getText().toString().trim();
        // Fields are checked in form order and only the first empty one is reported; trim means a
        // field holding only spaces counts as empty.
        if (TextUtils.isEmpty(accountName)) {
            showToast("开户人不能为空");
            return;
        }
        if (TextUtils.isEmpty(bank)) {
            showToast("开户银行不能为空");
            return;
        }
        if (TextUtils.isEmpty(subbranch)) {
            showToast("开户支行不能为空");
            return;
        }
        if (TextUtils.isEmpty(bankCardNo)) {
            showToast("银行卡号不能为空");
            return;
        }
        Map<String, String> params = baseParams();
        params.put("accountName", accountName);
        params.put("bank", bank);
        params.put("subbranch", subbranch);
        params.put("bankCardNo", bankCardNo);
        post(this, AppConst.BIND_MY_BANK_CARD, params, jo -> {
            showToast("操作成功");
            // Only the card number is cleared after success, so the holder, bank and subbranch
            // stay filled for binding another card.
            bankCardNoEt.setText("");
            loadData();
        });
    }

    private void unbind(Long id) {
        Map<String, String> params = baseParams();
        params.put("id", String.valueOf(id));
        // A successful unbind reloads the whole list rather than removing the row locally.
        post(this, AppConst.MY_BANK_CARD_UNBIND, params, jo -> {
            showToast("操作成功");
            loadData();
        });
    }

    private void showToast(String text) {
        // Long toast centred on screen, used for validation errors and success messages.
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_bind:
                bind();
                break;
        }
    }
}
