/*
 * Lists slot templates page by page, optionally filtered by a category chosen from a popup opened
 * from the title bar. The first request sends isFirstLoadFlag "1" so the reply also carries the
 * categories. These fill both slotTemplateCategorys and the popup, after its fixed first entry
 * that stands for all categories. Only pull-up loading exists; resume and a category change both
 * reset to page 1. A page shorter than 20 items disables pulling. Taps open a template by id, and
 * the add button opens the creation screen.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotTemplate;
import com.albevel.seller.bean.SlotTemplateCategory;
import com.albevel.seller.custom.ActionItem;
import com.albevel.seller.custom.TitlePopup;
import com.albevel.seller.custom.TitlePopup.OnItemOnClickListener;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as its own click listener, both for views and for popup entries.
 */
public class SlotTemplateActivity extends Activity implements View.OnClickListener, OnItemOnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<SlotTemplate> mAdapter;
	private int pageNumber = 1;
	private List<SlotTemplate> slotTemplates;
	/**
	 * Kept in the order of the popup entries after the fixed first one. Popup index i + 1
	 * corresponds to list index i, which onClick relies on.
	 */
	private List<SlotTemplateCategory> slotTemplateCategorys;
	/**
	 * Stays "1" until a successful reply, so categories are requested and added to the popup once;
	 * a failed first load asks for them again.
	 */
	private String isFirstLoadFlag = "1";
	private TextView topbarNameTv;
	/**
	 * An empty name and id mean all categories; the id is sent as categoryId.
	 */
	private String selectedCategoryName = "";
	private String selectedCategoryId = "";
	private TitlePopup titlePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_slot_template);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		slotTemplates.clear();
		mAdapter.notifyDataSetChanged();

		// The mode is restored because a short page leaves pulling DISABLED.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		pageNumber = 1;
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		finish();
	}

	private void initView() {
		topbarNameTv = (TextView) findViewById(R.id.tv_topbar_name);
		findViewById(R.id.layout_title).setOnClickListener(this);

		slotTemplateCategorys = new ArrayList<>();
		slotTemplates = new ArrayList<>();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView refreshableView = mPullRefreshListView.getRefreshableView();
		View headerView = getLayoutInflater().inflate(R.layout.slot_template_head, refreshableView, false);
		// The header is not selectable. Because of it, the list's adapter wraps the header, and
		// clicks look items up through that adapter, not slotTemplates by position.
		refreshableView.addHeaderView(headerView, null, false);
		mPullRefreshListView.setAdapter(mAdapter = new CommonAdapter<SlotTemplate>(this, slotTemplates, R.layout.item_slot_template) {

			@Override
			public void convert(ViewHolder holder, SlotTemplate slotTemplate) {
				holder.setText(R.id.tv_category_name, slotTemplate.getCategoryName());
				holder.setText(R.id.tv_name, slotTemplate.getName());
				holder.setText(R.id.tv_order, String.valueOf(slotTemplate.getOrder()));
			}
		});
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SlotTemplateActivity.this, SlotTemplateInfoActivity.class);
				SlotTemplate slotTemplate = (SlotTemplate)parent.getAdapter().getItem(position);
				intent.putExtra("id", slotTemplate.getId());
				startActivity(intent);
			}
		});

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载");// 刷新时
		endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示

		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		// The only mode in use is pull from the end, so each refresh means loading the next page.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber = pageNumber + 1;
				loadData();
			}
		});

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_to_add).setOnClickListener(this);

		// 实例化标题栏弹窗
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This fixed entry sits at popup index 0. Loaded categories are appended after it, which
		// gives the +1 offset used in onClick.
		titlePopup.addAction(new ActionItem(this, "全部"));
		titlePopup.setItemOnClickListener(this);
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("pageNumber", String.valueOf(pageNumber));
		params.put("categoryId", selectedCategoryId);
		params.put("isFirstLoadFlag", isFirstLoadFlag);

		OkHttpUtils.post().url("https://s.backend.example/mobile/slot_template_list.html")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(SlotTemplateActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mPullRefreshListView.onRefreshComplete();
				if (pageNumber > 1) {
					pageNumber--;
				}
			}

			@Override
			public void onResponse(String response, int id) {
				// A late answer for a category no longer picked stays out of the list.
				if (!selectedCategoryId.equals(params.get("categoryId"))) {
					// Leaves the list, page number and refresh indicator as they are.
					return;
				}
				JSONObject result = JSON.parseObject(response);

				int errorCode = result.getIntValue("errorCode");
				String errorMessage = result.getString("errorMessage");

				if (errorCode == 0) {
					// Categories are taken only on the first successful load, so popup entries are
					// not added twice.
					if ("1".equals(isFirstLoadFlag)) {
						String categoryJson = result.getString("slotTemplateCategorys");
						if (categoryJson != null && !"".equals(categoryJson)) {
							List<SlotTemplateCategory> loadedSlotTemplateCategorys = JsonUtils
									.toList(categoryJson, SlotTemplateCategory.class);
							slotTemplateCategorys.addAll(loadedSlotTemplateCategorys);
							for (SlotTemplateCategory slotTemplateCategory : loadedSlotTemplateCategorys) {
								titlePopup.addAction(new ActionItem(SlotTemplateActivity.this, slotTemplateCategory.getName()));
							}
						}
					}

					String templateJson = result.getString("slotTemplates");
					if (templateJson != null && !"".equals(templateJson)) {
						List<SlotTemplate> loadedSlotTemplates = JsonUtils.toList(templateJson, SlotTemplate.class);
						slotTemplates.addAll(loadedSlotTemplates);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// For example, 7 items on page 1 disable pulling without a toast. A full
						// page leaves the mode unchanged at PULL_FROM_END.
						if (loadedSlotTemplates.size() < 20) {
							if (pageNumber != 1) {
								Toast.makeText(SlotTemplateActivity.this, "已到底", Toast.LENGTH_LONG).show();
							}
							mPullRefreshListView.setMode(Mode.DISABLED);
						}
					} else {
						if (pageNumber != 1) {
							Toast.makeText(SlotTemplateActivity.this, "已到底", Toast.LENGTH_LONG).show();
						} else {
							((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
							((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(Mode.DISABLED);
					}

					// Cleared only after success, and after both categories and templates are
					// handled.
					if ("1".equals(isFirstLoadFlag)) {
						isFirstLoadFlag = "0";
					}
				} else {
					Toast toast = Toast.makeText(SlotTemplateActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mPullRefreshListView.onRefreshComplete();
					if (pageNumber > 1) {
						pageNumber--;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_title:
			// 0 marks the all entry. A category found at list index i is entry i + 1, so the third
			// category opens with entry 3 marked.
			int selectedIndex = 0;
			if (!"".equals(selectedCategoryName)) {
				for (int i = 0; i < slotTemplateCategorys.size(); i++) {
					if (selectedCategoryName.equals(slotTemplateCategorys.get(i).getName())) {
						selectedIndex = i + 1;
						break;
					}
				}
			}
			titlePopup.show(v, selectedIndex);
			break;
		case R.id.btn_to_add:
			startActivity(new Intent(SlotTemplateActivity.this, ToAddSlotTemplateActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		// Entries are matched by their title text; with duplicate names, the first matching
		// category wins.
		String itemText = item.mTitle.toString();
		// Picking all while all is already selected returns without reloading.
		if ("全部".equals(itemText)) {
			// 选中的就是当前的
			if ("".equals(selectedCategoryName))
				return;

			selectedCategoryName = "";
			selectedCategoryId = "";
			topbarNameTv.setText("全部");
		} else {
			// A title that matches no category leaves the selection unchanged, but the list still
			// reloads below.
			for (int i = 0; i < slotTemplateCategorys.size(); i++) {
				if (itemText.equals(slotTemplateCategorys.get(i).getName())) {
					selectedCategoryName = itemText;
					selectedCategoryId = String.valueOf(slotTemplateCategorys.get(i).getId());
					topbarNameTv.setText(selectedCategoryName);
					break;
				}
			}
		}
		// Any change of category restarts paging from page 1 with pull-up enabled again.
		slotTemplates.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		pageNumber = 1;
		loadData();
	}
}
