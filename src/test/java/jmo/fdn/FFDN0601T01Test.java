/*
 * Drives FFDN0601T01, signed in as ANNA, against the data the test server returns. The tests cover
 * the shortcut start screen, the pageloading gate on item clicks, back navigation through the
 * drawer and the WebView history, drilling into the main menu and the dashboards and back, the
 * profile popup, pull-to-refresh, and the answers the screen gives to a wrong organisation, an
 * unreachable server and a lost session. Each test begins with a fresh sign-in.
 */
package jmo.fdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class FFDN0601T01Test extends AppTestBase {
    /**
     * menu_title names the menu list that is shown, such as "My Shortcuts" or "Menus".
     */
    static String title(Activity screen) {
        return ((TextView) view(screen, "menu_title")).getText().toString();
    }

    /** Whether the drawer is open, once the slide that Robolectric does not draw has settled. */
    static boolean drawerOpen(Activity screen) {
        DrawerLayout drawer = view(screen, "drawer_layout");
        // computeScroll advances the drawer's pending settle, which no draw pass triggers here, so
        // repeated calls from waitFor carry the slide to its end.
        drawer.computeScroll();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    static void refresh(Activity screen) throws Exception {
        // mListener is SwipeRefreshLayout's private field, read here by reflection to fire a pull
        // without a touch gesture; this breaks if the library renames the field.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(screen, "swipeToRefresh"))).onRefresh();
    }

    @Test
    public void startShowsShortcutsHeaderAndLandingPage() throws Exception {
        Activity screen = signIn("ANNA", "anna123");
        // The start screen lists the shortcut groups, and group 0 holds ANNA's two shortcut pages.
        assertEquals(Arrays.asList("Sales", "Stock"), groups(screen));
        assertEquals(Arrays.asList("New Order", "Order List"), children(screen, 0));
        for (String name : new String[] {"toolbar", "content_frame", "nav_view", "progressBarL", "header_menu", "menu_icon", "menu_back_icon", "appmenu_R"}) {
            assertNotNull(name, view(screen, name));
        }
        assertEquals("Sign out", ((Button) view(screen, "L01")).getText().toString());
        assertEquals("My Shortcuts", title(screen));
        assertEquals("ANNA::ADMIN", ((TextView) view(screen, "usrDetail")).getText().toString());
        assertEquals("Acme Business Suite", ((Toolbar) view(screen, "toolbar")).getTitle().toString());
        assertTrue(drawerOpen(screen));
        // The URL is contextPath, then the link, then orgUrl and usrlhCode as its query.
        assertEquals("http://127.0.0.1:18080/jmo/jsp/T01.CTLFDN0001.View.jmo?orgUrl=acme&usrlhCode=LH01", shadowOf(page(screen)).getLastLoadedUrl());
        ImageView profile = view(screen, "myProfile");
        // The profile picture arrives asynchronously, so the test waits until a bitmap has been
        // set.
        waitFor(() -> profile.getDrawable() instanceof BitmapDrawable);
        Bitmap round = ((BitmapDrawable) profile.getDrawable()).getBitmap();
        assertEquals(64, round.getWidth());
        // Shifting right by 24 yields the alpha: 0 at the corner shows the circle cut, while the
        // centre pixel stays opaque green.
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        assertEquals(0xFF2E7D32, round.getPixel(32, 32));
    }

    @Test
    public void itemOpensPageClosesDrawerAndBackGoesThroughHistory() throws Exception {
        Activity screen = signIn("ANNA", "anna123");
        WebView landing = page(screen);
        clickGroup(screen, 0);
        assertTrue(list(screen).isGroupExpanded(0));
        // The landing page is still loading from sign-in, so the click only shows a toast and
        // leaves the same WebView in place.
        clickChild(screen, 0, 1);
        assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
        assertEquals(landing, page(screen));
        // Once the load has finished and pageloading is cleared, the same click is accepted.
        finishLoading(screen);
        clickChild(screen, 0, 1);
        WebView page = page(screen);
        assertEquals("http://127.0.0.1:18080/jmo/jsp/T01.CTLSAL0102.View.jmo?orgUrl=acme&usrlhCode=LH01", shadowOf(page).getLastLoadedUrl());
        waitFor(() -> !drawerOpen(screen));
        // The new page sets pageloading again as its load starts.
        assertTrue(FFDN0001T01.pageloading);
        finishLoading(screen);
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // Two history entries make canGoBack true, so back with the drawer closed goes back once
        // in the WebView and leaves nothing further back.
        shadowOf(page).pushEntryToHistory("http://127.0.0.1:18080/jmo/jsp/next.jmo");
        screen.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(FFDN0001T01.canGoBack());
        ((DrawerLayout) view(screen, "drawer_layout")).openDrawer(GravityCompat.START);
        waitFor(() -> drawerOpen(screen));
        shadowOf(page).pushEntryToHistory("http://127.0.0.1:18080/jmo/jsp/next.jmo");
        // With the drawer open, back closes it instead, and the goBack count stays at 1.
        screen.onBackPressed();
        waitFor(() -> !drawerOpen(screen));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void mainMenuOpensItemsAndBackReturns() throws Exception {
        Activity screen = signIn("ANNA", "anna123");
        // menu_icon1 switches from the shortcuts to the main menu.
        view(screen, "menu_icon1").performClick();
        waitFor(() -> groups(screen).equals(Arrays.asList("Sales", "Finance")));
        assertEquals("Menus", title(screen));
        clickGroup(screen, 0);
        // A group of the main menu loads its own items as a new list, which comes back with its
        // second group expanded.
        waitFor(() -> groups(screen).equals(Arrays.asList("Orders", "Customers")));
        assertEquals("Menu Pages", title(screen));
        assertTrue(list(screen).isGroupExpanded(1));
        assertEquals(View.VISIBLE, view(screen, "menu_back_icon").getVisibility());
        finishLoading(screen);
        clickChild(screen, 1, 0);
        assertEquals("http://127.0.0.1:18080/jmo/jsp/T01.CTLSAL0301.View.jmo?orgUrl=acme&usrlhCode=LH01", shadowOf(page(screen)).getLastLoadedUrl());
        // The back icon shows only on the item level; pressing it returns to the group list and
        // hides it again.
        view(screen, "menu_back_icon").performClick();
        waitFor(() -> groups(screen).equals(Arrays.asList("Sales", "Finance")));
        assertEquals(View.GONE, view(screen, "menu_back_icon").getVisibility());
        // A second press on menu_icon1 from the main menu brings back the shortcuts.
        view(screen, "menu_icon1").performClick();
        waitFor(() -> groups(screen).equals(Arrays.asList("Sales", "Stock")));
    }

    @Test
    public void dashboardOpensKpiItemsAndBackReturns() throws Exception {
        Activity screen = signIn("ANNA", "anna123");
        // menu_icon switches to the dashboards, and a dashboard group loads its KPI items.
        view(screen, "menu_icon").performClick();
        waitFor(() -> groups(screen).equals(Arrays.asList("Sales Dashboard", "Finance Dashboard")));
        assertEquals("My Dashboards", title(screen));
        clickGroup(screen, 1);
        waitFor(() -> groups(screen).equals(Arrays.asList("Cash", "Receivables")));
        assertEquals("KPIs", title(screen));
        finishLoading(screen);
        clickChild(screen, 1, 0);
        // A KPI page differs from a menu page: it has no /jsp segment, and orgkpiCode and the
        // encoded title ("Overdue Invoices" becomes "Overdue+Invoices") come before orgUrl and
        // usrlhCode.
        assertEquals("http://127.0.0.1:18080/jmo/T01.CTLFDN130201.View.jmo?orgkpiCode=K05&title=Overdue+Invoices&orgUrl=acme&usrlhCode=LH01",
                shadowOf(page(screen)).getLastLoadedUrl());
        // Tapping the title steps back from the KPIs to the dashboards, and menu_icon then leads
        // on to the main menu.
        view(screen, "menu_title").performClick();
        waitFor(() -> groups(screen).equals(Arrays.asList("Sales Dashboard", "Finance Dashboard")));
        view(screen, "menu_icon").performClick();
        waitFor(() -> groups(screen).equals(Arrays.asList("Sales", "Finance")));
    }

    @Test
    public void profilePopupOpensPagesAndToastsForNoLink() throws Exception {
        Activity screen = signIn("ANNA", "anna123");
        // The landing load is finished first, so that the popup's page item is accepted.
        finishLoading(screen);
        view(screen, "myProfile").performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // ANNA's popup has three items: the third has no link and only shows a toast, and the
        // second opens its page.
        assertEquals(3, popup.getMenu().size());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        assertEquals("Page url is empty...", ShadowToast.getTextOfLatestToast());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertEquals("http://127.0.0.1:18080/jmo/jsp/T01.CTLUSR0102.View.jmo?orgUrl=acme&usrlhCode=LH01", shadowOf(page(screen)).getLastLoadedUrl());
    }

    @Test
    public void pullToRefreshReloadsTheMenuShown() throws Exception {
        Activity screen = signIn("ANNA", "anna123");
        view(screen, "menu_icon1").performClick();
        waitFor(() -> groups(screen).equals(Arrays.asList("Sales", "Finance")));
        // Each load sets a new adapter, so a change of identity shows that the refresh has really
        // been answered.
        Object shown = list(screen).getExpandableListAdapter();
        refresh(screen);
        waitFor(() -> list(screen).getExpandableListAdapter() != shown && groups(screen).size() > 0);
        assertEquals(Arrays.asList("Sales", "Finance"), groups(screen));
        // With the server stopped, the refresh fails, a toast names the menu, and the list is left
        // empty; clearing the field lets the next test start a new server.
        server.stop(0);
        server = null;
        refresh(screen);
        waitFor(() -> "Fail to get mnu Menu data..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(screen).getCount());
    }

    @Test
    public void serverErrorsRedirectShowMessageOrToast() throws Exception {
        // The screen intent from a real sign-in is reused, with one extra changed in each case.
        Intent intent = shadowOf(submitSignIn(Robolectric.buildActivity(MainActivity.class).setup().get(), "ANNA", "anna123")).getNextStartedActivity();
        // For an organisation the session is not signed in to, the server's message is shown in an
        // alert and no other screen is started.
        Activity other = launch(FFDN0601T01.class, new Intent(intent).putExtra("orgUrl", "globex"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("You are not signed in to organisation globex", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(other).getNextStartedActivity());

        // Port 1 refuses the connection, so the very first request, for the shortcut menu, fails
        // with a toast.
        Activity down = launch(FFDN0601T01.class, new Intent(intent).putExtra("contextPath", "http://127.0.0.1:1/jmo"));
        waitFor(() -> "Fail to get short Menu data..".equals(ShadowToast.getTextOfLatestToast()));

        // Without cookies there is no session, so the screen sends the user back to MainActivity
        // with contextPath and appOrgUrl to sign in again.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        Activity signedOut = launch(FFDN0601T01.class, intent);
        waitFor(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/jmo", signIn.getStringExtra("contextPath"));
        assertEquals("acme", signIn.getStringExtra("appOrgUrl"));
    }
}
