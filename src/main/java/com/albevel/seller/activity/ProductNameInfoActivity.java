/*
 * Turns the add-product-name form it extends into a view, update and delete page for one product
 * name. Its loadData override reads the id, wires the update and delete buttons and queries
 * TO_UPDATE_PRODUCT_NAME. The reply's categories go to the parent's dealCategorys before dealData
 * fills the form. Both buttons go through the parent's confirmThenPost with an id-only parameter
 * map.
 */
package com.albevel.seller.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.bean.ProductName;
import com.albevel.seller.util.ImageUtils;
import com.albevel.seller.util.JsonUtils;

import java.util.Collections;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 商品名称详情：查看、修改、删除
 */
public class ProductNameInfoActivity extends ToAddProductNameActivity {

    private long id; // 商品名称id

    @Override
    protected int layoutId() {
        return R.layout.activity_product_name_info;
    }

    @Override
    protected void loadData() {
        // 0 is used when no id extra is passed.
        id = getIntent().getLongExtra("id", 0L);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        Map<String, String> params = baseParams();
        params.put("id", String.valueOf(id));
        post(this, AppConst.TO_UPDATE_PRODUCT_NAME, params, jo -> {
            // Categories are handled first because dealData looks up the product's category in
            // productCategorys.
            dealCategorys(jo);
            ProductName productName = JsonUtils.toObject(jo.getString("productName"), ProductName.class);
            // Without a productName in the reply the form stays empty.
            if (productName != null) {
                dealData(productName);
            }
        });
    }

    private void dealData(ProductName productName) {
        nameEt.setText(productName.getName());
        // Null numbers show as an empty field, not as "null".
        costPriceEt.setText(productName.getCostPrice() == null ? "" : productName.getCostPrice().toString());
        priceEt.setText(productName.getPrice() == null ? "" : productName.getPrice().toString());
        orderEt.setText(productName.getOrder() == null ? "" : String.valueOf(productName.getOrder()));
        // 分类按名称对应到分类树
        for (int i = 0; i < productCategorys.size(); i++) {
            if (productCategorys.get(i).getName().equals(productName.getPcname())) {
                // Spinner positions run one ahead of productCategorys indices; e.g. category 0 is
                // selected at position 1.
                categorySpinner.setSelection(i + 1, true);
                break;
            }
        }
        ImageView imageView = (ImageView) findViewById(R.id.iv_product_img);
        if (TextUtils.isEmpty(productName.getProductImg())) {
            imageView.setImageResource(R.drawable.image_empty2);
        } else {
            ImageUtils.displayImage(this, productName.getProductImg(), imageView);
        }
        TextView statusTv = (TextView) findViewById(R.id.tv_status);
        // Status 0, 1 and 2 each set a label and color; any other value leaves the status text as
        // the layout set it.
        if (productName.getStatus() == 0) {
            statusTv.setText("待审");
            statusTv.setTextColor(getResources().getColor(R.color.orange));
        } else if (productName.getStatus() == 1) {
            statusTv.setText("审核通过");
            statusTv.setTextColor(getResources().getColor(R.color.light_green));
        } else if (productName.getStatus() == 2) {
            statusTv.setText("审核不通过");
            statusTv.setTextColor(getResources().getColor(R.color.light_red));
        }
    }

    @Override
    public void onClick(View v) {
        // singletonMap is immutable and is rebuilt on each click with the current id.
        Map<String, String> idParam = Collections.singletonMap("id", String.valueOf(id));
        switch (v.getId()) {
            case R.id.btn_update:
                confirmThenPost("确定修改吗？", AppConst.UPDATE_PRODUCT_NAME, true, idParam);
                break;
            case R.id.btn_delete:
                confirmThenPost("确定删除吗？", AppConst.DELETE_PRODUCT_NAME, false, idParam);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
