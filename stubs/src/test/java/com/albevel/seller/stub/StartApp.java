package com.albevel.seller.stub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README, not a test (its name matches none of surefire's patterns):
 * Robolectric, the app's host here, starts the launcher activity that the manifest names, against
 * BackendStub holding the sample data set of stubs/sample/data.json (one account; templates and
 * marketing not open). It follows each screen the app opens and prints it with its visible texts.
 * With -Dsample.stored=true the sample account is stored first, as after an earlier login.
 *
 *     mvn -B -q test -Dtest=StartApp [-Dsample.stored=true]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/sample/data.json")), StandardCharsets.UTF_8));
        BackendStub backend = new BackendStub();
        backend.start();
        JSONObject account = data.getJSONObject("account");
        String md5 = CommonUtils.md5(account.getString("password"));
        Function<Map<String, String>, String> login = params -> account.getString("mobile").equals(params.get("mobile"))
                && md5.equals(params.get("password")) ? data.getString("session") : data.getString("refused");
        backend.answerWith("start_init", login);
        backend.answerWith("user_login", login);
        for (Map.Entry<String, Object> answer : data.getJSONObject("answers").entrySet()) {
            backend.answer(answer.getKey(), JSON.toJSONString(answer.getValue()));
        }
        backend.answer("/android_version.xml", data.getString("android_version.xml"));

        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("sample.stored")) {
            app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("mobile", account.getString("mobile")).putString("pwd", md5).commit();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = null;
            int toasts = ShadowToast.shownToastCount();
            // idle until the screen opens the next one, or for 5 s (requests, the start screen's 2 s wait)
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && intent == null; ) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
                Thread.sleep(50);
            }
            System.out.println("== " + screen.getSimpleName());
            List<String> texts = new ArrayList<>();
            visibleTexts(activity.getWindow().getDecorView(), texts);
            System.out.println(String.join(" | ", texts));
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            }
        }
        backend.shutdown();
    }

    private static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
