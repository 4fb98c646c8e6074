package org.tortera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jmo.fdn.FBOFDN0601;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    final AppSupport appSupport = new AppSupport();

    @Test
    public void getListFromResultSetFillsBeansByColumnType() throws Exception {
        List<?> rows = new AppDAOSupport().getListFromResultSet(FBOFDN0601.class,
                new JSONArray("[{\"NAME\":12,\"SEQ_NO\":2,\"NO_SUCH_COLUMN\":12}]"),
                new JSONArray("[{\"NAME\":\"Sales\",\"SEQ_NO\":\"1.5\",\"NO_SUCH_COLUMN\":\"x\"},{\"NAME\":\"Stock\",\"SEQ_NO\":\"2\"}]"));
        FBOFDN0601 first = (FBOFDN0601) rows.get(0);
        assertEquals("Sales", first.getName());
        assertEquals(1.5, first.getSeqNo(), 0);
        assertEquals(2, first.getTotalRecords());
        assertEquals("Stock", ((FBOFDN0601) rows.get(1)).getName());
        assertTrue(new AppDAOSupport().getListFromResultSet(FBOFDN0601.class, new JSONArray(), new JSONArray("[{\"NAME\":\"x\"}]")).isEmpty());
        List<?> wide = new AppDAOSupport().getListFromResultSet(FBOFDN0601.class,
                new JSONArray("[{\"NAME\":12,\"CODE\":-5,\"SEQ_NO\":2}]"),
                new JSONArray("[{\"NAME\":\"Big\",\"CODE\":\"4000000000\",\"SEQ_NO\":null}]"));
        assertEquals("Big", ((FBOFDN0601) wide.get(0)).getName());
        assertEquals(0, ((FBOFDN0601) wide.get(0)).getSeqNo(), 0);
    }

    @Test
    public void strFnTreatsBlankAsNullAndTrims() {
        assertTrue(AppStrFn.isNull("  "));
        assertFalse(AppStrFn.isNull(" a"));
        assertEquals("a b", AppStrFn.replaceNull("  a b "));
        assertEquals("", AppStrFn.replaceNull(null));
        assertEquals("", AppStrFn.UrlEncode(null));
        assertEquals("jsp%2FT01.jmo%3Fa%3D1+2", AppStrFn.UrlEncode("jsp/T01.jmo?a=1 2"));
    }

    @Test
    public void urlHelpers() {
        assertEquals("/jmo/a.appjmo?k=1", AppSupport.urlFormat("/jmo/a.appjmo", "k=1"));
        assertEquals("a.jmo?x=1&k=1", AppSupport.urlFormat("a.jmo?x=1", "k=1"));
        assertEquals("http://example.org:8080/jmo", AppSupport.splitUsingRegex("http://example.org:8080/app/home.jmo?x=1", "/jmo"));
        assertEquals("https://example.org/jmo", AppSupport.splitUsingRegex("https://example.org/app", "/jmo"));

        Intent intent = new Intent();
        String url = "https://example.org/app/home.jmo?screenType=WEB&orgUrl=acme&contextPath=/jmo";
        appSupport.addSessIntentValue(intent, url, Uri.parse(url));
        assertEquals("WEB", intent.getStringExtra("screenType"));
        assertEquals("acme", intent.getStringExtra("orgUrl"));
        assertEquals("https://example.org/jmo", intent.getStringExtra("contextPath"));
        assertEquals("", intent.getStringExtra("orgdbVisible"));
        String relative = "home.jmo?screenType=WEB&contextPath=/jmo";
        appSupport.addSessIntentValue(intent, relative, Uri.parse(relative));
        assertEquals("/jmo", intent.getStringExtra("contextPath"));
    }

    @Test
    public void getMapLabelSetsTheHeaderLabelsItFinds() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(id(activity, "ffdn0602t01", "layout"));
        appSupport.getMapLabel("[\"L01\",\"Sign out\",\"L99\",\"none\",\"L03\",\"Menus\"]", activity, "appmenu_R", activity.getResources(), activity.getPackageName());
        assertEquals("Sign out", ((TextView) activity.findViewById(id(activity, "L01", "id"))).getText().toString());
        assertEquals("Menus", ((TextView) activity.findViewById(id(activity, "L03", "id"))).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(id(activity, "L02", "id"))).getText().toString());
    }

    @Test
    public void errorHandleWithNoMessageShowsNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        appSupport.errorHandle("acme", "http://h/jmo", "", "", "", activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadFolderModesAndImageFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File downloads = AppSupport.downloadFolder(context, "any", null);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "JMO"), downloads);
        assertTrue(downloads.isDirectory());
        File photo = new File(context.getExternalFilesDir(null), "p.jpg");
        assertTrue(photo.createNewFile());
        assertEquals(photo, AppSupport.downloadFolder(context, " ", "p.jpg"));
        assertFalse(photo.exists());
        assertEquals(context.getExternalFilesDir(null), AppSupport.downloadFolder(context, null, null));
        File image = AppSupport.createImageFile(context);
        assertEquals(downloads, image.getParentFile());
        assertTrue(image.getName().startsWith("img_") && image.getName().endsWith(".jpg") && image.exists());
    }

    @Test
    public void menuAdapterStylesByModeAndScreenType() {
        Context context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExpandableListView parent = new ExpandableListView(context);
        MenuModel header = new MenuModel("Sales", "", true, true, "");
        MenuModel empty = new MenuModel("Empty", "", true, false, "M02");
        HashMap<MenuModel, List<MenuModel>> children = new HashMap<>();
        children.put(header, Collections.singletonList(new MenuModel("Order", "", false, false, "a.jmo")));
        List<MenuModel> headers = Arrays.asList(header, empty);
        float density = context.getResources().getDisplayMetrics().density;

        TextView arrow = label(new AppMenuAdapter(context, headers, children, "Arrow", "PRODUCT").getGroupView(0, false, null, parent), "lblListHeader");
        TextView removeArrow = label(new AppMenuAdapter(context, headers, children, "removeArrow", "PRODUCT").getGroupView(0, false, null, parent), "lblListHeader");
        assertEquals((int) (23 * density), arrow.getPaddingLeft());
        assertEquals((int) (5 * density), removeArrow.getPaddingLeft());

        AppMenuAdapter web = new AppMenuAdapter(context, headers, children, "Arrow", "WEB");
        assertEquals(0xFF606062, label(web.getChildView(0, 0, true, null, parent), "lblListItem").getCurrentTextColor());
        assertEquals(0xFF003399, label(new AppMenuAdapter(context, headers, children, "Arrow", "PRODUCT").getChildView(0, 0, true, null, parent), "lblListItem").getCurrentTextColor());
        assertEquals(1, web.getChildrenCount(0));
        assertEquals(0, web.getChildrenCount(1));
    }

    @Test
    public void cookieProxyKeepsCookiesInTheWebViewStore() throws Exception {
        WebkitCookieManagerProxy proxy = new WebkitCookieManagerProxy(CookiePolicy.ACCEPT_ALL);
        URI uri = new URI("http://127.0.0.1:18080/jmo/acme");
        proxy.put(uri, Collections.singletonMap("Set-Cookie", Collections.singletonList("JSESSIONID=s1; Path=/jmo")));
        assertEquals("JSESSIONID=s1", android.webkit.CookieManager.getInstance().getCookie("http://127.0.0.1:18080/jmo/x"));
        assertEquals(Collections.singletonList("JSESSIONID=s1"), proxy.get(new URI("http://127.0.0.1:18080/jmo/T01.appjmo"), Collections.emptyMap()).get("Cookie"));
    }

    static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    static TextView label(android.view.View row, String name) {
        return row.findViewById(id(row.getContext(), name, "id"));
    }
}
