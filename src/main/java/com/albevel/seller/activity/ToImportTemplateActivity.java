/*
 * Applies a slot template to one machine in two steps. load fetches the template categories for
 * the machine's sn into the first spinner. Choosing a category calls loadTemplates, and
 * showTemplates puts its result into the second spinner. submit asks for confirmation, then posts
 * the chosen template id. Each spinner's label list starts with a placeholder at index 0, so
 * spinner position i maps to index i - 1 in categorys or templates. Server calls go through
 * JsonCallback.post, whose lambda receives the parsed response as a JSON object.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotTemplate;
import com.albevel.seller.bean.SlotTemplateCategory;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 模板导入：选模板分类、再选模板，把模板的货道设置应用到机器
 */
public class ToImportTemplateActivity extends Activity implements View.OnClickListener {

    private String sn;
    private Spinner categorySpinner, templateSpinner;
    /**
     * Model lists behind the spinners. They stay the same objects for the activity's life and are
     * refilled in place.
     */
    private final List<SlotTemplateCategory> categorys = new ArrayList<>();
    private final List<SlotTemplate> templates = new ArrayList<>();
    /**
     * Labels shown by the spinners, each one entry longer than its model list because of the
     * leading placeholder.
     */
    private final List<String> categoryStrings = new ArrayList<>(), templateStrings = new ArrayList<>();
    private ArrayAdapter<String> categoryAdapter, templateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_import_template);
        sn = getIntent().getStringExtra("sn");
        categorySpinner = (Spinner) findViewById(R.id.spinner_template_category);
        templateSpinner = (Spinner) findViewById(R.id.spinner_template);
        categoryStrings.add("请选择");
        templateStrings.add("请选择");
        // The adapters hold these same list objects, which are later changed in place, so
        // notifyDataSetChanged is enough to refresh them.
        categoryAdapter = spinnerAdapter(categorySpinner, categoryStrings);
        templateAdapter = spinnerAdapter(templateSpinner, templateStrings);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the "请选择" placeholder, category i sits at i + 1
                if (position == 0) {
                    // Returning to the placeholder empties the template spinner down to its own
                    // placeholder without a request.
                    showTemplates(new ArrayList<SlotTemplate>());
                } else {
                    loadTemplates(categorys.get(position - 1).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        load();
    }

    /**
     * Uses the app's own spinner item and drop-down layouts. The adapter is returned so that later
     * changes to the strings can be announced.
     */
    private ArrayAdapter<String> spinnerAdapter(Spinner spinner, List<String> strings) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, strings);
        adapter.setDropDownViewResource(R.layout.my_drop_down_item);
        spinner.setAdapter(adapter);
        return adapter;
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    private void load() {
        Map<String, String> params = params();
        params.put("sn", sn);
        post(this, AppConst.TO_IMPORT_TEMPLATE_INFO, params, json -> {
            String categorysJson = json.getString("slotTemplateCategorys");
            // With no categories in the reply, the spinner keeps only its placeholder.
            if (!TextUtils.isEmpty(categorysJson)) {
                categorys.addAll(JsonUtils.toList(categorysJson, SlotTemplateCategory.class));
            }
            // Appending in the same order as categorys keeps label i + 1 matched to category i.
            for (SlotTemplateCategory category : categorys) {
                categoryStrings.add(category.getName());
            }
            categoryAdapter.notifyDataSetChanged();
        });
    }

    private void loadTemplates(Long categoryId) {
        Map<String, String> params = params();
        params.put("categoryId", String.valueOf(categoryId));
        post(this, AppConst.FIND_TEMPLATE_BY_CATEGORYID, params, json -> {
            String templatesJson = json.getString("slotTemplates");
            // Empty or missing template JSON is treated as an empty list.
            showTemplates(TextUtils.isEmpty(templatesJson) ? new ArrayList<SlotTemplate>() : JsonUtils.toList(templatesJson, SlotTemplate.class));
        });
    }

    /**
     * Replaces both the model and label lists and rebuilds the placeholder, so the previous
     * category's templates never remain. Resetting the selection to 0 makes the user pick again
     * after each category change.
     */
    private void showTemplates(List<SlotTemplate> list) {
        templates.clear();
        templates.addAll(list);
        templateStrings.clear();
        templateStrings.add("请选择");
        for (SlotTemplate template : templates) {
            templateStrings.add(template.getName());
        }
        templateAdapter.notifyDataSetChanged();
        templateSpinner.setSelection(0, true);
    }

    private void submit() {
        int position = templateSpinner.getSelectedItemPosition();
        // Covers both the placeholder (0) and no selection at all (Spinner's invalid position,
        // -1).
        if (position < 1) {
            showToast("请选择模板");
            return;
        }
        final SlotTemplate template = templates.get(position - 1);
        new CommomDialog(this, "确定导入模板“" + template.getName() + "”吗？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // The dialog closes first for either answer; only confirm sends the request.
                dialog.dismiss();
                if (confirm) {
                    Map<String, String> params = params();
                    params.put("sn", sn);
                    params.put("templateId", String.valueOf(template.getId()));
                    post(ToImportTemplateActivity.this, AppConst.USE_TEMPLATE_FOR_SLOT, params, json -> {
                        showToast("操作成功");
                        // Returns result code 10041 with the launching intent, then closes.
                        setResult(10041, getIntent());
                        finish();
                    });
                }
            }
        }).setTitle("提示").show();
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
            case R.id.btn_submit:
                submit();
                break;
        }
    }
}
