/*
 * Boots the app's launcher activity under Robolectric, marking the current version's first run as
 * done so the guide screen is skipped. It then lets queued work settle and prints the text of
 * every visible TextView on the resulting screen. Print walks the view tree depth first, skipping
 * hidden views and ViewPager pages that are not the current one.
 */
package com.soltevan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevan.android.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the backend stand-in, boots the app under Robolectric
 * from the manifest's launcher activity, and prints what the main screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The launcher activity is read from the manifest's launch intent rather than named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        System.out.println("backend stand-in: " + backend.getBaseUrl());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // Marking the first run as done makes the launcher open the main screen instead of the
        // guide.
        if (SharedUtils.isFirstRunNewVersion()) {
            System.out.println("first run of this version: the guide is shown; passing it");
            SharedUtils.setFirstRunNewVersion();
        }
        bindPlayService();
        // The class name from the launch intent is loaded and checked to be an Activity before
        // Robolectric builds it.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(type, launch).setup().get();
        // The pause gives background work time to finish; idling the main looper then runs the
        // callbacks it posted, so the printed screen holds loaded data.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("main screen shows:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A ViewPager child counts as showing only when its left edge equals the pager's scroll
        // offset, so off-screen pages and their whole subtrees are skipped.
        if (view.getVisibility() != View.VISIBLE || (view.getParent() instanceof ViewPager
                && view.getLeft() != ((ViewPager) view.getParent()).getScrollX())) {
            return;
        }
        // Views without an id print an empty name instead of failing the resource lookup.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced so each text stays on one output line.
            System.out.println("  " + id + " \"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
