package jmo.fdn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher intent, against the
 * running stand-in server, signs in as -Duser with -Dpassword and prints what the screen that
 * opens shows. Run by name only (README); the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("jmo.fdn");
        // The class comes from the launcher intent, so the run follows the manifest. The cast
        // holds only while that class is MainActivity.
        MainActivity main = (MainActivity) Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // null when the sign-in answer did not redirect to a screen URL.
        Intent next = shadowOf(AppTestBase.submitSignIn(main, System.getProperty("user"), System.getProperty("password"))).getNextStartedActivity();
        if (next == null) {
            System.out.println("Sign-in refused: the sign-in page stays");
            return;
        }
        // open returns once the first menu has arrived.
        Activity screen = AppTestBase.open(next);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Toolbar: " + ((Toolbar) AppTestBase.view(screen, "toolbar")).getTitle());
        System.out.println("Menu bar: " + ((TextView) AppTestBase.view(screen, "menu_title")).getText());
        for (int g = 0; g < AppTestBase.groups(screen).size(); g++) {
            System.out.println("  " + AppTestBase.groups(screen).get(g));
            for (String child : AppTestBase.children(screen, g)) {
                System.out.println("    " + child);
            }
        }
    }
}
