/*
 * Shows the slot-template fee fetched on start and lets the user buy the template or apply for a
 * trial. Both buttons ask for confirmation in a dialog and then post to their own URL through
 * open. open copies templateOpenStatus from the reply into CommonInfo when the reply carries it,
 * then closes the screen.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.custom.CommomDialog;

import java.util.HashMap;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 开通货道模板：显示模板费用，购买或申请体验。
 * 是否开通只由服务器答复的 templateOpenStatus 决定（11 为已开通）。
 */
public class SlotTemplateFeeActivity extends Activity implements View.OnClickListener {

    private TextView feeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_template_fee);
        feeTv = (TextView) findViewById(R.id.tv_fee);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_experience).setOnClickListener(this);
        loadData();
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    private void loadData() {
        post(this, AppConst.SLOT_TEMPLATE_BASE_FEE_INFO, baseParams(), jo -> {
            // With no fee in the reply, the label keeps its layout text. A fee of 99.00 shows as
            // "￥99.00元", because BigDecimal keeps its scale.
            if (jo.getBigDecimal("fee") != null) {
                feeTv.setText("￥" + jo.getBigDecimal("fee") + "元");
            }
        });
    }

    /** 购买或体验成功后，按服务器答复的开通状态更新会话 */
    private void open(String url) {
        post(this, url, baseParams(), jo -> {
            // containsKey guards the update, since getIntValue would read a missing key as 0 and
            // overwrite the stored status.
            if (jo.containsKey("templateOpenStatus")) {
                CommonInfo.templateOpenStatus = jo.getIntValue("templateOpenStatus");
            }
            showToast("操作成功");
            // The screen finishes after any reply that reaches this handler, whether or not a
            // status came with it.
            finish();
        });
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void confirm(String content, final String url) {
        // The dialog is dismissed on either choice. The request is sent only on confirm.
        new CommomDialog(this, content, (dialog, confirm) -> {
            dialog.dismiss();
            if (confirm) {
                open(url);
            }
        }).setTitle("提示").show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_pay:
                confirm("确定购买货道模板吗？", AppConst.SLOT_TEMPLATE_PAY);
                break;
            case R.id.btn_experience:
                confirm("确定申请体验货道模板吗？", AppConst.SLOT_TEMPLATE_APPLY_EXPERIENCE);
                break;
            default:
                break;
        }
    }
}
