/*
 * Lists point products page by page, with pull-down refresh and pull-up loading, filtered by a
 * category chosen from a title popup. loadData posts uid, mobile, pageNumber, categoryId and
 * isFirstLoadFlag. The first successful response also carries the category tree, which fills
 * pointProductCategorys and adds one popup entry per category after the fixed "全部" entry. Each
 * response appends to pointProducts, the list behind the adapter, and a page of fewer than 20
 * items disables further pulls. Picking a category or pulling down clears the list, resets
 * pageNumber to 1 and reloads; tapping a row opens PointProductDetailActivity.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.albevel.seller.bean.PointProduct;
import com.albevel.seller.bean.PointProductCategory;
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

public class PointProductDivideActivity extends Activity implements View.OnClickListener, TitlePopup.OnItemOnClickListener {

    private TitlePopup titlePopup;

    /**
     * 下拉刷新控制
     */
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Draws rows from pointProducts; every change to that list here is followed by
     * notifyDataSetChanged.
     */
    private CommonAdapter<PointProduct> mAdapter;
    private List<PointProduct> pointProducts;
    private TextView topbarNameTv;
    private List<PointProductCategory> pointProductCategorys;
    /**
     * A page index that starts at 1. It is raised before a pull-up request and lowered again when
     * that request fails.
     */
    private int pageNumber = 1;
    /**
     * Stays "1" until the first successful response. It asks the server for the category tree and
     * makes sure popup entries are added only once.
     */
    private String isFirstLoadFlag = "1";
    /**
     * Empty means "全部", with no filter. Otherwise it holds the category name, which onClick
     * matches to find the popup position.
     */
    private String selectedCategoryName = "";
    /**
     * Sent as categoryId; an empty string requests all categories.
     */
    private String selectedCategoryId = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_product_divide);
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
    }

    private void initView() {
        topbarNameTv = (TextView) findViewById(R.id.tv_topbar_name);
        pointProducts = new ArrayList<PointProduct>();
        pointProductCategorys = new ArrayList<PointProductCategory>();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new CommonAdapter<PointProduct>(this, pointProducts, R.layout.point_product_divide_item) {

            @Override
            public void convert(ViewHolder holder, PointProduct pointProduct) {
                holder.setImageByUrl(R.id.product_icon, pointProduct.getImage());
                holder.setText(R.id.product_name, pointProduct.getName());
                holder.setText(R.id.product_title, pointProduct.getTitle());
                holder.setText(R.id.product_price,
                    "¥" + pointProduct.getPrice().toString() + "+" + pointProduct.getPoint() + "积分");
                holder.setText(R.id.product_divide_price, "¥" + pointProduct.getSellerReturnMoney().toString());
            }
        };
        actualListView.setAdapter(mAdapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PointProductDivideActivity.this, PointProductDetailActivity.class);
                // Puts the product id under the "id" key, which PointProductDetailActivity reads
                // with getLongExtra.
                intent.putExtra("id", ((PointProduct) (parent.getAdapter().getItem(position))).getId());
                startActivity(intent);
            }
        });

        initIndicator();

        // BOTH enables pull-down and pull-up; it is set to DISABLED once a short page shows there
        // is nothing more to load.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before the request, so the refreshed first page replaces the
                // old rows instead of being appended to them.
                pointProducts.clear();
                mAdapter.notifyDataSetChanged();
                // Restores both pull directions in case an earlier short page disabled them.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pageNumber = 1;
                loadData();
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; onError and error responses roll
                // it back.
                pageNumber++;
                loadData();
            }
        });

        titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 给标题栏弹窗添加子项
        titlePopup.addAction(new ActionItem(this, "全部"));
        titlePopup.setItemOnClickListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.layout_title).setOnClickListener(this);
    }

    /**
     * 设置指示器的文字
     */
    private void initIndicator() {
        // The arguments (false, true) select only the pull-up labels at the list's end.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时
        endLabels.setRefreshingLabel("正在加载");// 刷新时
        endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("categoryId", selectedCategoryId);
        params.put("isFirstLoadFlag", isFirstLoadFlag);

        OkHttpUtils.post().url("https://shop.example/mobile/point_product_list.html").params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(PointProductDivideActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Ends the spinner and undoes the pull-up increment, so the next pull-up retries
                // the same page; page 1 is never lowered.
                mPullRefreshListView.onRefreshComplete();
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errCode = jsonObject.getIntValue("errorCode");
                String errMessage = jsonObject.getString("errorMessage");
                if (errCode == 0) {
                    // The category tree is read only on the first successful load, so popup
                    // entries are not duplicated.
                    if("1".equals(isFirstLoadFlag)){
                        String pointProductCategoryTree = jsonObject.getString("productCategoryTree");
                        if (pointProductCategoryTree != null && !"".equals(pointProductCategoryTree)) {
                            List<PointProductCategory> pointProductCategoryList = JsonUtils.toList(pointProductCategoryTree, PointProductCategory.class);
                            pointProductCategorys.addAll(pointProductCategoryList);
                            for(PointProductCategory category : pointProductCategoryList){
                                titlePopup.addAction(new ActionItem(PointProductDivideActivity.this, category.getName()));
                            }
                        }
                    }
                    
                    
                    String pointProductsStr = jsonObject.getString("pointProducts");
                    if (pointProductsStr != null && !"".equals(pointProductsStr)) {
                        List<PointProduct> pointProductList = JsonUtils.toList(pointProductsStr, PointProduct.class);
                        pointProducts.addAll(pointProductList);
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // 20 is used as the page size, so a shorter page is the last one. For
                        // example, 35 products give 20 on page 1 and 15 on page 2, and then pulls
                        // stop with "已到底". A short page 1 stops pulls without the toast.
                        if (pointProductList.size() < 20) {
                            if (pageNumber != 1) {
                                Toast.makeText(PointProductDivideActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 没有更多数据
                        }
                    } else {
                        // With no product data, a later page only shows "已到底", while page 1 shows
                        // the empty-state layer instead.
                        if (pageNumber != 1) {
                            Toast.makeText(PointProductDivideActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        }else{
                            ((ListView) mPullRefreshListView.getRefreshableView())
                                .setEmptyView(findViewById(R.id.layer_empty));
                            ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 没有更多数据
                    }

                    // Cleared only after a success, so a failed first load asks for the category
                    // tree again next time.
                    if("1".equals(isFirstLoadFlag)){
                        isFirstLoadFlag = "0";
                    }
                } else {
                    Toast toast = Toast.makeText(PointProductDivideActivity.this, errMessage, Toast.LENGTH_LONG);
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
    public void onItemClick(ActionItem item, int position) {
        // The choice is matched by title text, not by popup position.
        String acTitle = item.mTitle.toString();
        if("全部".equals(acTitle)){
            // Choosing "全部" again while nothing is filtered returns early and sends no request.
            if("".equals(selectedCategoryName)){
                //重新点击全部的时候直接停止查询
                return;
            }
            
            selectedCategoryName = "";
            selectedCategoryId = "";
            topbarNameTv.setText("全部");
        }else{
            // Takes the first category whose name matches. If none matches, the previous selection
            // stays, but the list still reloads below.
            for(int i=0;i<pointProductCategorys.size();i++){
                if(acTitle.equals(pointProductCategorys.get(i).getName())){
                    selectedCategoryName = acTitle;
                    selectedCategoryId = String.valueOf(pointProductCategorys.get(i).getId());
                    topbarNameTv.setText(selectedCategoryName);
                    break;
                }
            }
        }
        // Any accepted choice clears the rows, resets paging and pull modes, and reloads with the
        // new categoryId.
        pointProducts.clear();
        mAdapter.notifyDataSetChanged();
        pageNumber = 1;
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.img_back:
            finish();
            break;
        case R.id.layout_title:

            // The popup index is 0 for "全部" and i + 1 for category i, because "全部" takes slot 0.
            // For example, the third category (i = 2) gives position 3.
            int selectedPosition = 0;
            if (!"".equals(selectedCategoryName)) {
                for (int i=0;i<pointProductCategorys.size();i++) {
                    if(selectedCategoryName.equals(pointProductCategorys.get(i).getName())){
                        selectedPosition = i + 1;//找到选中的项
                        break;
                    }
                }
            }

            titlePopup.show(view, selectedPosition);
            break;
        default:
            break;
        }

    }
}
