/*
 * Shows the merchant's scrolling advertising words as a list that is fetched again by a POST
 * request on every resume. The response appends into marketRollWords, the same list the adapter
 * renders, so onResume clears it first. Tapping a row opens MarketRollWordInfoActivity in "edit"
 * mode with that word as an extra, and the add button opens it in "add" mode. The add button is
 * shown only while the loaded count is below the maximum the server returns with the list.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.MarketRollWord;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.builder.PostFormBuilder;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 滚动广告词
 */
public class MarketRollWordListActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<MarketRollWord> mAdapter;
    private List<MarketRollWord> marketRollWords;
    private Button toAddBtn;
    /**
     * Server-supplied limit, replaced on every successful response; the add button stays visible
     * only while marketRollWords.size() is below it, e.g. 2 words with a limit of 3 show the
     * button and 3 words hide it.
     */
    private int maxRollWordCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_roll_word_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The response handler appends with addAll, so without this clear, returning from the info
        // screen would list every word twice; notifying here drops the old rows while the new
        // request is pending.
        marketRollWords.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        // The list must exist before the adapter is built, because the adapter keeps this instance
        // and later responses fill the same object.
        marketRollWords = new ArrayList<>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setAdapter(mAdapter = new CommonAdapter<MarketRollWord>(this, marketRollWords, R.layout.item_market_roll_word) {
            @Override
            public void convert(ViewHolder holder, MarketRollWord marketRollWord) {
                // Each row shows only the word's content text.
                holder.setText(R.id.tv_content, marketRollWord.getContent());
            }
        });
        mPullRefreshListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(MarketRollWordListActivity.this, MarketRollWordInfoActivity.class);
            // The word is looked up through the clicked view's adapter rather than by indexing
            // marketRollWords, so the position is resolved by the adapter the ListView actually
            // uses.
            intent.putExtra("marketRollWord", (MarketRollWord) parent.getAdapter().getItem(position));
            // The "edit" flag, unlike "add" in onClick, tells MarketRollWordInfoActivity that an
            // existing word is being passed.
            intent.putExtra("flag", "edit");
            startActivity(intent);
        });
        // Pull gestures are off, so the list reloads only through onResume.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        findViewById(R.id.img_back).setOnClickListener(this);
        toAddBtn = (Button) findViewById(R.id.btn_to_add);
        toAddBtn.setOnClickListener(this);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://s.seller.example/mobile/query_market_roll_word_list.html");
        postFormBuilder.params(params);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MarketRollWordListActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(final String response, int id) {
                // Success is signalled by errorCode 0; any other value shows the server's
                // errorMessage instead.
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String marketRollWordString = jsonObject.getString("marketRollWords");
                    // A missing or empty field means no words; the cleared list stays empty and
                    // the empty-state layer is attached and shown.
                    if (marketRollWordString == null || marketRollWordString.isEmpty()) {
                        ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                        ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                    } else {
                        marketRollWords.addAll(JsonUtils.toList(marketRollWordString, MarketRollWord.class));
                    }
                    // The limit is read even when the list is empty, so with 0 words and a limit
                    // of 3 the add button appears.
                    maxRollWordCount = jsonObject.getIntValue("maxRollWordCount");
                    if (marketRollWords.size() < maxRollWordCount) {
                        toAddBtn.setVisibility(View.VISIBLE);
                    } else {
                        toAddBtn.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Called even though pulling is disabled, which leaves the list out of any
                    // refreshing state.
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    Toast toast = Toast.makeText(MarketRollWordListActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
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
            // Opens the info screen with no word extra, only the "add" flag.
            case R.id.btn_to_add: //转添加
                Intent intent = new Intent(MarketRollWordListActivity.this, MarketRollWordInfoActivity.class);
                intent.putExtra("flag", "add");
                startActivity(intent);
                break;
        }
    }

}
