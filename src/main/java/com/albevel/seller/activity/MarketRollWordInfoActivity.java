/*
 * Edits one scrolling ad line. The intent's flag picks the mode: "edit" fills the text box from
 * the passed MarketRollWord and keeps delete visible, while any other value hides delete and adds
 * a new line. save and the delete dialog both go through submit, which adds uid and mobile, posts
 * the request, and closes the page once the server accepts.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.MarketRollWord;
import com.albevel.seller.custom.CommomDialog;

import java.util.HashMap;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 滚动广告词：新增、修改或删除一条
 */
public class MarketRollWordInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Only "edit" is checked; a missing or other flag is treated as adding.
     */
    private String flag;
    /**
     * Set only in edit mode; save and delete read its id.
     */
    private MarketRollWord marketRollWord;
    private EditText contentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_roll_word_info);
        contentEt = (EditText) findViewById(R.id.et_content);
        flag = getIntent().getStringExtra("flag");
        if ("edit".equals(flag)) {
            marketRollWord = (MarketRollWord) getIntent().getSerializableExtra("marketRollWord");
            contentEt.setText(marketRollWord.getContent());
        } else {
            // Delete is hidden when adding, so its handler only runs when marketRollWord is set.
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    private void save() {
        String content = contentEt.getText().toString().trim();
        // Text is trimmed first, so whitespace-only input is rejected like empty input.
        if (TextUtils.isEmpty(content)) {
            showToast("广告词不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        if ("edit".equals(flag)) {
            // The update carries the existing id; adding sends content only.
            params.put("id", String.valueOf(marketRollWord.getId()));
            submit(AppConst.UPDATE_MARKET_ROLL_WORD, params);
        } else {
            submit(AppConst.ADD_MARKET_ROLL_WORD, params);
        }
    }

    /**
     * Callers pass only their own fields; the user's identity is added here for every request.
     */
    private void submit(String url, Map<String, String> params) {
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        post(this, url, params, jo -> {
            showToast("操作成功");
            // Closing on success returns to the previous page without a result.
            finish();
        });
    }

    private void showToast(String text) {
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
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_delete:
                new CommomDialog(this, "确定删除吗？", (dialog, confirm) -> {
                    dialog.dismiss();
                    if (confirm) {
                        Map<String, String> params = new HashMap<>();
                        params.put("id", String.valueOf(marketRollWord.getId()));
                        submit(AppConst.DELETE_MARKET_ROLL_WORD, params);
                    }
                }).setTitle("提示").show();
                break;
        }
    }
}
