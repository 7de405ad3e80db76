/*
 * Finds the launcher activity through the package manager's launch intent instead of naming the
 * class, so the manifest entry is checked too. With no save files, the main screen shows set 1,
 * zero on both scores and the placeholder name for seat 0.
 */
package at.spi.sbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the launcher activity that the manifest names and checks the main screen. */
public class MainActivityTest extends AppTest {

    @Test
    public void launcherShowsMainScreen() throws Exception {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("at.spi.sbbs");
        assertNotNull(start);
        Class<? extends Activity> launcher =
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(launcher, start).setup().get();

        assertEquals("Satz 1", text(a, R.id.tvSpieleCnt));
        assertEquals("0", text(a, R.id.txtSpielstand1));
        assertEquals("0", text(a, R.id.txtSpielstand2));
        assertEquals("Name0", text(a, R.id.txtUser11));
    }
}
