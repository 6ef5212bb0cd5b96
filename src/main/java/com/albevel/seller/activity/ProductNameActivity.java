/*
 * Shows the seller's product names as a paged list that loads more on pull-up and can be filtered
 * by a category picked from a title popup. Every fetch goes through loadData, which posts the
 * current page number, category id and first-load flag. Its callback appends the returned rows to
 * productNames, which the adapter renders, and the first successful response also fills the
 * category list and the popup. onResume and each category pick clear the list and reset to page 1
 * before fetching, while each pull-up advances pageNumber first. Both failure paths step
 * pageNumber back so the same page is asked for again.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.ProductCategory;
import com.albevel.seller.bean.ProductName;
import com.albevel.seller.custom.ActionItem;
import com.albevel.seller.custom.TitlePopup;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ProductNameActivity extends Activity implements
        View.OnClickListener, TitlePopup.OnItemOnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<ProductName> mAdapter;
    /**
     * Backing list shared with mAdapter. It is only cleared or appended in place, each time
     * followed by notifyDataSetChanged, so the adapter keeps seeing the same list instance.
     */
    private List<ProductName> productNames;
    // 产品分类
    private TitlePopup titlePopup;
    /**
     * Categories in the order the server returned them. The popup holds "全部" at index 0 and
     * category i at index i+1, an alignment that onClick relies on when it computes the
     * highlighted row.
     */
    private List<ProductCategory> productCategorys;
    private String selectedCategoryName = "";
    /**
     * An empty string stands for all categories and is sent as is in categoryId. onResponse
     * compares this field with the id captured in each request to drop results that arrive late.
     */
    private String selectedCategoryId = "";

    private TextView topbarNameTv;

    // 分页
    private int pageNumber = 1;
    /**
     * Stays "1" until the first successful response, so the category tree is read and added to the
     * popup once, even though onResume reloads each time the screen comes back.
     */
    private String isFirstLoadFlag = "1"; // 是否是第一次加载数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_name);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the add or detail screen starts again from page 1. The mode is restored
        // because an earlier short or empty page may have disabled pulling.
        productNames.clear();
        mAdapter.notifyDataSetChanged();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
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
        topbarNameTv = (TextView) this.findViewById(R.id.tv_topbar_name);
        findViewById(R.id.layout_title).setOnClickListener(this);
        productCategorys = new ArrayList<ProductCategory>();
        productNames = new ArrayList<ProductName>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mAdapter = new CommonAdapter<ProductName>(this, productNames,
                R.layout.item_product_name) {
            @Override
            public void convert(ViewHolder holder, ProductName productName) {
                // Rows without an image URL get the local placeholder instead of a URL load.
                if (TextUtils.isEmpty(productName.getProductImg())) {
                    ((ImageView) holder.getView(R.id.iv_product_img))
                            .setImageDrawable(getResources().getDrawable(
                                    R.drawable.image_empty2));
                } else {
                    holder.setImageByUrl(R.id.iv_product_img,
                            productName.getProductImg());
                }
                // An empty name is shown as pending-review text rather than a blank row.
                if (TextUtils.isEmpty(productName.getName())) {
                    holder.setText(R.id.tv_product_name, "新增名称待审");
                } else {
                    holder.setText(R.id.tv_product_name,
                            productName.getName());
                }
                holder.setText(R.id.tv_category_name,
                        productName.getPcname());
                holder.setText(R.id.tv_order, String.valueOf(productName.getOrder()));
                TextView statusTv = holder.getView(R.id.tv_status);
                // Status 0, 1 and 2 map to pending, approved and rejected, each with its own text
                // color.
                if (productName.getStatus() == 0) {
                    statusTv.setText("待审");
                    statusTv.setTextColor(getResources().getColor(R.color.orange));
                } else if (productName.getStatus() == 1) {
                    statusTv.setText("审核通过");
                    statusTv.setTextColor(getResources().getColor(R.color.light_green));
                } else if (productName.getStatus() == 2){
                    statusTv.setText("审核不通过");
                    statusTv.setTextColor(getResources().getColor(R.color.light_red));
                }
            }
        };
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductNameActivity.this, ProductNameInfoActivity.class);
                // The row is read from the parent's adapter rather than mAdapter, so position
                // stays in the same coordinates as the clicked view. Only the row's id is passed
                // to the detail screen.
                intent.putExtra("id", ((ProductName) parent.getAdapter().getItem(position)).getId());
                startActivity(intent);
            }
        });
        // The arguments (false, true) pick only the end loading layout, which matches the
        // PULL_FROM_END mode set below, so these labels appear on pull-up.
        ILoadingLayout proxy = mPullRefreshListView.getLoadingLayoutProxy(
                false, true);
        proxy.setPullLabel("上拉加载更多");
        proxy.setRefreshingLabel("正在加载");
        proxy.setReleaseLabel("松开即加载");
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request. If the request fails, either callback
                // steps it back.
                pageNumber++;
                loadData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_to_add).setOnClickListener(this);

        // The popup starts with only "全部". Category entries are appended after the first
        // successful load.
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(this, "全部"));

        // 下面分类信息通过网络加载完成后，动态添加到分类选择窗口中
        titlePopup.setItemOnClickListener(this);
    }

    private void loadData() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", String.valueOf(CommonInfo.uid));
        paramMap.put("mobile", CommonInfo.mobile);
        paramMap.put("pageNumber", String.valueOf(pageNumber));
        // An empty categoryId asks for all categories.
        paramMap.put("categoryId", selectedCategoryId);
        paramMap.put("isFirstLoadFlag", isFirstLoadFlag);

        OkHttpUtils.post().url("https://shop.example/mobile/product_name_list.html").
                params(paramMap).
                build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast errorToast = Toast.makeText(ProductNameActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        errorToast.setGravity(Gravity.CENTER, 0, 0);
                        errorToast.show();
                        mPullRefreshListView.onRefreshComplete();
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 已切换到别的分类时，旧分类晚到的数据不再加入列表
                        if (!selectedCategoryId.equals(paramMap.get("categoryId"))) {
                            return;
                        }
                        // An errorCode of 0 means success. Any other value shows errorMessage and
                        // undoes the page advance.
                        JSONObject dataObj = JSON.parseObject(response);
                        int errorCode = dataObj.getIntValue("errorCode");
                        String errorMessage = dataObj.getString("errorMessage");
                        if (errorCode == 0) {
                            // 先加载数据菜单数据
                            if ("1".equals(isFirstLoadFlag)) {
                                // The category tree is read only while the first-load flag is
                                // still "1".
                                String pcListStr = dataObj.getString("productCategoryTree");
                                if (pcListStr != null && !"".equals(pcListStr)) {
                                    List<ProductCategory> pcs = JsonUtils.toList(pcListStr, ProductCategory.class);
                                    productCategorys.addAll(pcs);
                                    for (ProductCategory pc : pcs) {
                                        titlePopup.addAction(new ActionItem(ProductNameActivity.this, pc.getName()));
                                    }
                                }
                            }
                            // 加载具体产品名称信息
                            String pnListStr = dataObj.getString("pns");
                            if (pnListStr != null && !"".equals(pnListStr)) {
                                List<ProductName> pns = JsonUtils.toList(pnListStr, ProductName.class);
                                productNames.addAll(pns);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                // 如果返回数据小于每页20条的话，就不能再滚动加载了
                                if (pns.size() < 20) {
                                    // A page with fewer than 20 rows is taken as the last one. For
                                    // example, a second page with 7 rows appends them, shows "已到底"
                                    // and disables pulling. On page 1 the toast is skipped because
                                    // the whole list fits on one page.
                                    if (pageNumber != 1) {
                                        Toast.makeText(ProductNameActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                    }
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                // No rows on a later page means the end was reached. On page 1 it
                                // means the list is empty, so the empty layer is attached and made
                                // visible.
                                if (pageNumber != 1) {
                                    Toast.makeText(ProductNameActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                } else {
                                    mPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                                    mPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                                }
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                            // The flag is cleared only on success, so a failed first load still
                            // fetches categories on the next request.
                            if ("1".equals(isFirstLoadFlag)) {
                                isFirstLoadFlag = "0";
                            }
                        } else {
                            Toast errorToast = Toast.makeText(ProductNameActivity.this, errorMessage, Toast.LENGTH_LONG);
                            errorToast.setGravity(Gravity.CENTER, 0, 0);
                            errorToast.show();
                            mPullRefreshListView.onRefreshComplete();
                            // Stepping back makes the next pull request the same page again. Page
                            // 1 is never decremented.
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
            // 新增产品名称按钮
            case R.id.btn_to_add:
                startActivity(new Intent(ProductNameActivity.this, ToAddProductNameActivity.class));
                break;
            case R.id.layout_title:
                // Index 0 is the "全部" row. For example, if selectedCategoryName matches
                // productCategorys entry 2, selectedIndex becomes 3: the row after "全部" and the
                // first two categories. Matching is by name, so the first category with that name
                // wins.
                int selectedIndex = 0;
                if (!"".equals(selectedCategoryName)) {
                    for (int i = 0; i < productCategorys.size(); i++) {
                        if (selectedCategoryName.equals(productCategorys.get(i).getName())) {
                            selectedIndex = i + 1;
                            break;
                        }
                    }
                }
                titlePopup.show(v, selectedIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        String title = item.mTitle.toString();
        // 点击全部，取消已选中的分类并清空列表重新加载
        if ("全部".equals(title)) {
            // Picking "全部" while already showing all returns without a reload. Picking any
            // category, even the current one, falls through and reloads.
            if ("".equals(selectedCategoryName)) {
                return;
            }
            selectedCategoryName = "";
            selectedCategoryId = "";
            topbarNameTv.setText("全部");
        } else {
            // The popup gives back only the title, so the id is found by matching names against
            // productCategorys, and the first match wins.
            for (int i = 0; i < productCategorys.size(); i++) {
                if (title.equals(productCategorys.get(i).getName())) {
                    selectedCategoryName = title;
                    selectedCategoryId = String.valueOf(productCategorys.get(i).getId());
                    topbarNameTv.setText(selectedCategoryName);
                    break;
                }
            }
        }
        // This is the same reset as in onResume. It clears rows from the previous category and
        // re-enables pulling before page 1 of the new selection is fetched.
        productNames.clear();
        mAdapter.notifyDataSetChanged();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pageNumber = 1;
        loadData();
    }

}
