/*
 * Application object that publishes itself through getInstance and sets up the image loader on
 * start, then tracks open activities and keyed background Handlers so exit can close them all.
 * exit stops every Handler before finishing the activities and emptying the list.
 */
package com.albevel.seller.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用：记录打开的界面和后台handler，初始化图片加载
 */
public class SysApplication extends Application {

    private static SysApplication instance;
    private List<Activity> activities = new LinkedList<>();
    private Map<Integer, Handler> handlers = new HashMap<>();

    /**
     * Returns null until onCreate has run.
     */
    public static SysApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        stopAllHandle();
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 记录并启动一个后台handler的任务，同一key的旧任务先停止（中断其线程）
     */
    public void addHandle(Integer key, Handler handler, Runnable runnable) {
        stopHandle(key);
        handlers.put(key, handler);
        handler.post(runnable);
    }

    public void stopAllHandle() {
        // The keys are copied first because stopHandle removes entries from the map, which would
        // break iteration over the live key set.
        for (Integer key : new LinkedList<>(handlers.keySet())) {
            stopHandle(key);
        }
    }

    private void stopHandle(Integer key) {
        // remove returns null for an unknown key, so stopping one never added does nothing.
        Handler handler = handlers.remove(key);
        if (handler != null) {
            handler.getLooper().getThread().interrupt();
            handler.getLooper().quit();
        }
    }
}
