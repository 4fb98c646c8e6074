/*
 * Drives FWEB0901T01, the web-style screen that WEBB's sign-in opens, against the test server's
 * data. The tests cover the web menu, which starts with all groups expanded and has its own header
 * colour, item pages with back through the WebView history, the dashboard toggle with KPI pages,
 * refresh and a failed load, and the profile popup with its organisation name and sign-out. The
 * title and drawer helpers are taken from FFDN0601T01Test.
 */
package jmo.fdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class FWEB0901T01Test extends AppTestBase {
    @Test
    public void startShowsWebMenuAllOpenInWebStyle() throws Exception {
        Activity screen = signIn("WEBB", "webb123");
        assertEquals(Arrays.asList("Purchase", "Reports"), groups(screen));
        // Every group of the web menu is open from the start, without any click.
        assertTrue(list(screen).isGroupExpanded(0) && list(screen).isGroupExpanded(1));
        // A null convertView makes the adapter inflate a fresh header row, whose text colour can
        // then be read.
        TextView header = list(screen).getExpandableListAdapter().getGroupView(0, true, null, list(screen)).findViewById(id("lblListHeader", "id"));
        assertEquals(0xFF606062, header.getCurrentTextColor());
        assertEquals("Web Menu", FFDN0601T01Test.title(screen));
        assertEquals("Sign out", ((Button) view(screen, "L01")).getText().toString());
        assertEquals("WEBB::STAFF", ((TextView) view(screen, "usrDetail")).getText().toString());
        assertEquals("Acme Business Suite", ((Toolbar) view(screen, "toolbar")).getTitle().toString());
        assertEquals("http://127.0.0.1:18080/jmo/jsp/T01.CTLFDN0001.View.jmo?orgUrl=acme&usrlhCode=LH02", shadowOf(page(screen)).getLastLoadedUrl());
        finishLoading(screen);
        clickChild(screen, 1, 0);
        assertEquals("http://127.0.0.1:18080/jmo/jsp/T01.CTLREP0101.View.jmo?orgUrl=acme&usrlhCode=LH02", shadowOf(page(screen)).getLastLoadedUrl());
        waitFor(() -> !FFDN0601T01Test.drawerOpen(screen));
        // Two history entries give the page something to go back to, so a single back press calls
        // goBack exactly once.
        shadowOf(page(screen)).pushEntryToHistory("http://127.0.0.1:18080/jmo/jsp/a.jmo");
        shadowOf(page(screen)).pushEntryToHistory("http://127.0.0.1:18080/jmo/jsp/b.jmo");
        screen.onBackPressed();
        assertEquals(1, shadowOf(page(screen)).getGoBackInvocations());
    }

    @Test
    public void dashboardsToggleWithKpiPagesAndRefresh() throws Exception {
        Activity screen = signIn("WEBB", "webb123");
        view(screen, "menu_icon1").performClick();
        // The dashboards come as one flat list of four groups, with the KPIs as their children.
        waitFor(() -> groups(screen).equals(Arrays.asList("Revenue", "Customers", "Cash", "Receivables")));
        assertEquals("Web Dashboards", FFDN0601T01Test.title(screen));
        assertEquals(Arrays.asList("Daily Sales", "Monthly Sales"), children(screen, 0));
        Object shown = list(screen).getExpandableListAdapter();
        FFDN0601T01Test.refresh(screen);
        // The refresh must set a new adapter holding the same four groups.
        waitFor(() -> list(screen).getExpandableListAdapter() != shown && groups(screen).size() == 4);
        finishLoading(screen);
        clickChild(screen, 0, 1);
        // As on the other screen, a KPI page carries orgkpiCode and the encoded title ahead of
        // orgUrl and usrlhCode.
        assertEquals("http://127.0.0.1:18080/jmo/jsp/T01.CTLWEB130101.View.jmo?orgkpiCode=K02&title=Monthly+Sales&orgUrl=acme&usrlhCode=LH02",
                shadowOf(page(screen)).getLastLoadedUrl());
        // menu_icon1 toggles between the web menu and the dashboards.
        view(screen, "menu_icon1").performClick();
        waitFor(() -> groups(screen).equals(Arrays.asList("Purchase", "Reports")));
        server.stop(0);
        server = null;
        // With the server stopped, the toggle's load fails, a toast names the menu, and the list
        // is left empty.
        view(screen, "menu_icon1").performClick();
        waitFor(() -> "Fail to get Webdbmnu Menu data..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(screen).getCount());
    }

    @Test
    public void profilePopupShowsOrgNameAndPagesAndLogoutSignsOut() throws Exception {
        Activity screen = signIn("WEBB", "webb123");
        finishLoading(screen);
        view(screen, "myProfile").performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // WEBB's popup has four items, and the last one shows the organisation name; item 2 has no
        // link, while item 0 opens its page.
        assertEquals(4, popup.getMenu().size());
        assertEquals("Acme Trading", popup.getMenu().getItem(3).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        assertEquals("Page url is empty...", ShadowToast.getTextOfLatestToast());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals("http://127.0.0.1:18080/jmo/jsp/T01.CTLUSR0101.View.jmo?orgUrl=acme&usrlhCode=LH02", shadowOf(page(screen)).getLastLoadedUrl());

        // Sign out sends the user back to MainActivity with invalidateSess set to "Y", so the
        // sign-in page has the server end the session.
        view(screen, "L01").performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("Y", signIn.getStringExtra("invalidateSess"));
    }
}
