/*
 * Edits one template slot that arrives as JSON in the intent extra "slotInfoJson" and hands the
 * edited slot back as JSON under "templateSlotInfoJson" with result code 10031. initViews decodes
 * the slot and an optional category list from "productCategoryJson", fills the form and wires two
 * dependent spinners. Picking a category calls loadProductNames, which posts to the server and
 * refills the product-name spinner; picking a product name copies its cost and sale price into the
 * form. Both spinner string lists keep a placeholder at index 0, so adapter position p maps to
 * model list index p - 1. productCategoryId and productNameId, with 0 meaning nothing chosen, are
 * the shared state that update validates and writes back, and touches outside a focused EditText
 * hide the soft keyboard.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.ProductCategory;
import com.albevel.seller.bean.ProductName;
import com.albevel.seller.bean.TemplateSlotInfo;
import com.albevel.seller.custom.MoneyEditInputFilter;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ToUpdateTemplateSlotInfoActivity extends Activity implements View.OnClickListener {

    private Spinner productCategorySpinner;
    private Spinner productNameSpinner;

    /**
     * Each adapter is built over productCategoryStrings or productNameStrings, so those lists must
     * be changed in place and followed by notifyDataSetChanged; assigning a new list to the field
     * would leave the spinner showing the old entries.
     */
    private ArrayAdapter<String> productCategoryAdapter;
    private ArrayAdapter<String> productNameAdapter;

    //一级分类
    private List<ProductCategory> productCategorys;
    //商品名称列表
    private List<ProductName> productNames;
    //页面数据对象
    private TemplateSlotInfo templateSlotInfo;

    //配置的一级分类的id
    private Long productCategoryId = 0L;
    //选中的商品名称的id
    private Long productNameId = 0L;

    /**
     * 界面控件
     */
    private TextView slotIndexTv;
    private EditText slotPriceEt;
    private TextView costPriceTv;
    private EditText slotCountEt;
    private EditText slotCapacityEt;
    private RadioButton slotOnUseRadio;
    private RadioButton slotOnNotUseRadio;
    private RadioButton slotFaultOkRadio;
    private RadioButton slotFaultFailRadio;

    /**
     * 加载了商品一级分类后，构造的商品一级分类的字符串
     * 仅仅用作让用户选择
     */
    private List<String> productCategoryStrings;

    /**
     * 加载完商品之后，构造的商品名字的字符串
     */
    private List<String> productNameStrings;

    /**
     * 是否是第一次加载，如果是第一次加载，则对应的Spinner在onItemSelected之后，不发送请求
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_update_template_slot_info);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancels OkHttp requests tagged with this activity, so a pending product-name response is not
     * delivered after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        finish();
    }

    /**
     * Order matters here: the model lists and ids are filled before the spinners get their
     * adapters, and the adapters are set before the saved selections are restored through
     * setSelection.
     */
    private void initViews() {
        productCategoryStrings = new ArrayList<>();
        productNames = new ArrayList<>();
        productNameStrings = new ArrayList<>();
        // The placeholder goes in first, so real names start at index 1 and line up with
        // productCategorys and productNames shifted by one.
        productCategoryStrings.add("请选择");
        productNameStrings.add("请选择");
        Intent intent = getIntent();
        String productCategoryJson = intent.getStringExtra("productCategoryJson");
        // A missing or empty extra leaves productCategorys as an empty list, so the later restore
        // loop simply runs zero times.
        if (!TextUtils.isEmpty(productCategoryJson)) {
            productCategorys = JsonUtils.toList(productCategoryJson, ProductCategory.class);
            for (ProductCategory productCategory : productCategorys) {
                productCategoryStrings.add(productCategory.getName());
            }
        } else {
            productCategorys = new ArrayList<>();
        }

        String slotInfoJson = intent.getStringExtra("slotInfoJson");
        templateSlotInfo = JsonUtils.toObject(slotInfoJson, TemplateSlotInfo.class);
        // The product-name choices are seeded from the list stored on the slot itself, which
        // avoids a request when the screen opens.
        if (templateSlotInfo.getProductNameList() != null && templateSlotInfo.getProductNameList().size() > 0) {
            productNames = templateSlotInfo.getProductNameList();
            for (ProductName productName : productNames) {
                productNameStrings.add(productName.getName());
            }
        }
        // Null ids keep the default 0L, which update and the listeners read as nothing chosen.
        if (templateSlotInfo.getProductCategoryId() != null) {
            productCategoryId = templateSlotInfo.getProductCategoryId();
        }
        if (templateSlotInfo.getProductNameId() != null) {
            productNameId = templateSlotInfo.getProductNameId();
        }

        slotIndexTv = (TextView) findViewById(R.id.tv_slot_index);
        slotPriceEt = (EditText) findViewById(R.id.et_slot_price);
        costPriceTv = (TextView) findViewById(R.id.tv_cost_price);
        slotCountEt = (EditText) findViewById(R.id.et_slot_count);
        slotCapacityEt = (EditText) findViewById(R.id.et_slot_capacity);
        slotOnUseRadio = (RadioButton) findViewById(R.id.radio_slot_on_use);
        slotOnNotUseRadio = (RadioButton) findViewById(R.id.radio_slot_on_not_use);
        slotFaultOkRadio = (RadioButton) findViewById(R.id.radio_slot_fault_ok);
        slotFaultFailRadio = (RadioButton) findViewById(R.id.radio_slot_fault_fail);

        slotIndexTv.setText(String.valueOf(templateSlotInfo.getSlotIndex()));
        if (templateSlotInfo.getSlotPrice() != null) {
            // Prices are shown with two decimals, rounding half up: a stored 3.456 shows as "3.46"
            // and 5 shows as "5.00".
            slotPriceEt.setText(templateSlotInfo.getSlotPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        if (templateSlotInfo.getCostPrice() != null) {
            costPriceTv.setText(templateSlotInfo.getCostPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        if (templateSlotInfo.getSlotCount() != null) {
            slotCountEt.setText(String.valueOf(templateSlotInfo.getSlotCount()));
        }
        if (templateSlotInfo.getSlotCapacity() != null) {
            slotCapacityEt.setText(String.valueOf(templateSlotInfo.getSlotCapacity()));
        }
        // Both radios of each pair are set explicitly, so exactly one of them starts checked.
        if (templateSlotInfo.getIsOnUse()) {
            slotOnUseRadio.setChecked(true);
            slotOnNotUseRadio.setChecked(false);
        } else {
            slotOnUseRadio.setChecked(false);
            slotOnNotUseRadio.setChecked(true);
        }

        // A true fault flag checks the fail radio; false checks the ok radio.
        if (templateSlotInfo.getIsFaultFlag()) {
            slotFaultOkRadio.setChecked(false);
            slotFaultFailRadio.setChecked(true);
        } else {
            slotFaultOkRadio.setChecked(true);
            slotFaultFailRadio.setChecked(false);
        }

        productCategorySpinner = (Spinner) findViewById(R.id.spinner_product_category);
        productCategoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, productCategoryStrings);
        productCategoryAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        productCategorySpinner.setAdapter(productCategoryAdapter);
        productCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int postion, long id) {
                // While isFirstLoad is true, category callbacks are ignored, so the callback
                // caused by restoring the saved category cannot call loadProductNames, which would
                // clear the restored name list and reset productNameId to 0.
                if (!isFirstLoad) {
                    String name = productCategoryStrings.get(postion);
                    // Choosing the placeholder clears the name side: the list shrinks back to the
                    // placeholder alone and the name id returns to 0.
                    if (name.equals("请选择")) {
                        productCategoryId = 0L;
                        productNames.clear();
                        productNameStrings.clear();
                        productNameStrings.add("请选择");
                        productNameAdapter.notifyDataSetChanged();
                        productNameSpinner.setSelection(0, true);
                        productNameId = 0L;
                    } else {
                        // The placeholder shift applies here: position 3 maps to
                        // productCategorys.get(2).
                        ProductCategory productCategory = productCategorys.get(postion - 1);
                        productCategoryId = productCategory.getId();
                        // 加载商品名称
                        loadProductNames();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        productNameSpinner = (Spinner) findViewById(R.id.spinner_product_name);
        productNameAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, productNameStrings);
        productNameAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        productNameSpinner.setAdapter(productNameAdapter);
        productNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int postion, long id) {
                // Only this listener clears isFirstLoad. Its first callback does nothing else, so
                // restoring the saved product does not overwrite the slot's stored prices with the
                // product's own prices.
                if (!isFirstLoad) {
                    String name = productNameStrings.get(postion);
                    if (name.equals("请选择")) {
                        productNameId = 0L;
                    } else {
                        ProductName productName = productNames.get(postion - 1);
                        productNameId = productName.getId();
                        //填充成本价
                        if (productName.getCostPrice() != null) {
                            // Picking a product replaces both prices with that product's values,
                            // or blanks each one the product lacks. Any price the user typed
                            // earlier is lost.
                            costPriceTv.setText(productName.getCostPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        } else {
                            costPriceTv.setText("");
                        }
                        // 填充售价
                        if (productName.getPrice() != null) {
                            slotPriceEt.setText(productName.getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        } else {
                            slotPriceEt.setText("");
                        }
                    }
                } else {
                    isFirstLoad = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // One filter array is shared by the price field and the cost view.
        InputFilter[] filters = {new MoneyEditInputFilter()};
        slotPriceEt.setFilters(filters);
        costPriceTv.setFilters(filters);

        // Restores the saved category by matching ids. The spinner position is i + 1 because of
        // the placeholder.
        if (templateSlotInfo.getProductCategoryId() != null) {
            for (int i = 0; i < productCategorys.size(); i++) {
                if (productCategorys.get(i).getId().equals(productCategoryId)) {
                    productCategorySpinner.setSelection(i + 1, true);
                    break;
                }
            }
        }

        // The saved product can only be reselected when the slot carried its own product-name
        // list. Otherwise the spinner stays on the placeholder while productNameId keeps the saved
        // id.
        if (templateSlotInfo.getProductNameId() != null) {
            if (productNames != null && productNames.size() > 0) {
                for (int i = 0; i < productNames.size(); i++) {
                    if (productNames.get(i).getId().equals(productNameId)) {
                        productNameSpinner.setSelection(i + 1, true);
                        break;
                    }
                }
            }
        }

        findViewById(R.id.btn_slot_info_update).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * 根据商品一级分类的id加载商品名字列表
     */
    private void loadProductNames() {
        // The request sends the logged-in uid and mobile from CommonInfo together with the
        // currently chosen category id.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("productCategoryId", String.valueOf(productCategoryId));
        OkHttpUtils.post().url("https://seller.example/mobile/find_productName_by_categoryId.html")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Network failures show the exception message in a long, centred toast and leave
                // the current name list untouched.
                Toast toast = Toast.makeText(ToUpdateTemplateSlotInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int i) {
                // The response is a JSON object; errorCode 0 means success, and any other code
                // shows errorMessage and changes nothing.
                JSONObject json = JSON.parseObject(response);
                int errorCode = json.getIntValue("errorCode");
                String errorMessage = json.getString("errorMessage");
                if (errorCode == 0) {
                    //加载数据成功
                    productNames.clear();
                    productNameStrings.clear();
                    String pns = json.getString("pns");
                    // An empty or absent "pns" leaves only the placeholder, so the name spinner
                    // offers no products for that category.
                    if (pns != null && !"".equals(pns)) {
                        productNames.addAll(JsonUtils.toList(pns, ProductName.class));
                        productNameStrings.add("请选择");
                        for (ProductName productName : productNames) {
                            productNameStrings.add(productName.getName());
                        }
                        productNameAdapter.notifyDataSetChanged();
                    } else {
                        productNameStrings.add("请选择");
                        productNameAdapter.notifyDataSetChanged();
                    }
                    // After a reload the selection returns to the placeholder and the id to 0, so
                    // the user has to pick a product from the new category before saving an in-use
                    // slot.
                    productNameSpinner.setSelection(0, true);
                    productNameId = 0L;
                } else {
                    Toast toast = Toast.makeText(ToUpdateTemplateSlotInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Validates the form and copies it onto templateSlotInfo, then returns it to the caller and
     * closes. Any failed check shows a short toast and returns before anything is written.
     */
    private void update(Activity activity) {
        // The required-field checks run only for a slot marked in use; a slot not in use can be
        // saved with no product and with blank fields.
        if (slotOnUseRadio.isChecked()) {//启用货道
            if (productNameId.equals(0L)) {
                Toast toast = Toast.makeText(ToUpdateTemplateSlotInfoActivity.this, "请选择商品名称", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            if (TextUtils.isEmpty(slotPriceEt.getText().toString())) {
                Toast toast = Toast.makeText(ToUpdateTemplateSlotInfoActivity.this, "销售价不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            if (TextUtils.isEmpty(slotCountEt.getText().toString())) {
                Toast toast = Toast.makeText(ToUpdateTemplateSlotInfoActivity.this, "货道库存不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            if (TextUtils.isEmpty(slotCapacityEt.getText().toString())) {
                Toast toast = Toast.makeText(ToUpdateTemplateSlotInfoActivity.this, "货道容量不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Stock may not exceed capacity: stock 12 with capacity 10 is rejected, while 10 with
            // 10 passes.
            if (Integer.parseInt(slotCountEt.getText().toString()) > Integer.parseInt(slotCapacityEt.getText().toString())) {
                Toast toast = Toast.makeText(ToUpdateTemplateSlotInfoActivity.this, "货道库存不能大于货道容量", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }
        // The 0 sentinel is stored as null, so the returned JSON carries no category id.
        if (productCategoryId == 0) {
            templateSlotInfo.setProductCategoryId(null);
        } else {
            templateSlotInfo.setProductCategoryId(productCategoryId);
        }

        // The product's name and image are copied from the matching entry in productNames, and
        // that list is saved on the slot so it goes back in the returned JSON.
        if (productNameId != 0) {
            templateSlotInfo.setProductNameId(productNameId);
            for (ProductName productName : productNames) {
                if (productName.getId().equals(productNameId)) {
                    templateSlotInfo.setGoodsName(productName.getName());
                    templateSlotInfo.setGoodsImage(productName.getProductImg());
                    break;
                }
            }
            templateSlotInfo.setProductNameList(productNames);
        } else {
            // With no product chosen, every product-related field is cleared together.
            templateSlotInfo.setProductNameId(null);
            templateSlotInfo.setGoodsName(null);
            templateSlotInfo.setGoodsImage(null);
            templateSlotInfo.setProductNameList(null);
        }
        // A blank field becomes null instead of a number, so a slot not in use can carry empty
        // values.
        if (TextUtils.isEmpty(slotPriceEt.getText().toString().trim())) {
            templateSlotInfo.setSlotPrice(null);
        } else {
            templateSlotInfo.setSlotPrice(new BigDecimal(slotPriceEt.getText().toString().trim()));
        }
        if (TextUtils.isEmpty(costPriceTv.getText().toString())) {
            templateSlotInfo.setCostPrice(null);
        } else {
            templateSlotInfo.setCostPrice(new BigDecimal(costPriceTv.getText().toString()));
        }
        if (TextUtils.isEmpty(slotCountEt.getText().toString())) {
            templateSlotInfo.setSlotCount(null);
        } else {
            templateSlotInfo.setSlotCount(new Integer(slotCountEt.getText().toString()));
        }
        if (TextUtils.isEmpty(slotCapacityEt.getText().toString())) {
            templateSlotInfo.setSlotCapacity(null);
        } else {
            templateSlotInfo.setSlotCapacity(new Integer(slotCapacityEt.getText().toString()));
        }
        // If neither radio of a pair is checked, the slot keeps the value it arrived with.
        if (slotOnUseRadio.isChecked()) {
            templateSlotInfo.setIsOnUse(true);
        } else if (slotOnNotUseRadio.isChecked()) {
            templateSlotInfo.setIsOnUse(false);
        }
        if (slotFaultOkRadio.isChecked()) {
            templateSlotInfo.setIsFaultFlag(false);
        } else if (slotFaultFailRadio.isChecked()) {
            templateSlotInfo.setIsFaultFlag(true);
        }

        // The result reuses the launching intent with the JSON added as an extra.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("templateSlotInfoJson", JsonUtils.toJson(templateSlotInfo, null));
        intent.putExtras(bundle);
        setResult(10031, intent);
        finish();
    }

    /**
     * 点击屏幕其他区域隐藏软键盘的代码
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked. The event is always passed on to super, so other
        // touch handling is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // bounds in window coordinates.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch on the edge counts as outside: for a field at
            // left 20 and width 100, right is 120 and a touch at x = 120 hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        // The save button runs update; the back image closes the screen without setting a result.
        switch (view.getId()) {
            case R.id.btn_slot_info_update:
                update(this);
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
