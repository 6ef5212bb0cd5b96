/*
 * Builds a screen where a seller fills in a new slot template (category, name, sort number, and a
 * list of numbered slots) and submits it to the server. On creation, the views and lists are set
 * up, and a POST loads the template categories for the spinner and the product category tree. The
 * build-number dialog grows or shrinks the slot list to a chosen count. Tapping a slot opens an
 * edit screen whose result is merged back into the list by slot index. Saving first runs a confirm
 * dialog and local checks, then posts the filtered slot list as JSON and closes the screen on
 * success.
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

/**
 * 进入添加模板界面
 */
public class ToAddSlotTemplateActivity extends Activity implements View.OnClickListener {
    private EditText nameEt;
    private EditText orderEt;
    private Spinner categorySpinner;
    /**
     * Backed by categoryStrings, so refreshing the spinner means changing that list and then
     * calling notifyDataSetChanged on this adapter.
     */
    private ArrayAdapter<String> categoryAdapter;
    private NoScrollListView templateSlotInfoListView;
    private CommonAdapter<TemplateSlotInfo> templateSlotInfoAdapter;

    /**
     * Server categories in response order; entry k matches spinner position k+1, because position
     * 0 holds the placeholder label.
     */
    private List<SlotTemplateCategory> slotTemplateCategorys;//货道模板分类
    private List<String> categoryStrings;
    /**
     * Zero means no category is chosen; save() refuses to submit while it is zero.
     */
    private Long categoryId= 0L;//分类
    /**
     * Number of slots currently generated; the build-number dialog compares the new count against
     * it and uses it as the start index when adding or removing entries.
     */
    private int slotCount= 0;
    /**
     * Filled by loadData and passed as JSON to the slot edit screen so it can offer product
     * choices.
     */
    private List<ProductCategory> productCategorys;
    /**
     * Holds slots numbered 1..slotCount in order, so list index i holds slot index i+1; the shrink
     * loop in the build-number dialog relies on this.
     */
    private List<TemplateSlotInfo> templateSlotInfos;//货道模板包含的货道信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_slot_template);
        // initView must run first because loadData's callback clears and fills the lists and
        // notifies the adapter that initView creates.
        initView();
        loadData();//查询分类数据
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

