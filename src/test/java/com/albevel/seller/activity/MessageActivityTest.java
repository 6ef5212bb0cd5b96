/*
 * Tests the message list. MessageActivity requests my_message_list by pageNumber and stores the
 * answer's unread count in CommonInfo. It shows each message's title, time and read state, pages
 * on pull-up, and opens MessageInfoActivity with the tapped message's id. The local page builder
 * adds the unReadMessageCount field and a per-row read flag that the generic builder does not
 * produce.
 */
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

    /**
     * ROW takes the id, the same number again for the title, and receiverRead.
     */
    private static final String ROW = "{\"id\":%d,\"title\":\"消息%d\",\"createDate\":1700000000000,\"receiverRead\":%b}";

    /** A page of messages from..from+count-1; the first is unread, the others read. */
    private static String page(int from, int count) {
        StringBuilder sb = new StringBuilder("{\"errorCode\":0,\"unReadMessageCount\":1,\"memberMessages\":[");
        // i != from marks every row but the first as read, and a comma is written before each row
        // after the first.
        for (int i = from; i < from + count; i++) {
            sb.append(i > from ? "," : "").append(String.format(ROW, i, i, i != from));
        }
        return sb.append("]}").toString();
    }

    @Test
    public void listsPagesOfMessagesAndOpensOne() {
        backend.answer("my_message_list", page(1, 20));
        MessageActivity activity = launch(MessageActivity.class, null);
        assertEquals("1", sent("my_message_list").get("pageNumber"));
        // The count is read from the static CommonInfo field once the first page has loaded.
        assertEquals(1, CommonInfo.unReadMessageCount);
        PullToRefreshListView refresh = activity.findViewById(R.id.pull_refresh_list);
        ListView list = refresh.getRefreshableView();
        View unread = row(list, 0);
        assertEquals("消息1", text(unread, R.id.tv_title));
        // Times are shown to the minute, with the same eight-hour offset the other screens use.
        assertEquals("2023-11-15 06:13", text(unread, R.id.tv_create_time));
        assertEquals("未读", text(unread, R.id.tv_status));
        assertEquals("已读", text(row(list, 1), R.id.tv_status));

        // One row from id 21 is a short page: it is appended at index 20 and ends paging with 已到底.
        backend.answer("my_message_list", page(21, 1));
        pullUp(refresh);
        assertEquals("2", sent("my_message_list").get("pageNumber"));
        assertEquals("消息21", text(row(list, 20), R.id.tv_title));
        assertEquals("已到底", toast());

        tapRow(list, 0);
        Intent intent = started(activity);
        assertEquals(MessageInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped row's id 1 travels as a long extra.
        assertEquals(1L, intent.getLongExtra("id", 0));
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() {
        backend.answer("my_message_list", page(1, 20));
        MessageActivity activity = launch(MessageActivity.class, null);
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "my_message_list", 2);
    }
}
