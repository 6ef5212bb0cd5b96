/*
 * Tests the rolling ad-word screens. The list screen loads query_market_roll_word_list and shows
 * the add button only while the words number fewer than maxRollWordCount. Add and row taps both
 * open MarketRollWordInfoActivity, told apart by the flag extra add or edit, and edit also carries
 * the MarketRollWord. The info screen rejects empty content, trims it and sends add, update or
 * delete. It finishes after a successful answer and stays open on an error answer, as the delete
 * case shows.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.bean.MarketRollWord;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MarketRollWordTest extends ScreenTestBase {

    /**
     * %d fills maxRollWordCount. The list always holds two words, so 3 leaves room to add and 2
     * does not.
     */
    static final String WORDS = "{\"errorCode\":0,\"maxRollWordCount\":%d,\"marketRollWords\":[{\"id\":1,\"content\":\"充100送20\"},{\"id\":2,\"content\":\"新品上架\"}]}";

    @Test
    public void listShowsTheWordsAndOffersAddOnlyUnderTheMaximum() {
        backend.answer("query_market_roll_word_list", String.format(WORDS, 3));
        MarketRollWordListActivity activity = launch(MarketRollWordListActivity.class, null);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals("新品上架", text(row(list, 1), R.id.tv_content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_to_add).getVisibility());
        click(activity, R.id.btn_to_add);
        // Add passes only the flag, with no word.
        assertEquals("add", started(activity).getStringExtra("flag"));

        tapRow(list, 0);
        Intent edit = started(activity);
        assertEquals(MarketRollWordInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("flag"));
        assertEquals("充100送20", ((MarketRollWord) edit.getSerializableExtra("marketRollWord")).getContent());

        backend.answer("query_market_roll_word_list", String.format(WORDS, 2));
        activity = launch(MarketRollWordListActivity.class, null);
        // With the maximum equal to the two words shown, the add button is hidden, not merely
        // disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_to_add).getVisibility());
    }

    @Test
    public void addsAWordOnlyWithContent() {
        backend.answer("add_market_roll_word", "{\"errorCode\":0}");
        MarketRollWordInfoActivity activity = launch(MarketRollWordInfoActivity.class, new Intent().putExtra("flag", "add"));
        // In add mode there is nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());
        click(activity, R.id.btn_save);
        assertEquals("广告词不能为空", toast());
        assertNull(backend.last("add_market_roll_word"));

        // Surrounding spaces are trimmed before the content is sent.
        type(activity, R.id.et_content, " 欢迎光临 ");
        click(activity, R.id.btn_save);
        assertEquals("欢迎光临", sent("add_market_roll_word").get("content"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editsOrDeletesTheGivenWord() {
        MarketRollWord word = new MarketRollWord();
        word.setId(8L);
        word.setContent("旧词");
        // The same extras launch both the edit and the delete screens, and id 8 is what both
        // requests send.
        Intent extras = new Intent().putExtra("flag", "edit").putExtra("marketRollWord", word);
        backend.answer("update_market_roll_word", "{\"errorCode\":0}");
        MarketRollWordInfoActivity activity = launch(MarketRollWordInfoActivity.class, extras);
        assertEquals("旧词", text(activity, R.id.et_content));
        type(activity, R.id.et_content, "新词");
        click(activity, R.id.btn_save);
        Map<String, String> update = sent("update_market_roll_word");
        assertEquals("8", update.get("id"));
        assertEquals("新词", update.get("content"));
        assertTrue(activity.isFinishing());

        // errorCode 1 marks failure: its errorMessage is toasted and the screen stays open.
        backend.answer("delete_market_roll_word", "{\"errorCode\":1,\"errorMessage\":\"删除失败\"}");
        activity = launch(MarketRollWordInfoActivity.class, extras);
        click(activity, R.id.btn_delete);
        confirm("确定删除吗？");
        assertEquals("8", sent("delete_market_roll_word").get("id"));
        assertEquals("删除失败", toast());
        assertFalse(activity.isFinishing());
    }
}
