/*
 * Checks the free-code screen, which on launch fetches its machine list and the first page of
 * codes and fills a spinner and a pull-up list. After a code is added for the picked machine, the
 * list reloads from page one. Paging stops with an end toast once a page comes back short.
 */
package com.albevel.seller.activity;

import android.view.View;
import android.widget.Spinner;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FreeCodeActivityTest extends ScreenTestBase {

    /**
     * The row template reuses its one number as both the code suffix and the status, so row 0 has
     * status 0 (unused) and row 1 has status 1 (used).
     */
    static final String ROW = "{\"code\":\"F%1$d\",\"shortSn\":\"S1\",\"status\":%1$d,\"createDate\":1700000000000}";

    @Test
    public void listsFreeCodesByPage() {
        // Launch fetches both endpoints, so both answers are queued first, and an answer with no
        // machine list leaves the spinner empty.
        backend.answer("to_add_free_code", "{\"errorCode\":0}");
        backend.answer("free_code_list", page("freeCodes", ROW, 0, 20));
        FreeCodeActivity activity = launch(FreeCodeActivity.class, null);
        assertEquals("1", sent("free_code_list").get("pageNumber"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 1);
        assertEquals("F1", text(row, R.id.tv_code));
        assertEquals("已使用", text(row, R.id.tv_status));
        assertEquals("未使用", text(row(list, 0), R.id.tv_status));
        // The epoch-millisecond creation time is shown formatted down to minutes.
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_create_date));

        // A one-row second page is shorter than the first page's twenty rows, and that ends paging
        // with the end toast.
        backend.answer("free_code_list", page("freeCodes", ROW, 20, 1));
        pullUp(list);
        assertEquals("2", sent("free_code_list").get("pageNumber"));
        assertEquals("F20", text(row(list, 20), R.id.tv_code));
        assertEquals("已到底", toast());
    }

    @Test
    public void addsAFreeCodeForThePickedMachineAndReloads() {
        backend.answer("to_add_free_code", "{\"errorCode\":0,\"slotMachines\":[{\"shortSn\":\"S1\",\"name\":\"一号\"},{\"shortSn\":\"S2\"}]}");
        backend.answer("free_code_list", "{\"errorCode\":0}");
        FreeCodeActivity activity = launch(FreeCodeActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
        Spinner machines = activity.findViewById(R.id.spinner_machine);
        // Each spinner entry is the machine name followed by its short serial in parentheses.
        assertEquals("一号(S1)", machines.getItemAtPosition(0));
        // Selecting the second entry means the add request must carry its serial, S2.
        machines.setSelection(1);

        backend.answer("add_free_code", "{\"errorCode\":0}");
        backend.answer("free_code_list", page("freeCodes", ROW, 0, 1));
        click(activity, R.id.btn_add);
        assertEquals("S2", sent("add_free_code").get("shortSn"));
        assertEquals("操作成功", toast());
        assertEquals("1", sent("free_code_list").get("pageNumber"));
        assertEquals("F0", text(row(activity.findViewById(R.id.pull_refresh_list), 0), R.id.tv_code));
    }

    @Test
    public void noMachineToPick() {
        backend.answer("to_add_free_code", "{\"errorCode\":0}");
        backend.answer("free_code_list", "{\"errorCode\":0}");
        FreeCodeActivity activity = launch(FreeCodeActivity.class, null);
        // With no machines loaded, the add is refused locally and no request goes out.
        click(activity, R.id.btn_add);
        assertEquals("请选择机器", toast());
        assertNull(backend.last("add_free_code"));
    }
}
