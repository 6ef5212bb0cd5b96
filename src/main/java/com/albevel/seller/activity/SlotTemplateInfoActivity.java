/*
 * Loads one slot template by the id passed in the launching intent, shows its name, sort order,
 * category and slot list, and lets the user edit or delete it. onCreate builds the views and
 * adapters in initView, then loadData posts to the server; the response fills the category list,
 * the product category tree and the slot list in place, then dealData copies template fields into
 * the form. Slot rows are edited on a separate screen, and its result is merged back in
 * onActivityResult. The slot count dialog grows or shrinks the list locally. Nothing reaches the
 * server until update() validates the form and posts it, or delete() posts the id.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.ProductCategory;
import com.albevel.seller.bean.SlotTemplate;
import com.albevel.seller.bean.SlotTemplateCategory;
import com.albevel.seller.bean.TemplateSlotInfo;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.custom.NoScrollListView;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

// 贩卖机货道模板详情
public class SlotTemplateInfoActivity extends Activity implements View.OnClickListener {
    private EditText nameEt;
    private EditText orderEt;
    /**
     * Read once from the intent in onCreate and sent as the "id" parameter on the load, update and
     * delete requests; it is 0 when the intent carries no "id" extra.
     */
    private long id; // 模板id
    private Spinner categorySpinner; // 模板分类下拉框
    /**
     * 0 means no category is chosen. The spinner placeholder sets it back to 0, and update()
     * refuses to send while it is 0.
     */
    private Long categoryId = 0L; // 所属分类id
    private List<SlotTemplateCategory> slotTemplateCategorys; // 模板分类列表
    /**
     * Spinner labels: index 0 is the placeholder "请选择", and index k + 1 is the name of
     * slotTemplateCategorys.get(k). Both lists are cleared and refilled in place so that the bound
     * ArrayAdapter keeps seeing them.
     */
    private List<String> categoryStrings; // 模板分类名称列表
    private ArrayAdapter<String> categoryAdapter; // 模板分类下拉适配器

    /**
     * Mirrors the slot list size after dealData. The slot count dialog compares new input against
     * it and updates it after resizing the list.
     */
    private int slotCount = 0; // 货道数量

    /**
     * Reassigned in initView. After that, every later change is made in place, so
     * templateSlotInfoAdapter stays bound to this same list.
     */
    private List<TemplateSlotInfo> templateSlotInfos;
    private CommonAdapter<TemplateSlotInfo> templateSlotInfoAdapter;
    private NoScrollListView templateSlotInfoListView;

    /**
     * Filled by loadData and only passed on, as JSON, to the slot edit screen.
     */
    private List<ProductCategory> productCategorys; // 商品分类树

    /**
     * Set only when the load response carries a "slotTemplate" value; dealData reads it.
     */
    private SlotTemplate slotTemplate;


    /**
     * initView must run before loadData, because the load callback writes into the lists and
     * adapters that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slot_template_info);

        // Falls back to 0 when the intent has no "id" extra; the request is still sent with that
        // value.
        id = getIntent().getLongExtra("id", 0L);

        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        templateSlotInfos = new ArrayList<>();
        productCategorys = new ArrayList<>();

        nameEt = findViewById(R.id.et_name);
        orderEt = findViewById(R.id.et_order);
        categorySpinner = findViewById(R.id.spinner_category);

        //绑定适配器和值
        slotTemplateCategorys = new ArrayList<>();
        categoryStrings = new ArrayList<>();
        // Backed directly by categoryStrings, so later changes to that list show up after
        // notifyDataSetChanged.
        categoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, categoryStrings);
        categoryAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        categorySpinner.setAdapter(categoryAdapter);

        //绑定 Spinner 的监听器
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is recognised by its text, not by its position.
                if (categoryStrings.get(position).equals("请选择")) {
                    categoryId = 0L;
                } else {
                    // Spinner positions are shifted by one for the placeholder. For example,
                    // position 3 maps to slotTemplateCategorys index 2.
                    SlotTemplateCategory category = slotTemplateCategorys.get(position - 1);
                    categoryId = category.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        templateSlotInfoListView = findViewById(R.id.listView_slot_infos);
        // The adapter below is bound to this list, not to the one created a few lines above.
        templateSlotInfos = new ArrayList<>();
        templateSlotInfoListView.setAdapter(templateSlotInfoAdapter = new CommonAdapter<TemplateSlotInfo>(this, templateSlotInfos, R.layout.item_template_slot_info) {
            @Override
            public void convert(ViewHolder helper, TemplateSlotInfo item) {
                // An empty image URL shows the local placeholder drawable instead of loading a
                // URL.
                if (!TextUtils.isEmpty(item.getGoodsImage())) {
                    helper.setImageByUrl(R.id.img_product, item.getGoodsImage());
                } else {
                    ImageView imageView = (ImageView) helper.getView(R.id.img_product);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_empty2)); // 设置为默认的图片
                }
                if (TextUtils.isEmpty(item.getGoodsName())) {
                    helper.setText(R.id.tv_product_name, "无商品名称");
                } else {
                    helper.setText(R.id.tv_product_name, item.getGoodsName());
                }
                helper.setText(R.id.tv_slot_index, String.valueOf(item.getSlotIndex()));
                // A null price is shown as "-" rather than "null".
                if (item.getCostPrice() == null) {
                    helper.setText(R.id.tv_product_cost, "-");
                } else {
                    helper.setText(R.id.tv_product_cost, String.valueOf(item.getCostPrice()));
                }
                if (item.getSlotPrice() == null) {
                    helper.setText(R.id.tv_product_price, "-");
                } else {
                    helper.setText(R.id.tv_product_price, String.valueOf(item.getSlotPrice()));
                }
                // 库存容量
                if (item.getSlotCount() == null || item.getSlotCapacity() == null) {
                    helper.setText(R.id.tv_product_count, "-/-");
                } else {
                    // Shows stock over capacity, e.g. count 3 and capacity 10 give "3/10". If
                    // either value is null, the row shows "-/-" instead.
                    helper.setText(R.id.tv_product_count, item.getSlotCount() + "/" + item.getSlotCapacity());
                }
                // 启用/未启用
                TextView onUseTv = (TextView) helper.getView(R.id.tv_slot_on_use);
                // Enabled slots are drawn in gray; disabled ones in red so they stand out.
                if (item.getIsOnUse()) { // 启用
                    onUseTv.setText("启用");
                    onUseTv.setTextColor(getResources().getColor(R.color.dimgray));
                } else { // 未启用
                    onUseTv.setText("未启用");
                    onUseTv.setTextColor(getResources().getColor(R.color.light_red));
                }
                // 故障
                TextView faultFlagTv = (TextView) helper.getView(R.id.tv_slot_fault_flag);
                if (item.getIsFaultFlag()) { // 故障
                    faultFlagTv.setText("故障");
                    faultFlagTv.setTextColor(getResources().getColor(R.color.light_red));
                } else { // 无故障
                    faultFlagTv.setText("无故障");
                    faultFlagTv.setTextColor(getResources().getColor(R.color.dimgray));
                }
            }
        });

        templateSlotInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object is serialized to JSON, so the edit screen works on a copy.
                // Changes only come back through onActivityResult.
                TemplateSlotInfo item = (TemplateSlotInfo) parent.getAdapter().getItem(position);
                // 修改当前货道信息
                Intent intent = new Intent(SlotTemplateInfoActivity.this, ToUpdateTemplateSlotInfoActivity.class);
                // 点击项的指定货道
                intent.putExtra("slotInfoJson", JsonUtils.toJson(item, null));
                // 当前模板的商品分类树
                intent.putExtra("productCategoryJson", JsonUtils.toJson(productCategorys, null));
                // Request code 10030 is the one onActivityResult checks before merging an edited
                // slot.
                startActivityForResult(intent, 10030);
            }
        });

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_build_number).setOnClickListener(this);
    }

    /**
     * Must run after the category and slot lists are filled, because it reads both to pick the
     * spinner entry and to set slotCount.
     */
    private void dealData() {
        nameEt.setText(slotTemplate.getName());
        orderEt.setText(String.valueOf(slotTemplate.getOrder()));

        categoryId = slotTemplate.getCategoryId(); // 模板分类id
        // Keeps slotCount equal to the loaded list size, so the slot count dialog starts from the
        // real number of slots.
        slotCount = templateSlotInfos.size(); // 模板的货道数量

        for (int i = 0; i < slotTemplateCategorys.size(); i++) {
            if (slotTemplateCategorys.get(i).getId().equals(categoryId)) {
                // Adds one to skip the placeholder. For example, a matching category at index 2
                // selects spinner position 3. The listener then fires and sets categoryId to the
                // same id again. If no category matches, the spinner stays where it was, while
                // categoryId still holds the loaded value.
                categorySpinner.setSelection(i + 1, true);
                break;
            }
        }

        // Redraws the slot rows after templateSlotInfos was refilled in the load callback.
        templateSlotInfoAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // 首先访问服务器
        Map<String, String> map = new HashMap<>();
        // The uid and mobile from CommonInfo go with every request here, together with the
        // template id.
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        map.put("id", String.valueOf(id));
        // The request runs asynchronously; the form stays empty until onResponse fills it.
        OkHttpUtils
                .post()
                .url("https://seller.example/mobile/to_update_slot_template.html")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is a JSON object carrying errorCode, errorMessage and the
                        // data keys read below.
                        JSONObject json = JSON.parseObject(response);
                        int errorCode = json.getIntValue("errorCode");
                        String errorMessage = json.getString("errorMessage");
                        // Only errorCode 0 is treated as success. Any other code shows the
                        // server's errorMessage, and the lists are left as they were.
                        if (errorCode == 0) {
                            // 模板分类集合
                            slotTemplateCategorys.clear();
                            categoryStrings.clear();
                            // A missing or empty category array still leaves the placeholder as
                            // the only spinner entry.
                            String slotTemplateCategoriesJson = json.getString("slotTemplateCategorys");
                            if (!TextUtils.isEmpty(slotTemplateCategoriesJson)) {
                                List<SlotTemplateCategory> templateCategoryList = JsonUtils.toList(slotTemplateCategoriesJson, SlotTemplateCategory.class);
                                slotTemplateCategorys.addAll(templateCategoryList);
                                // 有的放在模板、分类spinner
                                categoryStrings.add("请选择");
                                for (SlotTemplateCategory category : slotTemplateCategorys) {
                                    categoryStrings.add(category.getName());
                                }
                                // The adapter must be notified because categoryStrings was changed
                                // in place.
                                categoryAdapter.notifyDataSetChanged();
                            } else {
                                // In this branch categoryStrings gets the placeholder again, but
                                // the adapter is not notified.
                                categoryStrings.add("请选择");
                            }
                            // 商品分类树
                            productCategorys.clear();
                            String productCategoryTreeJson = json.getString("productCategoryTree");
                            if (!TextUtils.isEmpty(productCategoryTreeJson)) {
                                // The tree is not shown here; it is kept only to hand to the slot
                                // edit screen.
                                List<ProductCategory> categoryList = JsonUtils.toList(productCategoryTreeJson, ProductCategory.class);
                                productCategorys.addAll(categoryList);
                            }
                            // 货道集合
                            templateSlotInfos.clear();
                            String slotInfosJson = json.getString("templateSlotInfoList");
                            if (!TextUtils.isEmpty(slotInfosJson)) {
                                List<TemplateSlotInfo> slotInfoList = JsonUtils.toList(slotInfosJson, TemplateSlotInfo.class);
                                // Slots are appended in the order the server returns them. Later
                                // code uses list positions and slotIndex values, so this order
                                // matters.
                                templateSlotInfos.addAll(slotInfoList);
                            }
                            // 模板对象
                            String slotTemplateJson = json.getString("slotTemplate");
                            if (!TextUtils.isEmpty(slotTemplateJson)) {
                                slotTemplate = JsonUtils.toObject(slotTemplateJson, SlotTemplate.class);
                                // dealData is called last so that the categories and slots above
                                // are already in place. Without a template object, the form fields
                                // stay empty and slotCount stays 0.
                                dealData();
                            }
                        } else {
                            // errorMessage may be null here, in which case the toast has no text
                            // from the server.
                            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so one gesture can hide the keyboard at most once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch lands outside it.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // Window coordinates are used because the activity receives event positions relative
            // to its window.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // For example, an EditText at (40, 200) that is 300×60 keeps the keyboard for a touch
            // at (100, 230) but hides it for (100, 300). The comparisons are strict, so a touch
            // exactly on the edge counts as outside.
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                // A touch outside the focused EditText means the keyboard should close.
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A view that is not attached has no window token, so nothing is hidden in that case.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 更新模板信息
     */
    private void update() {
        // 商品分类
        if (categoryId.equals(0L)) {
            // The checks run in a fixed order (category, name, order, slots, each enabled slot).
            // The first failure shows a toast and sends nothing.
            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, "请选择所属分类", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 模板名称
        String name = nameEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, "模板名称不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 模板排序号
        String orderStr = orderEt.getText().toString();
        // Only emptiness is checked; the text is sent as typed, without parsing it as a number.
        if (orderStr.length() == 0) {
            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, "排序号不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 有无货道
        if (templateSlotInfos.size() == 0) {
            // A template whose list was shrunk to 0 slots cannot be saved.
            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, "无货道信息", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 模板所有启用的货道是否都选择了商品
        String errorMessage = "";
        // Disabled slots are skipped. For each enabled slot the fields are checked in the order
        // product category, price, stock, capacity, and the loop stops at the first gap. For
        // example, if enabled slot 3 has no price, the message is "货道:3,未填写的销售价".
        for (TemplateSlotInfo slotInfo : templateSlotInfos) {
            if (!slotInfo.getIsOnUse()) { // 忽略掉没有启用的货道
                continue;
            }
            if (slotInfo.getProductCategoryId() == null) { // 未选择商品分类
                errorMessage = "货道:" + slotInfo.getSlotIndex() + ",未选择的商品名称";
                break;
            }
            if (slotInfo.getSlotPrice() == null) { // 未填写销售价
                errorMessage = "货道:" + slotInfo.getSlotIndex() + ",未填写的销售价";
                break;
            }
            if (slotInfo.getSlotCount() == null) { // 未填写库存
                errorMessage = "货道:" + slotInfo.getSlotIndex() + ",未填写的货道库存";
                break;
            }
            if (slotInfo.getSlotCapacity() == null) { // 未填写容量
                errorMessage = "货道:" + slotInfo.getSlotIndex() + ",未填写的货道容量";
                break;
            }
        }
        // errorMessage stays empty only when every enabled slot passed all four checks.
        if (!errorMessage.equals("")) {
            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, errorMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // 更新
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
        // The filter leaves out display-only and lookup properties, so each slot is sent with its
        // index, product name id, price, stock, capacity and flags, among other fields.
        filter.getExcludes().add("slotTemplate"); // 排除 模板对象
        filter.getExcludes().add("productCategoryId"); // 排除 对应的商品类型
        filter.getExcludes().add("productNameList"); // 排除 对应的商品名称数组
        filter.getExcludes().add("costPrice"); // 排除 商品成本价
        filter.getExcludes().add("goodsName"); // 排除 对应的商品名称
        filter.getExcludes().add("goodsImage"); // 排除 对应的商品图片
        // The whole list is sent, disabled slots included, so the server receives the slot count
        // as set in the dialog.
        String templateSlotInfoJson = JsonUtils.toJson(templateSlotInfos, filter);
        // 然后访问服务器
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        map.put("categoryId", String.valueOf(categoryId));
        map.put("id", String.valueOf(id));
        map.put("name", name);
        // The order value is taken again from the field, which holds the same text that was
        // validated above.
        map.put("order", orderEt.getText().toString());
        // Slot data is sent as one JSON string parameter, not as separate form fields.
        map.put("templateSlotInfoJson", templateSlotInfoJson);
        OkHttpUtils
                .post()
                .url("https://seller.example/mobile/update_slot_template.html")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json = JSON.parseObject(response);
                        int errorCode = json.getIntValue("errorCode");
                        String errorMessage = json.getString("errorMessage");
                        if (errorCode == 0) {
                            // 给出提示信息：操作成功
                            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // On success the screen closes. The local edits are not reloaded here.
                            finish();
                        } else {
                            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * 删除当前的模板信息
     */
    private void delete() {
        // 然后访问服务器
        Map<String, String> map = new HashMap<>();
        // There is no local check before sending; the confirm dialog in onClick is the only gate.
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        map.put("id", String.valueOf(id));
        OkHttpUtils
                .post()
                .url("https://seller.example/mobile/delete_slot_template.html")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json = JSON.parseObject(response);
                        int errorCode = json.getIntValue("errorCode");
                        String errorMessage = json.getString("errorMessage");
                        if (errorCode == 0) {
                            // 给出提示信息：操作成功
                            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // The screen closes only after the server confirms the delete; on
                            // error it stays open.
                            finish();
                        } else {
                            Toast toast = Toast.makeText(SlotTemplateInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored by the switch below.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10030: {
                // Result code 10031 marks a saved slot. Any other result code leaves the list
                // unchanged.
                if (resultCode == 10031) {
                    // 更新货道
                    String slotInfoJson = data.getStringExtra("templateSlotInfoJson");
                    TemplateSlotInfo slotInfo = JsonUtils.toObject(slotInfoJson, TemplateSlotInfo.class);
                    for (TemplateSlotInfo info : templateSlotInfos) {
                        // The edited slot is matched by slotIndex. If no slot has that index,
                        // nothing changes.
                        if (info.getSlotIndex().equals(slotInfo.getSlotIndex())) {
                            // Fields are copied onto the existing object instead of replacing it,
                            // so the list and the adapter keep the same entries. slotIndex itself
                            // is not copied.
                            info.setProductCategoryId(slotInfo.getProductCategoryId());
                            info.setProductNameId(slotInfo.getProductNameId());

                            info.setGoodsName(slotInfo.getGoodsName());
                            info.setGoodsImage(slotInfo.getGoodsImage());

                            info.setProductNameList(slotInfo.getProductNameList());
                            info.setSlotPrice(slotInfo.getSlotPrice());
                            info.setCostPrice(slotInfo.getCostPrice());
                            info.setSlotCount(slotInfo.getSlotCount());
                            info.setSlotCapacity(slotInfo.getSlotCapacity());

                            info.setIsOnUse(slotInfo.getIsOnUse());
                            info.setIsFaultFlag(slotInfo.getIsFaultFlag());
                            break;
                        }
                    }
                    // Redraws the rows so the merged values show without reloading from the
                    // server.
                    templateSlotInfoAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: {
                finish();
                break;
            }
            case R.id.btn_update: {
                new CommomDialog(SlotTemplateInfoActivity.this, "确定修改吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // update() only starts an async request, so the dialog closes before
                            // the server answers.
                            update();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
                break;
            }
            case R.id.btn_delete: {
                new CommomDialog(SlotTemplateInfoActivity.this, "确定删除吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Like update, the dialog closes while the delete request is still
                            // pending; the activity finishes only on success.
                            delete();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
                break;
            }
            case R.id.btn_build_number: {
                // 生成货道编号
                final AlertDialog dialog = new AlertDialog.Builder(SlotTemplateInfoActivity.this).create();
                // The dialog is shown before setContentView, because the window's content is
                // replaced only after show.
                dialog.show();
                final Window window = dialog.getWindow();
                // The controls are looked up in the window's custom layout, not in the activity
                // layout.
                window.setContentView(R.layout.slot_template_build_number);

                final EditText slotCountEt = window.findViewById(R.id.et_slot_count);
                final Button confirmBtn = window.findViewById(R.id.btn_confirm);
                final Button cancelBtn = window.findViewById(R.id.btn_cancel);

                // 当前货道数量
                if (slotCount > 0) {
                    // The field is prefilled with the current count. A count of 0 leaves it blank,
                    // so the user must type a number.
                    slotCountEt.setText(String.valueOf(slotCount));
                } else {
                    slotCountEt.setText("");
                }
                // 让对话框中的输入框可以弹出软键盘
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the dialog receive input,
                // and the soft input mode opens the keyboard with the dialog.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Surrounding spaces are trimmed before the checks, so an input of only
                        // spaces counts as empty.
                        String slotCountStr = slotCountEt.getText().toString().trim();
                        if (slotCountStr.length() == 0) {
                            Toast.makeText(SlotTemplateInfoActivity.this, "请输入货道数量", Toast.LENGTH_SHORT).show();
                        } else if (Integer.valueOf(slotCountStr) < 0) {
                            // Negative values are rejected; 0 is accepted and clears the list.
                            Toast.makeText(SlotTemplateInfoActivity.this, "新货道数量必须大于等于0", Toast.LENGTH_SHORT).show();
                        } else if (Integer.valueOf(slotCountStr) == slotCount) {
                            // Entering the current count shows a message and leaves the dialog
                            // open.
                            Toast.makeText(SlotTemplateInfoActivity.this, "新货道数量跟原先货道数量一样", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reaching this point means the value is non-empty, at least 0, and
                            // different from slotCount.
                            int slotCountInt = Integer.valueOf(slotCountStr);
                            // To grow, new slots are appended with indices slotCount + 1 through
                            // the new count; for example, 4 → 6 adds slots 5 and 6, enabled and
                            // not faulty. To shrink, entries are removed from the end; for
                            // example, 6 → 4 removes list positions 5 and then 4.
                            if (slotCount < slotCountInt) {
                                // 在第 slotCount 个货道后面，需要添加 slotCountInt - slotCount 个货道
                                for (int i = slotCount + 1; i <= slotCountInt; i++) {
                                    // 默认值全部为 启用 -> true
                                    templateSlotInfos.add(new TemplateSlotInfo(i, true, false));
                                }
                            } else {
                                // 从最后一个货道开始，需要删除 slotCount - slotCountInt 个货道
                                for (int i = slotCount - 1; i >= slotCountInt; i--) {
                                    // Removing from the highest position down keeps the lower
                                    // positions fixed while the loop runs.
                                    templateSlotInfos.remove(i);
                                }
                            }
                            // slotCount is updated here so later dialogs and the equality check
                            // compare against the resized list.
                            slotCount = slotCountInt;
                            dialog.dismiss();

                            // The resize is local only; it reaches the server only through a later
                            // update().
                            templateSlotInfoAdapter.notifyDataSetChanged(); // 通知 货道信息适配器发生变化
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
