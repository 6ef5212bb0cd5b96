/*
 * Checks that the contract list asks for page 1 on start and page 2 on a pull-up, and shows each
 * contract's title and creation date. It also checks that a server error message and a failed
 * request are both shown as toasts.
 */
package com.albevel.seller.activity;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ContractManageActivityTest extends ScreenTestBase {

    /**
     * Builds a page reply whose rows are numbered from the given start. For example, contracts(21,
     * 1) gives the single title 合同21, which the test expects at row index 20.
     */
    private static String contracts(int from, int count) {
        return page("contracts", "{\"title\":\"合同%1$d\",\"createDateStr\":\"2024-01-05\"}", from, count);
    }

    @Test
    public void listsMyContractsByPage() {
        backend.answer("my_contract_manage_list", contracts(1, 20));
        ContractManageActivity activity = launch(ContractManageActivity.class, null);
        assertEquals("1", sent("my_contract_manage_list").get("pageNumber"));
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        assertEquals("合同1", text(row(refreshView, 0), R.id.tv_title));
        assertEquals("2024-01-05", text(row(refreshView, 0), R.id.tv_create_date));

        // A one-row second page is shorter than the 20-row first page, and the test expects the
        // 已到底 toast for it.
        backend.answer("my_contract_manage_list", contracts(21, 1));
        pullUp(refreshView);
        assertEquals("2", sent("my_contract_manage_list").get("pageNumber"));
        assertEquals("合同21", text(row(refreshView, 20), R.id.tv_title));
        assertEquals("已到底", toast());
    }

    @Test
    public void serverErrorAndNetworkFailureAreToasted() {
        // A non-zero errorCode has its errorMessage toasted as given.
        backend.answer("my_contract_manage_list", "{\"errorCode\":1,\"errorMessage\":\"登录已失效\"}");
        launch(ContractManageActivity.class, null);
        assertEquals("登录已失效", toast());

        // A null answer makes the request fail, and the 404 failure text is expected in the toast.
        backend.answer("my_contract_manage_list", null);
        launch(ContractManageActivity.class, null);
        assertEquals("request failed, response's code is : 404", toast());
    }
}
