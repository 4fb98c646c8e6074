package jmo.fdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestBase {
    @Test
    public void signInOpensTheScreenOfTheUsersScreenType() throws Exception {
        Activity product = signIn("ANNA", "anna123");
        assertTrue(product instanceof FFDN0601T01);
        Intent extras = product.getIntent();
        assertEquals("acme", extras.getStringExtra("orgUrl"));
        assertEquals("http://127.0.0.1:18080/jmo", extras.getStringExtra("contextPath"));
        assertEquals("PRODUCT", extras.getStringExtra("screenType"));
        assertEquals("Y", extras.getStringExtra("orgdbVisible"));
        assertEquals(Arrays.asList("Sales", "Stock"), groups(product));

        Activity web = signIn("WEBB", "webb123");
        assertTrue(web instanceof FWEB0901T01);
        assertEquals("WEB", web.getIntent().getStringExtra("screenType"));
    }

    @Test
    public void wrongPasswordStaysOnSignInPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(signInUrl(), shadowOf((WebView) view(main, "webView")).getLastLoadedUrl());
        submitSignIn(main, "ANNA", "wrong");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        Activity screen = signIn("ANNA", "anna123");
        view(screen, "L01").performClick();
        MainActivity main = (MainActivity) open(shadowOf(screen).getNextStartedActivity());
        assertEquals("http://127.0.0.1:18080/jmo/acme?invalidateSess=Y", shadowOf((WebView) view(main, "webView")).getLastLoadedUrl());
        assertTrue(load(main).contains("<form"));
        FFDN0601T01Test.refresh(screen);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
