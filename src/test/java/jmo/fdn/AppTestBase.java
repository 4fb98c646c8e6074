/*
 * Subclasses share one static server, which is started lazily before a test and stopped after the
 * class. signIn runs the whole path a user takes: MainActivity is built, submitSignIn fetches its
 * page over HTTP, posts the form and hands the redirect to the WebView's client, and open then
 * launches the started screen through launch and waits for its first menu. The adapter helpers
 * read menu names out of MenuModel rows, and the click helpers tap rows by flat list position, as
 * a user would.
 */
package jmo.fdn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * Runs the app against the stand-in server, started on the port of the app's sign-in setting, and
 * plays the WebView's part of the sign-in page, which Robolectric's WebView does not load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * A test that stops the server also sets this to null, so the next test's startServer starts a
     * fresh one.
     */
    static HttpServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Taking the port from signin_url lets every URL the app builds from that setting
            // reach this server.
            server = StubServer.start(Uri.parse(signInUrl()).getPort());
        }
        // pageloading is static, so a load left unfinished by an earlier test would make the
        // screens refuse new pages here.
        FFDN0001T01.pageloading = false;
    }

    @AfterClass
    public static void stopServer() {
        // The check is needed because a test may already have stopped the server and cleared the
        // field.
        if (server != null) {
            server.stop(0);
        }
        server = null;
    }

    @After
    public void resetCookieHandler() {
        // The default handler is process-wide, so one installed during a test would carry its
        // cookies into the next.
        CookieHandler.setDefault(null);
    }

    static String signInUrl() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return context.getString(id("signin_url", "string"));
    }

    /**
     * getIdentifier returns 0 when no resource has that name.
     */
    static int id(String name, String type) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    static <T extends android.view.View> T view(Activity activity, String name) {
        return activity.findViewById(id(name, "id"));
    }

    /**
     * Each round advances the main looper by 50 ms, so that posted work and answers delivered to
     * the main thread run. The test fails with "timed out" once 10 s of wall-clock time have
     * passed.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the app from its launcher and signs in; returns the screen that opens, or null. */
    static Activity signIn(String user, String password) throws Exception {
        // No activity is started when the server's answer yields no screen URL, and the caller
        // then gets null.
        Intent next = shadowOf(submitSignIn(Robolectric.buildActivity(MainActivity.class).setup().get(), user, password)).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** Opens the activity that an intent names, as Android would, and waits for its first menu. */
    static Activity open(Intent intent) throws Exception {
        Activity activity = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // MainActivity has no menu list, so only the menu screens are waited for.
        if (!(activity instanceof MainActivity)) {
            // The group list is empty until the first menu request has been answered and its
            // adapter set.
            waitFor(() -> groups(activity).size() > 0);
        }
        return activity;
    }

    /**
     * Starts an activity whose first frame is laid out right after onCreate, before its first
     * request can be answered, as on a device; the drawer header is in the view tree only then.
     */
    static Activity launch(Class<? extends Activity> type, Intent intent) {
        // onActivityPostCreated runs after onCreate has returned but before onStart, which is the
        // moment a device would lay out the first frame.
        Application.ActivityLifecycleCallbacks layout = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                View decor = activity.getWindow().getDecorView();
                // A fixed 1080x1920 size with EXACTLY specs gives every view a real size before
                // the menus arrive.
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
            }

            // These callbacks are abstract in the interface, unlike the post-create hook, so empty
            // bodies are required.
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(layout);
        try {
            return Robolectric.buildActivity(type, intent).setup().get();
        } finally {
            // Unregistering in finally keeps the layout hook off later activities, even when setup
            // throws.
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(layout);
        }
    }

    /** The WebView's part: loads the page that MainActivity shows, submits its form, follows the redirect. */
    static MainActivity submitSignIn(MainActivity main, String user, String password) throws IOException {
        WebView webView = view(main, "webView");
        // The last URL given to loadUrl is the base for resolving a relative form action.
        String page = shadowOf(webView).getLastLoadedUrl();
        // Only the first action attribute of the page is used.
        Matcher form = Pattern.compile("action=\"([^\"]*)\"").matcher(load(main));
        assertTrue("no sign-in form", form.find());
        // The form values are sent without URL-encoding, so user names and passwords must hold
        // only characters that need none.
        Response answer = http("POST", new URL(new URL(page), form.group(1)).toString(),
                "user=" + user + "&password=" + password);
        // Only a Location header is handed to the client. MainActivity.openScreen then starts a
        // screen only if that URL carries screenType.
        if (answer.location != null) {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, answer.location);
        }
        return main;
    }

    /** Loads the page that MainActivity's WebView was given, as the WebView would. */
    static String load(MainActivity main) throws IOException {
        // This sends a GET with no body to the URL the WebView was last told to load.
        return http("GET", shadowOf((WebView) view(main, "webView")).getLastLoadedUrl(), null).body;
    }

    /** The WebView of the page shown in content_frame, or null. */
    static WebView page(Activity activity) {
        // Idling first commits any pending fragment transaction, so the lookup sees the page that
        // was just requested.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id("content_frame", "id"));
        // The cast relies on the page fragment's root view being its WebView.
        return fragment == null ? null : (WebView) fragment.getView();
    }

    /** Plays the end of the shown page's load. */
    static void finishLoading(Activity activity) {
        WebView webView = page(activity);
        // Robolectric's WebView never finishes a load, so onPageFinished is called here to clear
        // pageloading, as a finished load would.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    static class Response {
        String body;
        String location;
    }

    /** A request with the WebView's cookies, keeping the cookies that the answer sets. */
    static Response http(String method, String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the caller gets the Location itself, as the WebView's
        // client would.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        // The WebView's cookie store is read, so these requests share one session with the app;
        // the value is null when no cookie is stored.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        Response response = new Response();
        response.location = connection.getHeaderField("Location");
        // getInputStream throws for 4xx and 5xx answers, so such an answer fails the calling test.
        response.body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (connection.getHeaderField("Set-Cookie") != null) {
            // The cookie is stored under the request URL, so later requests and the app's own
            // calls carry the new session.
            CookieManager.getInstance().setCookie(url, connection.getHeaderField("Set-Cookie"));
        }
        return response;
    }

    static ExpandableListView list(Activity activity) {
        return view(activity, "expandableListView");
    }

    static List<String> groups(Activity activity) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();
        // The adapter is null until the first menu arrives, and an empty list is then returned,
        // which is the state that open waits past.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            names.add(((org.tortera.MenuModel) adapter.getGroup(g)).menuName);
        }
        return names;
    }

    static List<String> children(Activity activity, int group) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();
        // Unlike groups, this expects an adapter to be set already.
        for (int c = 0; c < adapter.getChildrenCount(group); c++) {
            names.add(((org.tortera.MenuModel) adapter.getChild(group, c)).menuName);
        }
        return names;
    }

    static void clickGroup(Activity activity, int group) {
        ExpandableListView list = list(activity);
        // Going through performItemClick with the flat position reaches the list's group click
        // handling, both expanding and collapsing and the screen's listener, just as a tap would.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    static void clickChild(Activity activity, int group, int child) {
        ExpandableListView list = list(activity);
        // The last argument is passed as the row id.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
    }
}
