/*
 * Checks the main tabbed screen: its five tabs and their dots, the fragment behind each tab, the
 * double-back exit, and the once-a-day version check that opens the update dialog. The version
 * check replies off the main thread, so those tests await its request or its started activity. The
 * stored updateTipMills preference decides whether a check runs on launch.
 */
package com.albevel.seller.activity;

import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.fragment.HomeFragment;
import com.albevel.seller.fragment.MachineFragment;

import org.junit.Test;

import java.util.Arrays;

import update.UpdateDialogActivity;

import static com.albevel.seller.fragment.HomeFragmentTest.answerHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTestBase {

    private static View tab(FragmentTabHost host, String label) {
        // Finds the tab spec by its label tag and returns the indicator view that the tab shows.
        return shadowOf(shadowOf(host).getSpecByTag(label)).getIndicatorAsView();
    }

    @Test
    public void showsTheFiveTabsWithTheirDotsAndExitsOnASecondBack() {
        // Storing now as the last tip time keeps the version check out of this test.
        prefs().edit().putLong("updateTipMills", System.currentTimeMillis()).commit();
        answerHome(backend, 2, 0);
        MainActivity activity = launch(MainActivity.class, null);

        FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        for (String label : new String[]{"首页", "机器", "无人超市", "补货", "我的"}) {
            assertEquals(label, text(tab(host, label), R.id.tab_textview1));
        }
        // For this home reply, only the machine tab shows its dot.
        assertEquals(View.VISIBLE, tab(host, "机器").findViewById(R.id.img_tab_dot).getVisibility());
        for (String label : new String[]{"首页", "无人超市", "补货", "我的"}) {
            assertEquals(View.GONE, tab(host, label).findViewById(R.id.img_tab_dot).getVisibility());
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);

        // Switching tabs creates the fragment under that tab's label tag.
        host.setCurrentTab(1);
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("机器") instanceof MachineFragment);
        host.setCurrentTab(0);
        settle();

        // Keys other than back are not consumed. The first back only toasts the prompt and leaves
        // the screen open.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", toast());
        assertFalse(activity.isFinishing());
        // A second back, with no clock advanced, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksForANewVersionOnceADay() {
        answerHome(backend, 0, 0);
        // Version 2.0 is newer than the app, so the update dialog is expected.
        backend.answer("/android_version.xml", "<info><version>2.0</version><url>http://d.example/s.apk</url><description>修复问题</description></info>");
        MainActivity activity = launch(MainActivity.class, null);
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UpdateDialogActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Showing the dialog stores the tip time, and the check request goes over https.
        assertTrue(prefs().getLong("updateTipMills", 0) > 0);
        assertEquals("true", backend.last("/android_version.xml").get("_https"));

        // A second launch on the same day sends no new check and starts no dialog.
        int checks = backend.requests("/android_version.xml").size();
        launch(MainActivity.class, null);
        assertEquals(checks, backend.requests("/android_version.xml").size());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUpToDateVersionCheckEndsItsThread() {
        answerHome(backend, 0, 0);
        // Version 1.0 is not newer, so no dialog opens.
        backend.answer("/android_version.xml", "<info><version>1.0</version><url>http://d.example/s.apk</url><description>修复问题</description></info>");
        launch(MainActivity.class, null);
        await(() -> backend.last("/android_version.xml") != null);
        // Passes only once no live thread has a CheckVersionTask frame on its stack.
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().equals(MainActivity.class.getName() + "$CheckVersionTask")));
    }
}
