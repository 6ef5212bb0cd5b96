package com.albevel.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and a logged-in owner session; launches screens with their
 * callers' extras and waits, idling the main looper, until every request has been answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub();
        backend.start();
        CommonInfo.isLogined = true;
        CommonInfo.uid = 7L;
        CommonInfo.mobile = "13800000000";
        CommonInfo.name = "张三";
        CommonInfo.isParent = true;
        CommonInfo.memberType = "common";
        CommonInfo.grade = 1;
        CommonInfo.aliPayAccount = "";
        CommonInfo.useMoney = 100.0;
        CommonInfo.freezeMoney = 0.0;
        CommonInfo.childAuthorities = null;
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    protected <A extends Activity> A launch(Class<A> screen, Intent extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller.get();
    }

    /** Idles the main looper until no request is in flight (bounded at 10 s). */
    protected void settle() {
        Dispatcher dispatcher = backend.client().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                if (++quiet == 3) {
                    return;
                }
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("requests still in flight after 10 s");
    }

    /** Idles the main looper until the condition holds, for work on other threads (bounded at 10 s). */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition still false after 10 s");
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Map<String, String> sent(String name) {
        Map<String, String> params = backend.last(name);
        assertNotNull("no request to " + name, params);
        return params;
    }

    protected Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
