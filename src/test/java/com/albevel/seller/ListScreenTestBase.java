package com.albevel.seller;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Adds list rows, the pull-up gesture that loads the next page, and the confirm dialog. */
public abstract class ListScreenTestBase extends ScreenTestBase {

    /** {"errorCode":0,"key":[rows]}, row i (from .. from+count-1) being rowFormat with every %1$d set to i. */
    protected static String page(String key, String rowFormat, int from, int count) {
        StringBuilder sb = new StringBuilder("{\"errorCode\":0,\"" + key + "\":[");
        for (int i = from; i < from + count; i++) {
            sb.append(i > from ? "," : "").append(String.format(rowFormat, i));
        }
        return sb.append("]}").toString();
    }

    /** The view of data row {@code index} (headers skipped), freshly bound. */
    protected static View row(View list, int index) {
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + index, null, lv);
    }

    /** Scrolls to the last row and drags the list up past its footer, as a finger would. */
    protected void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float[] ys = {350, 330, 320, 50};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        settle();
    }

    /** Checks the open confirm dialog's question and taps 确定. */
    protected void confirm(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(content, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_submit).performClick();
        settle();
    }
}
