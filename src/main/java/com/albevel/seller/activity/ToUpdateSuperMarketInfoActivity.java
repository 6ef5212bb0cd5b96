/*
 * Edits one store's name and address, keyed by the machine sn from the intent. load fetches the
 * store, fills the two fields and shows its image or a placeholder. submit posts the trimmed
 * fields back and closes on success. superMarket is set only by a successful load, and the image
 * tap uses it to open a full-size viewer.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SuperMarket;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.ImageUtils;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改门店信息：名称、地址；点门店图片查看大图
 */
public class ToUpdateSuperMarketInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Sent in every request and shown unchanged on screen.
     */
    private String sn;
    /**
     * Null until load succeeds; the image tap checks it before use.
     */
    private SuperMarket superMarket;
    private EditText nameEt;
    private EditText addressEt;
    private ImageView marketImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_update_super_market_info);
        sn = getIntent().getStringExtra("sn");
        nameEt = (EditText) findViewById(R.id.et_name);
        addressEt = (EditText) findViewById(R.id.et_address);
        marketImg = (ImageView) findViewById(R.id.iv_market_img);
        ((TextView) findViewById(R.id.tv_sn)).setText(sn);
        marketImg.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        load();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        OkHttpUtils.post().url(AppConst.MY_SUPER_MARKET_INFO).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jo = JSON.parseObject(response);
                // A non-zero errorCode stops here with the server message, leaving the fields
                // empty.
                if (jo.getIntValue("errorCode") != 0) {
                    showToast(jo.getString("errorMessage"));
                    return;
                }
                String superMarketJson = jo.getString("superMarket");
                // A success reply without the store object is reported as a data error, and
                // superMarket stays null.
                if (TextUtils.isEmpty(superMarketJson)) {
                    showToast("数据异常");
                    return;
                }
                superMarket = JsonUtils.toObject(superMarketJson, SuperMarket.class);
                nameEt.setText(superMarket.getName());
                addressEt.setText(superMarket.getAddress());
                // An empty image path shows the bundled placeholder instead of loading an image.
                if (TextUtils.isEmpty(superMarket.getMarketImage())) {
                    marketImg.setImageDrawable(getResources().getDrawable(R.drawable.image_empty2));
                } else {
                    ImageUtils.displayImage(ToUpdateSuperMarketInfoActivity.this, superMarket.getMarketImage(), marketImg);
                }
            }
        });
    }

    /**
     * Sends only sn and the two trimmed fields, nothing from superMarket, so it does not depend on
     * load having finished.
     */
    private void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        params.put("name", nameEt.getText().toString().trim());
        params.put("address", addressEt.getText().toString().trim());
        OkHttpUtils.post().url(AppConst.UPDATE_SUPER_MARKET_INFO).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jo = JSON.parseObject(response);
                if (jo.getIntValue("errorCode") == 0) {
                    showToast("操作成功");
                    // Closes on success without setting a result.
                    finish();
                } else {
                    showToast(jo.getString("errorMessage"));
                }
            }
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
            case R.id.btn_submit:
                submit();
                break;
            case R.id.iv_market_img:
                // Does nothing until a store with an image has been loaded, so tapping the
                // placeholder has no effect.
                if (superMarket != null && !TextUtils.isEmpty(superMarket.getMarketImage())) {
                    // The viewer receives a one-item list and starts at index 0.
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(superMarket.getMarketImage());
                    Intent intent = new Intent(this, BigImageActivity.class);
                    intent.putStringArrayListExtra("imageList", imageList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
                break;
        }
    }
}
