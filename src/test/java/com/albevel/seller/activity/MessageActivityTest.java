package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MessageActivityTest extends ScreenTestBase {

    @Test
    public void listsMessagesAndOpensOne() {
        backend.answer("my_message_list", "{\"errorCode\":0,\"unReadMessageCount\":1,\"memberMessages\":["
                + "{\"id\":5,\"title\":\"机器离线\",\"createDate\":1700000000000,\"receiverRead\":false},"
                + "{\"id\":6,\"title\":\"提现到账\",\"createDate\":1700000000000,\"receiverRead\":true}]}");
        MessageActivity activity = launch(MessageActivity.class, null);
        assertEquals("1", sent("my_message_list").get("pageNumber"));
        assertEquals(1, CommonInfo.unReadMessageCount);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        View unread = list.getAdapter().getView(first, null, list);
        assertEquals("机器离线", text(unread, R.id.tv_title));
        assertEquals("2023-11-15 06:13", text(unread, R.id.tv_create_time));
        assertEquals("未读", text(unread, R.id.tv_status));
        assertEquals("已读", text(list.getAdapter().getView(first + 1, null, list), R.id.tv_status));

        list.performItemClick(unread, first, first);
        Intent intent = started(activity);
        assertEquals(MessageInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5L, intent.getLongExtra("id", 0));
    }
}
