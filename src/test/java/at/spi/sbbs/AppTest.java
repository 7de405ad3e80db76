/*
 * Base for the Robolectric tests of the app. It resets the library's static lists, writes the save
 * files and preferences the app reads on start, and drives the main screen and its dialogs as taps
 * would. Subclasses seed data with seatPlayers, games and lastRoundStart before calling start,
 * because the activity loads them during setup. The dialog helpers act on the latest AlertDialog
 * and then idle the main looper, so posted work has run before any assertion.
 */
package at.spi.sbbs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import at.spi.mylib.genLib;
import at.spi.mylib.spiel.SpielDat;
import at.spi.mylib.user.UserDat;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Shared set-up: the app's save files and preferences, and the user's taps on the main screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The app's lists are static and outlive one test in the same class loader. */
    @Before
    public void clearSharedLists() {
        SpielDat.lstSpiel.clear();
        UserDat.lstUser.clear();
        UserDat.lstTeamSpieler.clear();
        // Also resets the team init flag, so each test's activity starts from the same state a
        // fresh process would have.
        UserDat.UsrTeam.isInitDone = false;
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void write(String file, String text) throws IOException {
        // Writes into the app's private files directory, where the app looks for its CSV files and
        // pictures.
        try (FileOutputStream out = ctx().openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(UTF_8));
        }
    }

    static String read(String file) throws IOException {
        // Reads from getFilesDir, the same directory openFileOutput writes to.
        return new String(Files.readAllBytes(new File(ctx().getFilesDir(), file).toPath()), UTF_8);
    }

    /** Players Anna, Bert, Clara, Dora (ids 0..3) on seats 0..3; seat {@code first} deals first. */
    static void seatPlayers(int first) throws IOException {
        // Each user line is tab-separated: ID, name, an empty field, and the picture file name.
        write("userlist_dat.csv", "0\tAnna\t\timageUser0.jpg\n1\tBert\t\timageUser1.jpg\n"
                + "2\tClara\t\timageUser2.jpg\n3\tDora\t\timageUser3.jpg\n");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Each seat is written as team;user;isFirst, and seats are joined by ";\t". With first
            // = 0 this gives "1;0;true;\t2;1;false;\t1;2;false;\t2;3;false", so teams alternate
            // and seat i holds user i.
            s.append(i == 0 ? "" : ";\t").append(i % 2 + 1).append(';').append(i).append(';').append(i == first);
        }
        // commit writes synchronously, so the value is stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putString("UserGruppe", s.toString()).commit();
    }

    /** Writes spielelist.csv; each game is "satz spiel sieger punkte faktor nameidx". */
    static void games(String... lines) throws IOException {
        StringBuilder s = new StringBuilder();
        // Spaces become tabs, which lets call sites write readable lines while the file stays
        // tab-separated.
        for (String line : lines) s.append(line.replace(' ', '\t')).append('\n');
        write("spielelist.csv", s.toString());
    }

    static void lastRoundStart(int satz) {
        // "Po0" in the "GAME" preferences holds the set where the last round begins; the tests
        // read 0 once it has ended.
        ctx().getSharedPreferences("GAME", Context.MODE_PRIVATE).edit().putInt("Po0", satz).commit();
    }

    static int savedLastRoundStart() {
        // The default of -99 tells an unset key apart from a stored 0.
        return ctx().getSharedPreferences("GAME", Context.MODE_PRIVATE).getInt("Po0", -99);
    }

    static MainActivity start() {
        // setup runs create, start and resume, so the views hold the loaded state.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the tasks posted to the main looper, such as work queued by dialog clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        // Acts only on the most recently shown dialog.
        dialog().getButton(button).performClick();
        idle();
    }

    /** Taps a seat, picks the game and the multiplier, and answers "Gewonnen" or "verloren". */
    static void play(Activity a, int seat, int game, int faktor, boolean won) {
        // The seat tap opens the game dialog; both radio buttons must be checked before the button
        // press reads them.
        a.findViewById(seat).performClick();
        ((RadioButton) dialog().findViewById(game)).setChecked(true);
        ((RadioButton) dialog().findViewById(faktor)).setChecked(true);
        press(won ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
    }

    static String spoken() {
        // genLib.tts is the app's shared TextToSpeech; its shadow records the last text passed to
        // speak.
        return shadowOf(genLib.tts).getLastSpokenText();
    }

    /** Builds the activity that {@code from} started last, with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the intent queued, so a test can still take it with getNextStartedActivity
        // to deliver a result.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Fails at once if a different activity was started.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
