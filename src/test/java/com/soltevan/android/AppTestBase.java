/*
 * Base for Robolectric tests that drive the app against a real HTTP BackendServer, started fresh
 * for each test. Setup points the app's host properties at that server. Teardown stops the server,
 * removes leftover windows and drains the main looper. The static helpers run the main looper
 * while they wait: waitFor polls a condition, and settle waits until the Retrofit client's OkHttp
 * dispatcher has no running or queued calls; resume and the Questions-tab helpers build on these
 * two. The instance helpers log in, start MainActivity past the guide, bind the player service and
 * fetch a master's programs through the app's own RequestManager.
 */
package com.soltevan.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.AudioList;
import com.soltevan.android.service.PlayService;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.MainActivity;
import com.soltevan.android.ui.question.QuestionTabFragment;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Runs each test against a fresh backend stand-in on 127.0.0.1, which the app reaches through
 * the app.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Replaced in each startBackend. Tests read the users, forms and sign-in days it recorded.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        System.setProperty("app.host", backend.getBaseUrl());
        // Uses the same address with only a trailing slash removed: the pattern is anchored to the
        // end, so a base URL ending in "/" loses just that last character.
        System.setProperty("app.upload.host", backend.getBaseUrl().replaceAll("/$", ""));
        System.setProperty("app.invite.host", backend.getBaseUrl());
    }

    /**
     * Stops the stand-in and takes this test's windows down, so that answers still on their way
     * land in this test and lay out no view in the next.
     */
    @After
    public void stopBackend() throws Exception {
        backend.stop();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Each root view is removed immediately (the true argument), so none of this test's views
        // stays attached for late callbacks to lay out.
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        // Five rounds of a 40 ms sleep and an idle, about 200 ms in all, let callbacks from calls
        // still in flight reach the main looper and run here rather than in the next test.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any sleep, so one that is already true returns at once
        // without idling. Each later try sleeps 20 ms and runs whatever the background threads
        // posted.
        while (!condition.call()) {
            // The deadline is checked only after a false result, so a condition that turns true on
            // the last try still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until every answer the app is waiting for has come back and run, as a user who waits
     * would: an answer still on its way could land after a newer one (a toast, the marks a resume
     * asks for) and show what was true before.
     */
    protected static void settle() throws Exception {
        Object service = ReflectionHelpers.getField(RequestManager.getInstance(), "mRequestService");
        // the service is Retrofit's proxy, whose handler belongs to the Retrofit that built it
        Retrofit retrofit = ReflectionHelpers.getField(Proxy.getInvocationHandler(service), "this$0");
        Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        // Idling the looper runs callbacks that may start new requests, so the counts are read
        // again after the idle. The wait repeats until an idle leaves no call running or queued.
        do {
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Pauses and resumes a screen, as a return to it does, once the answers before it have run. */
    protected static void resume(ActivityController<?> screen) throws Exception {
        settle();
        screen.pause().resume();
    }

    /** What the list's rows of this type show, read through the getter, in order. */
    protected static <T> List<String> listed(ListView list, Class<T> type, Function<T, String> getter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows of other types are skipped, so positions in the result need not match adapter
            // positions.
            if (type.isInstance(item)) out.add(getter.apply(type.cast(item)));
        }
        return out;
    }

        /** Registers a user on the stand-in and logs the app in with its token. */
    protected String logIn(String phone, int userType) {
        // The user name is "user" followed by the phone, for example user13800000011 for the phone
        // used in MainActivityTest.
        String token = backend.registerUser(phone, "secret", "user" + phone, userType);
        // The returned token is also what the backend's per-user queries take, as signInDays does.
        SharedUtils.setAccessToken(token);
        return token;
    }

    /** Starts the app on its main screen, past the first-run guide, with the player service to bind. */
    protected MainActivity startMain() {
        // Without this mark, MainActivity finishes and starts GuideActivity, as
        // firstRunShowsTheGuideWhoseLastPageOpensTheTabs shows.
        SharedUtils.setFirstRunNewVersion();
        // The service is bound before the activity is built, so a bind the activity asks for
        // during setup connects to this service.
        bindPlayService();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The fragment of this type that a manager holds: a screen's, or a tab's own for its pages. */
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // Returns the first match in the manager's list order. If nothing matches, an
        // AssertionError fails the test with the type's name.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The main screen's tab of this type. */
    protected static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    /**
     * Taps the Questions tab once its categories are in. Each category answer gives the tab's pager
     * a new adapter, which re-creates the pages' views, and a tap before the first answer asks for
     * them again; after the wait there is one answer, so no later one rebuilds a page a test holds.
     */
    protected static QuestionTabFragment openQuestionTab(MainActivity main) throws Exception {
        QuestionTabFragment tab = tab(main, QuestionTabFragment.class);
        // The tab reports isInitContent once its categories have arrived; only then is the button
        // clicked.
        waitFor(tab::isInitContent);
        main.findViewById(R.id.rb_question).performClick();
        return tab;
    }

    /**
     * Waits until a Questions-tab page holds this many rows (its header aside) and returns its list,
     * read anew on each try: the page's view is the one the pager shows now.
     */
    protected static ListView questionPage(MainActivity main, int page, int rows) throws Exception {
        // A holder the lambda can write to, since locals captured by a lambda must be effectively
        // final.
        AtomicReference<ListView> list = new AtomicReference<>();
        waitFor(() -> {
            ViewPager pager = tab(main, QuestionTabFragment.class).getView().findViewById(R.id.pager);
            // This stays null while the pager has no adapter yet or the page has no view, so the
            // wait keeps polling instead of throwing.
            Fragment f = pager.getAdapter() == null ? null : ((QuestionTabFragment.FrameLayoutAdapter) pager.getAdapter()).getItem(page);
            list.set(f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listview));
            // getWrappedAdapter leaves out the header. The count must match exactly, so a page
            // with more rows than expected also keeps waiting until the timeout.
            return list.get() != null && ((HeaderViewListAdapter) list.get().getAdapter()).getWrappedAdapter().getCount() == rows;
        });
        return list.get();
    }

    /**
     * Creates the player service and hands its binder to whoever binds it, as the host would;
     * the app's statics outlive a test, so the last test's service is dropped first.
     */
    protected PlayService bindPlayService() {
        GlobalInfo.getInstance().setPlayService(null);
        // setupService runs the service's creation, so the binder comes from a fully created
        // service.
        PlayService service = Robolectric.setupService(PlayService.class);
        Application app = RuntimeEnvironment.getApplication();
        // From now on, any bindService for this component name receives this binder, so an
        // activity binding PlayService connects to the instance returned here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(null));
        return service;
    }

    /** A master's programs as the stand-in lists them, each registered as playable media. */
    protected ArrayList<AudioItem> programsOf(String masterId) throws Exception {
        final AtomicReference<AudioList> result = new AtomicReference<>();
        // The list comes through the app's own RequestManager, so it arrives in the shape the app
        // parses: page 1, ten items, order "asc".
        RequestManager.getInstance().programListRequest(new RequestCallback<AudioList>() {
            @Override
            public void onResponse(Call<AudioList> call, Response<AudioList> response) {
                // Only a response is handled. A null body leaves the result empty, and waitFor
                // then fails after ten seconds.
                result.set(response.body());
            }
        }, masterId, 1, 10, "asc");
        waitFor(() -> result.get() != null);
        ArrayList<AudioItem> list = result.get().getData();
        for (AudioItem item : list) {
            // Robolectric's MediaPlayer shadow needs media info registered for a source before a
            // player can use it. Each program gets a 60000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getRadio_url()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return list;
    }
}