    /**
     * 初始化
     */
    private void initView(){
        templateSlotInfos = new ArrayList<TemplateSlotInfo>();
        productCategorys = new ArrayList<ProductCategory>();
        nameEt = (EditText) findViewById(R.id.et_name);
        orderEt = (EditText) findViewById(R.id.et_order);
        categorySpinner = (Spinner) findViewById(R.id.spinner_category);
        slotTemplateCategorys = new ArrayList<SlotTemplateCategory>();
        categoryStrings = new ArrayList<String>();
        // The adapter keeps a reference to categoryStrings, so later changes to that list show up
        // after notifyDataSetChanged.
        categoryAdapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item,categoryStrings);
        categoryAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        // Apply the adapter to the spinner
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is recognised by its label text, not by position, and it resets
                // the chosen category to zero.
                if(categoryStrings.get(position).equals("请选择")){
                    categoryId = 0l;
                }
                else {
                    // Shifts by one to skip the placeholder; for example, spinner position 2 maps
                    // to slotTemplateCategorys index 1.
                    SlotTemplateCategory category = slotTemplateCategorys.get(position-1);
                    categoryId = category.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //货道信息
        templateSlotInfoListView = (NoScrollListView) findViewById(R.id.listView_slot_infos);
        // This replaces the list created at the top of initView, and it is the instance the
        // adapter below and every later method use.
        templateSlotInfos = new ArrayList<TemplateSlotInfo>();
        // Binds one row per slot, showing "-" for missing numbers so that empty slots created by
        // the build-number dialog can be drawn before they are edited.
        templateSlotInfoListView.setAdapter(templateSlotInfoAdapter = new CommonAdapter<TemplateSlotInfo>(this,templateSlotInfos,R.layout.item_template_slot_info) {
            @Override
            public void convert(ViewHolder helper, TemplateSlotInfo item) {
                //商品封面
                if(!TextUtils.isEmpty(item.getGoodsImage())) {
                    // Rows are recycled, so the else branch must reset the image to the empty
                    // placeholder, or a previous slot's picture would remain.
                    helper.setImageByUrl(R.id.img_product,item.getGoodsImage());
                }
                else {
                    ImageView productCoverIv = (ImageView) helper.getView(R.id.img_product);
                    productCoverIv.setImageDrawable(getResources().getDrawable(R.drawable.image_empty2));
                }
                //商品名字
                if(TextUtils.isEmpty(item.getGoodsName())){
                    helper.setText(R.id.tv_product_name, "无商品名称");
                }
                else {
                    helper.setText(R.id.tv_product_name, item.getGoodsName());
                }
                //货道号
                helper.setText((R.id.tv_slot_index), String.valueOf(item.getSlotIndex()));
                //成本
                if(item.getCostPrice()==null){
                    helper.setText((R.id.tv_product_cost),"-");
                }
                else {
                    helper.setText((R.id.tv_product_cost),String.valueOf(item.getCostPrice()));
                }
                //售价
                if(item.getSlotPrice()==null){
                    helper.setText((R.id.tv_product_price),"-");
                }
                else {
                    helper.setText((R.id.tv_product_price),String.valueOf(item.getSlotPrice()));
                }
                //商品库存
                if(item.getSlotCount()==null||item.getSlotCapacity()==null){
                    // Stock shows as count/capacity, for example 3/10, and falls back to "-/-"
                    // when either value is missing.
                    helper.setText((R.id.tv_product_count),"-/-");
                }
                else {
                    helper.setText((R.id.tv_product_count),item.getSlotCount()+"/"+item.getSlotCapacity());
                }

                TextView isOnUseTv = (TextView) helper.getView(R.id.tv_slot_on_use);
                // Each branch sets both text and colour because recycled rows carry over the
                // previous row's styling.
                if(item.getIsOnUse()){//启用
                    isOnUseTv.setText("启用");
                    isOnUseTv.setTextColor(getResources().getColor(R.color.dimgray));
                }
                else {
                    isOnUseTv.setText("未启用");
                    isOnUseTv.setTextColor(getResources().getColor(R.color.light_red));
                }

                TextView slotStatusTv = (TextView) helper.getView(R.id.tv_slot_fault_flag);
                if(item.getIsFaultFlag()){//货道当前处于故障状态
                    slotStatusTv.setText("故障");
                    slotStatusTv.setTextColor(getResources().getColor(R.color.light_red));
                }
                else {
                    slotStatusTv.setText("无故障");
                    slotStatusTv.setTextColor(getResources().getColor(R.color.dimgray));
                }
            }
        });
        templateSlotInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter, which is backed by templateSlotInfos, so it
                // is the same object that onActivityResult later updates by slot index.
                final TemplateSlotInfo templateSlotInfo = (TemplateSlotInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(ToAddSlotTemplateActivity.this,ToUpdateTemplateSlotInfoActivity.class);
                intent.putExtra("slotInfoJson", JsonUtils.toJson(templateSlotInfo,null));
                // Product categories go along as JSON so the edit screen can list product choices
                // without its own request.
                intent.putExtra("productCategoryJson", JsonUtils.toJson(productCategorys, null));
                // Request code 10030 must match the check in onActivityResult, which also requires
                // result code 10031 before merging the returned slot.
                startActivityForResult(intent, 10030);
            }
        });

        // All three buttons are routed through onClick, which switches on the view id.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_build_number).setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void loadData(){
        // Both requests identify the seller with the uid and mobile values held in CommonInfo.
        Map<String,String> paraMap = new HashMap<String,String>();
        paraMap.put("uid",String.valueOf(CommonInfo.uid));
        paraMap.put("mobile", CommonInfo.mobile);

        OkHttpUtils.post()
                .url("https://api.example/mobile/to_add_slot_template.html")
                .params(paraMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String strJson, int id) {
                        // An errorCode of 0 means success; any other value shows the server's
                        // errorMessage as a toast.
                        JSONObject jsonObject = JSON.parseObject(strJson);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            // Both lists are cleared before refilling, so a repeated response
                            // replaces the entries instead of appending duplicates.
                            slotTemplateCategorys.clear();
                            categoryStrings.clear();
                            String arrayStr = jsonObject.getString("slotTemplateCategorys");
                            if(!TextUtils.isEmpty(arrayStr)) {
                                List<SlotTemplateCategory> slotTemplateCategoryList = JsonUtils.toList(arrayStr, SlotTemplateCategory.class);
                                slotTemplateCategorys.addAll(slotTemplateCategoryList);

                                // The placeholder is inserted first to keep the position-minus-one
                                // mapping used by the spinner listener.
                                categoryStrings.add("请选择");
                                for (SlotTemplateCategory category : slotTemplateCategorys) {
                                    categoryStrings.add(category.getName());
                                }
                                categoryAdapter.notifyDataSetChanged();
                            }
                            else {
                                // With no categories the spinner still gets the placeholder, so
                                // the chosen category stays at zero and save stays blocked.
                                categoryStrings.add("请选择");
                            }

                            //商品名字分类列表
                            productCategorys.clear();
                            // The same local variable is reused for the second array; if it is
                            // empty, productCategorys is left empty after the clear.
                            arrayStr = jsonObject.getString("productCategoryTree");
                            if(!TextUtils.isEmpty(arrayStr)) {
                                List<ProductCategory> productCategoryList = JsonUtils.toList(arrayStr, ProductCategory.class);
                                productCategorys.addAll(productCategoryList);
                            }
                        } else {
                            // When the server reports an error, the lists and spinner are left as
                            // they were.
                            Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * 此方法 ：点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a finger-down is checked, so moves and releases never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch itself.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 此方法 ：传入EditText之外的区域返回true
     * @return  传入EditText之外的区域返回true
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch falls outside its bounds; any
        // other focused view, or none, returns false.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside; for example,
            // with left 100 and width 200, x = 300 hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 此方法：隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token, such as from a detached view, skips the call entirely.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 保存
     */
    private void save() {
        // Checks run in a fixed order (category, name, sort number, slot list, then each slot) and
        // stop at the first failure with a short toast.
        if(categoryId.equals(0l)){
            Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, "请选择所属分类", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        String name = nameEt.getText().toString();
        if(TextUtils.isEmpty(name)){
            Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, "模板名称不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Only emptiness is checked here; the text is sent as-is, without parsing.
        String order = orderEt.getText().toString();
        if(order.length()==0){
            Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, "排序号不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Zero slots means the build-number dialog has not produced any rows yet.
        if(templateSlotInfos.size()==0){
            Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, "无货道信息", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        String errorMessage = "";
        for(TemplateSlotInfo tmpSlotInfo : templateSlotInfos){
            // Disabled slots are skipped, so they may be submitted with missing product, price,
            // stock or capacity.
            if(tmpSlotInfo.getIsOnUse()==false) continue;

            if(tmpSlotInfo.getProductCategoryId()==null){
                // The message names the first failing slot by its index; for example, slot 4 with
                // no product gives "货道:4,未选择商品名称", and the loop stops there.
                errorMessage="货道:"+tmpSlotInfo.getSlotIndex()+",未选择商品名称";
                break;
            }
            if(tmpSlotInfo.getSlotPrice()==null){
                errorMessage="货道:"+tmpSlotInfo.getSlotIndex()+",未填写销售价";
                break;
            }
            if(tmpSlotInfo.getSlotCount()==null){
                errorMessage="货道:"+tmpSlotInfo.getSlotIndex()+",未填写货道库存";
                break;
            }
            if(tmpSlotInfo.getSlotCapacity()==null){
                errorMessage="货道:"+tmpSlotInfo.getSlotIndex()+",未填写货道容量";
                break;
            }
        }
        // An empty message means every enabled slot passed all four checks.
        if(!errorMessage.equals("")){
            Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, errorMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Fields listed here are left out of the JSON, so the server receives only the remaining
        // slot properties, such as index, price, stock, capacity and flags.
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
        filter.getExcludes().add("id");
        filter.getExcludes().add("slotTemplate");
        filter.getExcludes().add("productCategoryId");
        filter.getExcludes().add("productNameList");
        filter.getExcludes().add("costPrice");
        filter.getExcludes().add("goodsName");
        filter.getExcludes().add("goodsImage");
        String templateSlotInfoArray = JsonUtils.toJson(templateSlotInfos, filter);

        Map<String,String> paraMap = new HashMap<String,String>();
        paraMap.put("uid",String.valueOf(CommonInfo.uid));
        paraMap.put("mobile", CommonInfo.mobile);
        paraMap.put("categoryId",String.valueOf(categoryId));
        paraMap.put("name",name);
        // The sort number is read from the field again at send time, not from the earlier local.
        paraMap.put("order",orderEt.getText().toString());
        paraMap.put("templateSlotInfoJson",templateSlotInfoArray);

        // On success a toast is shown and the screen finishes; on failure it stays open with the
        // entered data intact.
        OkHttpUtils.post()
                .url("https://api.example/mobile/add_slot_template.html")
                .params(paraMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String strJson, int id) {
                        JSONObject jsonObject = JSON.parseObject(strJson);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {//保存成功
                            Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            finish();
                        } else {
                            Toast toast = Toast.makeText(ToAddSlotTemplateActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match, so a cancelled edit screen or one that returns another result
        // code leaves the list unchanged.
        if(requestCode == 10030
                && resultCode == 10031) {
            // The edited slot comes back as JSON and is parsed into a new object, whose fields are
            // then copied into the matching list entry.
            TemplateSlotInfo tmpSlotInfo = JsonUtils.toObject(data.getStringExtra("templateSlotInfoJson"),TemplateSlotInfo.class);
            //更新货道号相同的货道信息
            for(TemplateSlotInfo ts : templateSlotInfos) {
                // Matching is by slot index, not object identity, because the returned slot is a
                // fresh object; only the first match is updated.
                if(ts.getSlotIndex().equals(tmpSlotInfo.getSlotIndex())) {
                    ts.setProductCategoryId(tmpSlotInfo.getProductCategoryId());
                    ts.setProductNameId(tmpSlotInfo.getProductNameId());
                    ts.setGoodsName(tmpSlotInfo.getGoodsName());
                    ts.setGoodsImage(tmpSlotInfo.getGoodsImage());
                    ts.setProductNameList(tmpSlotInfo.getProductNameList());
                    ts.setSlotPrice(tmpSlotInfo.getSlotPrice());
                    ts.setCostPrice(tmpSlotInfo.getCostPrice());
                    ts.setSlotCount(tmpSlotInfo.getSlotCount());
                    ts.setSlotCapacity(tmpSlotInfo.getSlotCapacity());
                    ts.setIsOnUse(tmpSlotInfo.getIsOnUse());
                    ts.setIsFaultFlag(tmpSlotInfo.getIsFaultFlag());
                    break;
                }
            }
            // The list view is refreshed even when no slot index matched.
            templateSlotInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:{//返回
                finish();
            };break;

            case R.id.btn_save:{//保存
                // save() runs only after the user confirms; the dialog is dismissed right after
                // the request is started, not after it completes.
                new CommomDialog(ToAddSlotTemplateActivity.this, "确定保存吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            save();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
            }break;

            case R.id.btn_build_number:{//生成货道号
                // The dialog must be shown before its window content is set, because the custom
                // layout is installed on the window obtained from it.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.slot_template_build_number);
                final EditText slotCountEt = (EditText) window.findViewById(R.id.et_slot_count);
                Button confirmBtn = (Button) window.findViewById(R.id.btn_confirm);
                Button cancelBtn = (Button) window.findViewById(R.id.btn_cancel);

                //初始填入原先的货道数量
                if(slotCount>0) {
                    // Pre-fills the current count so the user edits it instead of retyping; when
                    // no slots exist yet, the field starts empty.
                    slotCountEt.setText(String.valueOf(slotCount));
                }
                else {
                    slotCountEt.setText("");
                }
                // Clearing FLAG_ALT_FOCUSABLE_IM and asking for a visible soft input lets the
                // keyboard appear for the count field in this custom dialog.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String countStr = slotCountEt.getText().toString().trim();
                        if(slotCountEt.length()==0){
                            Toast.makeText(ToAddSlotTemplateActivity.this,"请输入货道数量",Toast.LENGTH_SHORT).show();
                        }else {
                            // A count equal to the current one is rejected with a toast and the
                            // dialog stays open, so only real changes reach the list.
                            int count = Integer.valueOf(countStr);

                            if(count<0){
                                Toast.makeText(ToAddSlotTemplateActivity.this,"新货道数量必须大于等于0",Toast.LENGTH_SHORT).show();
                            }
                            else if(count==slotCount){
                                Toast.makeText(ToAddSlotTemplateActivity.this,"新货道数量跟原先货道数量一样",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                if(slotCount<count){
                                    // Growing appends the new slot numbers after the existing
                                    // ones; for example, going from 3 to 5 adds slots 4 and 5 and
                                    // keeps the edits on slots 1 to 3.
                                    for(int i=slotCount+1; i<=count;i++){
                                        templateSlotInfos.add(new TemplateSlotInfo(i, true, false));
                                    }
                                }
                                else {
                                    // Shrinking removes from the end backward, so indexes stay
                                    // valid during removal; for example, going from 5 to 3 removes
                                    // indexes 4 then 3 (slots 5 and 4).
                                    for(int i=slotCount-1; i>=count;i--){
                                        templateSlotInfos.remove(i);
                                    }
                                }
                                // The count is saved before the refresh so the next dialog
                                // pre-fills and compares against the new value.
                                slotCount = count;
                                dialog.dismiss();
                                templateSlotInfoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }break;
        }
    }
}
