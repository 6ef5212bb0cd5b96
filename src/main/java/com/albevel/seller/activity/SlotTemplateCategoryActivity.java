/*
 * Manages the seller's template categories against the server. It lists them in a ListView and
 * lets the user add, rename or delete one, and each change is followed by a full reload. Every
 * request goes through JsonCallback.post with the uid and mobile from CommonInfo, and its handler
 * reads fields from the JSON object passed to it. Adding and renaming share showNameDialog, which
 * tells them apart by a null id. Renaming first fetches the category from the server to prefill
 * its name. The list field backs the adapter, so loadData clears and refills that same list and
 * then notifies the adapter.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotTemplateCategory;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 模板分类：列表、新增、修改、删除
 */
public class SlotTemplateCategoryActivity extends Activity implements View.OnClickListener {

    /**
     * This exact instance is handed to the adapter. It must be changed in place, never reassigned,
     * or the adapter keeps showing the old list.
     */
    private List<SlotTemplateCategory> slotTemplateCategorys;
    private CommonAdapter<SlotTemplateCategory> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_template_category);
        initView();
        loadData();
    }

    private void initView() {
        slotTemplateCategorys = new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.lv_category);
        listView.setEmptyView(findViewById(R.id.layer_empty));
        // mAdapter is assigned inline so that loadData can call notifyDataSetChanged on it later.
        listView.setAdapter(mAdapter = new CommonAdapter<SlotTemplateCategory>(this, slotTemplateCategorys, R.layout.item_slot_template_category) {
            @Override
            public void convert(ViewHolder holder, final SlotTemplateCategory item) {
                holder.setText(R.id.tv_name, item.getName());
                // convert runs every time a row is bound, so the listener is reset with that row's
                // item and delete always targets the id now shown in the row.
                holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes on either button. The delete request is sent only on
                        // confirm.
                        new CommomDialog(SlotTemplateCategoryActivity.this, "确定删除吗？", (dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                delete(item.getId());
                            }
                        }).setTitle("提示").show();
                    }
                });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by position through the parent's adapter. Its id is used
                // to fetch the current record before the rename dialog opens.
                toUpdate(((SlotTemplateCategory) parent.getAdapter().getItem(position)).getId());
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_to_add).setOnClickListener(this);
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    private void loadData() {
        post(this, AppConst.SLOT_TEMPLATE_CATEGORY_LIST, baseParams(), jo -> {
            // The list is cleared first, so a missing or empty "slotTemplateCategorys" leaves it
            // empty and the empty view shows.
            slotTemplateCategorys.clear();
            String json = jo.getString("slotTemplateCategorys");
            if (!TextUtils.isEmpty(json)) {
                slotTemplateCategorys.addAll(JsonUtils.toList(json, SlotTemplateCategory.class));
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    private void toUpdate(final Long id) {
        Map<String, String> params = baseParams();
        params.put("id", String.valueOf(id));
        post(this, AppConst.TO_UPDATE_SLOT_TEMPLATE_CATEGORY, params, jo -> {
            SlotTemplateCategory category = JsonUtils.toObject(jo.getString("slotTemplateCategory"), SlotTemplateCategory.class);
            // The name shown comes from the server's reply. The id comes from the clicked row.
            showNameDialog("修改分类", category.getName(), id);
        });
    }

    /**
     * 分类名称输入框；id 为 null 时新增，否则修改
     */
    private void showNameDialog(String title, String name, final Long id) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // An AlertDialog installs its own layout when it is first shown, so the custom content is
        // set on the window after show() so that it is not replaced.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.slot_template_category_dialog);
        // A plain AlertDialog window has this flag set, which keeps the soft keyboard from
        // appearing for the EditText. Clearing it lets the user type the name.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ((TextView) window.findViewById(R.id.tv_title)).setText(title);
        final EditText nameEt = (EditText) window.findViewById(R.id.et_name);
        nameEt.setText(name);
        window.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so input of only spaces counts as empty. The dialog then
                // stays open with a message.
                String newName = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast("分类名称不能为空");
                    return;
                }
                Map<String, String> params = baseParams();
                params.put("name", newName);
                if (id != null) {
                    params.put("id", String.valueOf(id));
                }
                // A null id sends the add request without an id. Otherwise the update request
                // carries the id. The dialog is dismissed inside the reply handler, not on the tap
                // itself.
                post(SlotTemplateCategoryActivity.this, id == null ? AppConst.ADD_SLOT_TEMPLATE_CATEGORY : AppConst.UPDATE_SLOT_TEMPLATE_CATEGORY, params, jo -> {
                    dialog.dismiss();
                    showToast("操作成功");
                    loadData();
                });
            }
        });
        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void delete(Long id) {
        Map<String, String> params = baseParams();
        params.put("id", String.valueOf(id));
        // After the delete, the whole list is reloaded rather than the row being removed locally.
        post(this, AppConst.DELETE_SLOT_TEMPLATE_CATEGORY, params, jo -> {
            showToast("操作成功");
            loadData();
        });
    }

    private void showToast(String text) {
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
            case R.id.btn_to_add:
                // An empty name and a null id open the dialog in add mode.
                showNameDialog("新增分类", "", null);
                break;
            default:
                break;
        }
    }
}
