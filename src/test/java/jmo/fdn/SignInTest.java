package jmo.fdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class SignInTest extends AppTestBase {
    @Test
    public void productUserGetsShortcutScreen() throws Exception {
        Activity screen = signIn("ANNA", "anna123");
        assertTrue(screen instanceof FFDN0601T01);
        assertEquals(java.util.Arrays.asList("Sales", "Stock"), groups(screen));
    }
}
