/*
 * Form for a product name with a category, cost price, sales price and sort order. onCreate calls
 * the overridable layoutId, initView and loadData in that order. loadData requests the category
 * tree, and dealCategorys fills the spinner behind a placeholder entry. Saving goes through
 * confirmThenPost, which asks in a dialog, validates with formParams, merges extra parameters and
 * posts, closing the screen on success.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.ProductCategory;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.custom.MoneyEditInputFilter;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 新增商品名称（保存后待审）；ProductNameInfoActivity 用同一表单查看和修改
 */
public class ToAddProductNameActivity extends Activity implements View.OnClickListener {

    protected EditText nameEt;
    protected EditText costPriceEt;
    protected EditText priceEt;
    protected EditText orderEt;
    protected Spinner categorySpinner;
    protected List<ProductCategory> productCategorys; // 商品分类树
    private List<String> categoryStrings;
    private ArrayAdapter<String> categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId runs before initView, so any overriding layout must still contain every view id
        // that initView looks up.
        setContentView(layoutId());
        initView();
        loadData();
    }

    protected int layoutId() {
        return R.layout.activity_to_add_product_name;
    }

    protected void initView() {
        nameEt = (EditText) findViewById(R.id.et_name);
        costPriceEt = (EditText) findViewById(R.id.et_cost_price);
        priceEt = (EditText) findViewById(R.id.et_price);
        orderEt = (EditText) findViewById(R.id.et_order);
        // One filter array is shared by both price fields; the name and order fields are left
        // unfiltered.
        InputFilter[] filters = {new MoneyEditInputFilter()};
        costPriceEt.setFilters(filters);
        priceEt.setFilters(filters);

        productCategorys = new ArrayList<>();
        categoryStrings = new ArrayList<>();
        // Index 0 is always this placeholder, so spinner position p maps to productCategorys.get(p
        // - 1).
        categoryStrings.add("请选择");
        categorySpinner = (Spinner) findViewById(R.id.spinner_category);
        categoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, categoryStrings);
        categoryAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        categorySpinner.setAdapter(categoryAdapter);

        findViewById(R.id.img_back).setOnClickListener(this);
    }

    protected void loadData() {
        // The save button is wired here rather than in initView, so an override of loadData
        // decides whether it becomes active.
        findViewById(R.id.btn_save).setOnClickListener(this);
        post(this, AppConst.TO_ADD_PRODUCT_NAME, baseParams(), jo -> dealCategorys(jo));
    }

    /**
     * 商品分类树放入下拉框（"请选择" 在前）
     */
    protected void dealCategorys(JSONObject jo) {
        // Cleared first so that a reload replaces the list instead of appending to it.
        productCategorys.clear();
        String json = jo.getString("productCategoryTree");
        // getString yields null when the key is missing; isEmpty covers both null and empty,
        // leaving the list empty.
        if (!TextUtils.isEmpty(json)) {
            productCategorys.addAll(JsonUtils.toList(json, ProductCategory.class));
        }
        // Removes every entry after the placeholder, keeping the names aligned with
        // productCategorys by the one-place offset.
        categoryStrings.subList(1, categoryStrings.size()).clear();
        for (ProductCategory category : productCategorys) {
            categoryStrings.add(category.getName());
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * 检查表单，通过时返回要提交的参数，否则提示并返回 null
     */
    protected Map<String, String> formParams() {
        int position = categorySpinner.getSelectedItemPosition();
        String name = nameEt.getText().toString().trim();
        String costPrice = costPriceEt.getText().toString().trim();
        String price = priceEt.getText().toString().trim();
        String order = orderEt.getText().toString().trim();
        String message = null;
        // position is -1 with no selection and 0 on the placeholder, and both fail here. Choosing
        // the third real category gives position 3, so categoryId comes from
        // productCategorys.get(2).
        if (position < 1) {
            message = "请选择商品分类";
        } else if (TextUtils.isEmpty(name)) {
            message = "商品名称不能为空";
        } else if (TextUtils.isEmpty(costPrice)) {
            message = "成本价不能为空";
        } else if (TextUtils.isEmpty(price)) {
            message = "销售价不能为空";
        } else if (TextUtils.isEmpty(order)) {
            message = "排序号不能为空";
        }
        // Only the first failing field sets message, so the user sees and fixes one problem at a
        // time.
        if (message != null) {
            showToast(message);
            return null;
        }
        Map<String, String> params = baseParams();
        params.put("categoryId", String.valueOf(productCategorys.get(position - 1).getId()));
        params.put("name", name);
        params.put("costPrice", costPrice);
        params.put("price", price);
        params.put("order", order);
        return params;
    }

    protected Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    /**
     * 确认后提交；成功提示 "操作成功" 并关闭
     */
    protected void confirmThenPost(String content, final String url, final boolean checkForm, final Map<String, String> extra) {
        new CommomDialog(this, content, (dialog, confirm) -> {
            // The dialog closes before validation, so a validation toast appears after it is gone
            // and the user has to press save again.
            dialog.dismiss();
            if (!confirm) {
                return;
            }
            // checkForm chooses between the validated form and only the account fields, for
            // actions that need no form input.
            Map<String, String> params = checkForm ? formParams() : baseParams();
            if (params == null) {
                return;
            }
            // extra is merged last, so its keys overwrite form keys of the same name.
            params.putAll(extra);
            post(this, url, params, jo -> {
                showToast("操作成功");
                finish();
            });
        }).setTitle("提示").show();
    }

    protected void showToast(String text) {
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
                // An empty extra map means only the form fields and account fields are sent.
                confirmThenPost("确定保存吗？", AppConst.ADD_PRODUCT_NAME, true, new HashMap<String, String>());
                break;
            default:
                break;
        }
    }
}
