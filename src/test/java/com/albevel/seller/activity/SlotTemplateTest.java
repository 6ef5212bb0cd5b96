package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.view.ViewGroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SlotTemplateTest extends ScreenTestBase {

    static final String TEMPLATE = "{\"id\":%1$d,\"categoryName\":\"饮料\",\"name\":\"模板%1$d\",\"order\":%1$d}";

    /** Opens the title popup and taps its entry at the index. */
    private void pickCategory(SlotTemplateActivity activity, int index) {
        click(activity, R.id.layout_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        settle();
    }

    @Test
    public void listsTemplatesByCategoryAndPage() {
        backend.answer("slot_template_list", page("slotTemplates", TEMPLATE, 1, 2).replace("{\"errorCode\":0,",
                "{\"errorCode\":0,\"slotTemplateCategorys\":[{\"id\":5,\"name\":\"饮料\"},{\"id\":6,\"name\":\"零食\"}],"));
        SlotTemplateActivity activity = launch(SlotTemplateActivity.class, null);
        assertEquals("1", sent("slot_template_list").get("isFirstLoadFlag"));
        assertEquals("", sent("slot_template_list").get("categoryId"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        assertEquals("饮料", text(row(list, 1), R.id.tv_category_name));
        assertEquals("模板2", text(row(list, 1), R.id.tv_name));
        assertEquals("2", text(row(list, 1), R.id.tv_order));
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

        ListView lv = list.getRefreshableView();
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(row(list, 1), first + 1, first + 1);
        Intent intent = started(activity);
        assertEquals(SlotTemplateInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("id", 0));
        click(activity, R.id.btn_to_add);
        assertEquals(ToAddSlotTemplateActivity.class.getName(), started(activity).getComponent().getClassName());

        // a full page of the picked category pages on, though the first list was short
        backend.answer("slot_template_list", page("slotTemplates", TEMPLATE, 1, 20));
        pickCategory(activity, 2);
        assertEquals("6", sent("slot_template_list").get("categoryId"));
        assertEquals("0", sent("slot_template_list").get("isFirstLoadFlag"));
        assertEquals("零食", text(activity, R.id.tv_topbar_name));
        backend.answer("slot_template_list", page("slotTemplates", TEMPLATE, 21, 1));
        pullUp(list);
        assertEquals("2", sent("slot_template_list").get("pageNumber"));
        assertEquals("6", sent("slot_template_list").get("categoryId"));
        assertEquals("模板21", text(row(list, 20), R.id.tv_name));
        assertEquals("已到底", toast());
    }
}
