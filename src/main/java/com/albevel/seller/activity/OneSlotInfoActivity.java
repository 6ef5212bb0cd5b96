/*
 * Shows and edits one slot of a vending machine. The machine's serial and the slot index arrive in
 * the launching Intent. onCreate wires up the views, then load() fetches the slot, the category
 * list and the products of the slot's current category, and fills the form and both spinners.
 * Choosing a category calls loadProductNames(), which rebuilds the product spinner. update()
 * checks the form, posts it, and on success returns the edited values to the caller with result
 * code 10004 before finishing. A confirmed dialog sends a remote open-door command for this slot.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.ProductCategory;
import com.albevel.seller.bean.ProductName;
import com.albevel.seller.bean.SlotInfo;
import com.albevel.seller.custom.CommomDialog;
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

/**
 * Each of the four network calls reports failures with a centered toast, either the exception
 * message or the server's errorMessage. Their callbacks fill the shared lists, ids and form fields
 * below.
 */
public class OneSlotInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * sn is the serial sent to the server. shortSn is only displayed in the header.
	 */
	private String sn, shortSn;
	private int slotIndex;

	private TextView snTv;
	private TextView slotIndexTv;
	private EditText slotPriceEt;
	private EditText costPriceEt;
	private EditText slotCountEt;
	private EditText slotCapacityEt;
	private RadioButton slotOnUseRadio;
	private RadioButton slotOnNotUseRadio;
	private RadioButton slotFaultOkRadio;
	private RadioButton slotFaultFailRadio;

	private Spinner productCategorySpinner, productNameSpinner;
	private List<String> productCategoryStrings, productNameStrings;
	//适配器
	private ArrayAdapter<String> productCategoryAdapter, productNameAdapter;

	/**
	 * Category id that matches the category spinner's selection. 0 means the "请选择" placeholder is
	 * selected.
	 */
	private Long productCategoryId = 0l;
	private List<ProductCategory> productCategorys;
	/**
	 * Product id sent by update(). It stays 0 until a real product is chosen, and update() refuses
	 * to submit while it is 0.
	 */
	private Long productNameId = 0l;
	private List<ProductName> productNames;

	/**
	 * Set only when load() gets a non-empty slotInfo. update() and openOneDoor() read its id and
	 * slot index from here.
	 */
	private SlotInfo slotInfo;
	/**
	 * The slot's current product, parsed only when the slot has a productNameId. load() uses it to
	 * preselect both spinners.
	 */
	private ProductName productName ;

	/**
	 * Blocks both selection listeners until the product spinner has delivered its first selection
	 * callback. Until then, selections made by the adapter or by load() neither clear lists, nor
	 * start a category reload, nor overwrite the prices.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_slot_info);
		initViews();
		// Views and adapters must exist before load(), because its callback fills the lists those
		// adapters are bound to.
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity so their callbacks don't touch views after
		// destruction.
		OkHttpUtils.getInstance().cancelTag(this);
		OneSlotInfoActivity.this.finish();
	}

	private void initViews() {
		Intent intent = getIntent();
		shortSn = intent.getStringExtra("shortSn");
		sn = intent.getStringExtra("sn");
		// Defaults to 0 when the caller supplies no index.
		slotIndex = intent.getIntExtra("slotIndex", 0);

		snTv = findViewById(R.id.tv_sn);
		slotIndexTv = findViewById(R.id.tv_slot_index);
		slotPriceEt = findViewById(R.id.et_slot_price);
		costPriceEt = findViewById(R.id.et_cost_price);
		slotCountEt = findViewById(R.id.et_slot_count);
		slotCapacityEt = findViewById(R.id.et_slot_capacity);
		slotOnUseRadio = findViewById(R.id.radio_slot_on_use);
		slotOnNotUseRadio = findViewById(R.id.radio_slot_on_not_use);
		slotFaultOkRadio = findViewById(R.id.radio_slot_fault_ok);
		slotFaultFailRadio = findViewById(R.id.radio_slot_fault_fail);

		//商品分类
		productCategorySpinner = findViewById(R.id.spinner_product_category);
		productCategorys = new ArrayList<ProductCategory>();
		productCategoryStrings = new ArrayList<String>();
		productCategoryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, productCategoryStrings);
		productCategoryAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
		productCategorySpinner.setAdapter(productCategoryAdapter);
		productCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Skipped while isFirstLoad is true, so the programmatic preselection in load()
				// doesn't fire loadProductNames() and wipe the product list that load() just
				// filled.
				if(!isFirstLoad){
					// Picking the placeholder clears the chosen category and product and resets
					// the product spinner to a single placeholder entry.
					if(productCategoryStrings.get(position).equals("请选择")){
						productCategoryId = 0l;
						productNames.clear();
						productNameStrings.clear();
						productNameStrings.add("请选择");
						productNameSpinner.setSelection(0, true);
						productNameId = 0l;
					}else {
						// Index 0 of the spinner is the placeholder, so spinner position p maps to
						// productCategorys index p-1. For example, position 3 maps to
						// productCategorys.get(2).
						ProductCategory productCategory = productCategorys.get(position - 1);
						productCategoryId = productCategory.getId();
						loadProductNames();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//商品名称
		productNameSpinner = findViewById(R.id.spinner_product_name);
		productNames = new ArrayList<ProductName>();
		productNameStrings = new ArrayList<String>();
		productNameAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, productNameStrings);
		productNameAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
		productNameSpinner.setAdapter(productNameAdapter);
		productNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first callback only clears isFirstLoad. After that, a real product choice
				// fills the price fields from that product.
				if(!isFirstLoad){
					if (productNameStrings.get(position).equals("请选择")) {
						productNameId = 0l;
					} else {
						// Same offset as the category spinner, because the placeholder sits at
						// position 0.
						ProductName product = productNames.get(position - 1);
						productNameId = product.getId();
						// Prices are rounded half-up to two decimals, so 3.456 shows as 3.46 and 5
						// as 5.00. A missing price empties the field instead of keeping the old
						// value.
						if(product.getCostPrice() != null){
							costPriceEt.setText(product.getCostPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
						}else {
							costPriceEt.setText("");
						}
						if(product.getPrice() != null){
							slotPriceEt.setText(product.getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
						}else {
							slotPriceEt.setText("");
						}
					}
				}else {
					isFirstLoad = false ;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// One filter array is shared by both price fields, so typed input goes through
		// MoneyEditInputFilter in each.
		InputFilter[] filters = {new MoneyEditInputFilter()};
		slotPriceEt.setFilters(filters);
		costPriceEt.setFilters(filters);

		findViewById(R.id.btn_slot_info_update).setOnClickListener(this);
		findViewById(R.id.btn_remote_open_door).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);

	}

	/**
	 * Copies the loaded slotInfo into the form. Null numeric fields leave their inputs untouched.
	 * A status value other than on/off or normal/fault leaves its radio pair as it is.
	 */
	private void dealData() {
		snTv.setText(shortSn);
		slotIndexTv.setText(String.valueOf(slotInfo.getSlotIndex()));

		if(slotInfo.getSlotPrice() != null){
			slotPriceEt.setText(slotInfo.getSlotPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		}

		if(slotInfo.getCostPrice() != null){
			costPriceEt.setText(slotInfo.getCostPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		}

		if(slotInfo.getSlotCount() != null){
			slotCountEt.setText(String.valueOf(slotInfo.getSlotCount()));
		}

		if(slotInfo.getSlotCapacity() != null){
			slotCapacityEt.setText(String.valueOf(slotInfo.getSlotCapacity()));
		}

		if("on".equals(slotInfo.getSlotOnUse())){
			slotOnUseRadio.setChecked(true);
			slotOnNotUseRadio.setChecked(false);
		}else if("off".equals(slotInfo.getSlotOnUse())){
			slotOnUseRadio.setChecked(false);
			slotOnNotUseRadio.setChecked(true);
		}

		if("normal".equals(slotInfo.getSlotFaultFlag())){
			slotFaultOkRadio.setChecked(true);
			slotFaultFailRadio.setChecked(false);
		}else if("fault".equals(slotInfo.getSlotFaultFlag())){
			slotFaultOkRadio.setChecked(false);
			slotFaultFailRadio.setChecked(true);
		}

		// The open-door row shows only for lock-type slots, and only when the user is a parent
		// account or a child account whose authorities include "remoteOpenDoor". Every other case
		// hides it.
		if (CommonInfo.isParent) {
			if("lock".equals(slotInfo.getSlotProperty())){
				findViewById(R.id.layout_open_door).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.layout_open_door).setVisibility(View.GONE);
			}
		} else if(CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("remoteOpenDoor")){
			if("lock".equals(slotInfo.getSlotProperty())){
				findViewById(R.id.layout_open_door).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.layout_open_door).setVisibility(View.GONE);
			}
		}else {
			findViewById(R.id.layout_open_door).setVisibility(View.GONE);
		}

	}

	/**
	 * Posts the user's uid and mobile with the serial and slot index. The reply carries the
	 * category tree, the slot, the products of the slot's category (pns) and the slot's current
	 * productName.
	 */
	private void load() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("sn", sn);
		params.put("slotIndex", String.valueOf(slotIndex));
		OkHttpUtils.post().url("https://vending.example/mobile/to_update_one_slot_info.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(OneSlotInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}


			@Override
			public void onResponse(String response, int id) {
				// A non-zero errorCode skips all form updates and only shows errorMessage.
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
				int errorCode = jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					productCategorys.clear();
					productCategoryStrings.clear();
					String productCategoryTree = jsonObject.getString("productCategoryTree");
					// The placeholder is always entry 0, even when the server sends no categories,
					// so the position-1 lookups in the listeners stay aligned.
					if (productCategoryTree != null && !"".equals(productCategoryTree)) {
						productCategorys.addAll(JsonUtils.toList(productCategoryTree, ProductCategory.class));
						productCategoryStrings.add("请选择");
						for (ProductCategory p : productCategorys) {
							productCategoryStrings.add(p.getName());
						}
					} else {
						productCategoryStrings.add("请选择");
					}

					productCategoryAdapter.notifyDataSetChanged();

					// Without slotInfo the form stays empty, but the spinner preselection below
					// still runs.
					String slotInfoStr = jsonObject.getString("slotInfo");
					if (TextUtils.isEmpty(slotInfoStr)) {
						Toast toast = Toast.makeText(OneSlotInfoActivity.this, "数据异常", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						slotInfo = JsonUtils.toObject(slotInfoStr, SlotInfo.class);
						productNames.clear();
						productNameStrings.clear();
						// Products are listed only when the slot already has a product. Otherwise
						// the product spinner holds just the placeholder.
						if(slotInfo.getProductNameId() != null){
							String pns = jsonObject.getString("pns");
							if (pns != null && !"".equals(pns)) {
								productNames.addAll(JsonUtils.toList(pns, ProductName.class));
								productNameStrings.add("请选择");
								for (ProductName p : productNames) {
									productNameStrings.add(p.getName());
								}
							} else {
								productNameStrings.add("请选择");
							}
							productName = JsonUtils.toObject(jsonObject.getString("productName"), ProductName.class);
						}else {
							productNameStrings.add("请选择");
						}
						productNameAdapter.notifyDataSetChanged();

						// Runs after both spinner lists are rebuilt, then fills the text fields
						// and radios.
						dealData();
					}

					// The slot's category is matched by name, comparing productName's pcname with
					// each category name. On a match, the category and product ids are recorded
					// together. If nothing matches, the selection is left unchanged.
					if(productName != null && productCategorys.size() > 0){
						for(int i = 0 ; i < productCategorys.size() ; i ++){
							if(productName.getPcname().equals(productCategorys.get(i).getName())){
								productCategoryId = productCategorys.get(i).getId();
								productNameId = productName.getId();
								// i+1 skips the placeholder. A match at categories index 0 selects
								// spinner position 1.
								productCategorySpinner.setSelection(i + 1, true);
								break;
							}
						}
					}else{
						productCategorySpinner.setSelection(0, true);
					}

					// Matches by id in the freshly loaded product list, again offset by one for
					// the placeholder.
					if(productName != null && productNames.size() > 0){
						for(int i = 0 ; i < productNames.size() ; i ++){
							if(productName.getId().equals(productNames.get(i).getId())){
								productNameSpinner.setSelection(i + 1, true);
								break;
							}
						}
					}else{
						productNameSpinner.setSelection(0, true);
					}

				} else {
					Toast toast = Toast.makeText(OneSlotInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}

	//商品分类变化后执行加载商品名的方法
	private void loadProductNames() {
		// Called from the category listener after productCategoryId is set. It posts that id and
		// replaces the product list with the products of that category.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("productCategoryId", String.valueOf(productCategoryId));
		OkHttpUtils.post().url("https://vending.example/mobile/find_productName_by_categoryId.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(OneSlotInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
				int errorCode = jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					productNames.clear();
					productNameStrings.clear();
					String pns = jsonObject.getString("pns");
					// A non-empty pns gives a placeholder plus one entry per product. An empty one
					// leaves only the placeholder.
					if (pns != null && !"".equals(pns)) {
						productNames.addAll(JsonUtils.toList(pns, ProductName.class));
						productNameStrings.add("请选择");
						for (ProductName p : productNames) {
							productNameStrings.add(p.getName());
						}
						productNameAdapter.notifyDataSetChanged();
					} else {
						productNameStrings.add("请选择");
					}
					// After every successful reload, the product spinner goes back to the
					// placeholder and productNameId back to 0, so a product has to be chosen again
					// before update() accepts the form.
					productNameSpinner.setSelection(0, true);
					productNameId = 0l;
				} else {
					Toast toast = Toast.makeText(OneSlotInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}

	private void update(){
		// The checks run in order and stop at the first failure. A product must be chosen, then
		// sale price, stock and capacity must be non-empty, and stock must not exceed capacity.
		if (productNameId.equals(0l)) {
			Toast toast = Toast.makeText(this, "请选择商品名称", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		if (TextUtils.isEmpty(slotPriceEt.getText().toString())) {
			//设置商品售价
			Toast toast = Toast.makeText(this, "销售价不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		if (TextUtils.isEmpty(slotCountEt.getText().toString())) {
			//设置该货道商品数量
			Toast toast = Toast.makeText(this, "货道库存不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		if (TextUtils.isEmpty(slotCapacityEt.getText().toString())) {
			//设置该货道容量
			Toast toast = Toast.makeText(this, "货道容量不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// Stock and capacity are compared as integers. Stock 12 with capacity 10 is rejected, and
		// 10 with 10 passes.
		if(Integer.parseInt(slotCountEt.getText().toString()) > Integer.parseInt(slotCapacityEt.getText().toString())){
			//设置该货道商品数量
			Toast toast = Toast.makeText(this, "货道库存不能大于货道容量", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		// Relies on slotInfo having been filled by a successful load().
		params.put("id", String.valueOf(slotInfo.getId()));
		params.put("sn", sn);
		params.put("slotIndex", String.valueOf(slotIndex));
		params.put("productNameId", String.valueOf(productNameId));
		params.put("slotPrice", slotPriceEt.getText().toString());
		params.put("costPrice", costPriceEt.getText().toString());
		params.put("slotCount", slotCountEt.getText().toString());
		params.put("slotCapacity", slotCapacityEt.getText().toString());
		// The status keys are sent only when one radio of the pair is checked. With neither
		// checked, the key is left out.
		if(slotOnUseRadio.isChecked()){
			params.put("slotOnUse", "on");
		}else if(slotOnNotUseRadio.isChecked()){
			params.put("slotOnUse", "off");
		}

		if(slotFaultOkRadio.isChecked()){
			params.put("slotFaultFlag", "normal");
		}else if(slotFaultFailRadio.isChecked()){
			params.put("slotFaultFlag", "fault");
		}

		OkHttpUtils.post().url("https://vending.example/mobile/update_one_slot_info.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(OneSlotInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
				int errorCode = jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					Toast toast = Toast.makeText(OneSlotInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// Reuses the launching Intent as the result. The caller receives the server's
					// product name and image plus the values as typed, not re-read from the
					// server.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();

					bundle.putLong("id", slotInfo.getId());
					bundle.putString("slotGoodsName", jsonObject.getString("productName"));
					bundle.putString("imageUrl", jsonObject.getString("productImage"));

					bundle.putString("slotPrice", slotPriceEt.getText().toString());
					bundle.putString("costPrice", costPriceEt.getText().toString());
					bundle.putString("slotCount", slotCountEt.getText().toString());
					bundle.putString("slotCapacity", slotCapacityEt.getText().toString());

					if(slotOnUseRadio.isChecked()){
						bundle.putString("slotOnUse", "on");
					}else if(slotOnNotUseRadio.isChecked()){
						bundle.putString("slotOnUse", "off");
					}

					if(slotFaultOkRadio.isChecked()){
						bundle.putString("slotFaultFlag", "normal");
					}else if(slotFaultFailRadio.isChecked()){
						bundle.putString("slotFaultFlag", "fault");
					}

					intent.putExtras(bundle);
					// Result code 10004 together with the extras above is what the launching
					// screen receives when the update succeeds.
					setResult(10004, intent);

					OneSlotInfoActivity.this.finish();
				} else {
					Toast toast = Toast.makeText(OneSlotInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}

	//远程开门
	private void openOneDoor(){
		// Uses the slot index from the loaded slotInfo rather than the Intent extra used by load()
		// and update().
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("sn", sn);
		params.put("slotIndex", String.valueOf(slotInfo.getSlotIndex()));
		OkHttpUtils.post().url("https://vending.example/mobile/open_one_door.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Clears the fault-flag type held in this activity's slotInfo when the request
				// fails.
				slotInfo.setFaultFlagType(null);
				Toast toast = Toast.makeText(OneSlotInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
				int errorCode = jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					Toast toast = Toast.makeText(OneSlotInfoActivity.this, "已发送命令，请稍等...", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					Toast toast = Toast.makeText(OneSlotInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}

	/**
	 * On every touch-down, hides the soft keyboard if an EditText has focus and the touch falls
	 * outside it. The event is then always passed on to normal dispatch.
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

	// 焦点在输入框上且触摸点落在该输入框之外时返回true
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// The EditText's rectangle comes from its window position plus its size. Edges count as
		// outside because the comparisons are strict. For example, with left 10, top 100, width
		// 200 and height 50, a touch at (250,120) returns true and a touch at (50,120) returns
		// false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0],
					top = leftTop[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	/**
	 * A null token means there is no window to hide the keyboard from, so nothing is done.
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_slot_info_update: update();break;
			case R.id.btn_remote_open_door:
				// The open-door request is sent only after the dialog is confirmed. Both answers
				// dismiss the dialog first.
				new CommomDialog(this, "确定该货道远程开门吗？", new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							dialog.dismiss();
							openOneDoor();
						} else {
							dialog.dismiss();
						}
					}
				}).setTitle("提示").show();

				break;
			case R.id.img_back: finish();break;
		}
	}

}
