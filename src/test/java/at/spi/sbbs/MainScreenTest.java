/*
 * Works the main activity as a user would and checks the shown score, the files written, the
 * stored preferences and the last spoken text. Each test seeds files and preferences through
 * AppTest before start, because the activity loads them during setup. Some tests start a second
 * activity to show that the state was saved. Scores and Bummerl counts follow from the game lines,
 * as traced in the comments.
 */
package at.spi.sbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import at.spi.mylib.genLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.FileOutputStream;

/** The main screen as a user works it: start, games, undo, last round, settings, new game and volume. */
public class MainScreenTest extends AppTest {

    /**
     * Counts the visible Bummerl marks by walking every cell of every row; the expected counts
     * match the Bummerl number shown as text.
     */
    static int visibleBummerl(MainActivity a, int table) {
        TableLayout t = a.findViewById(table);
        int n = 0;
        for (int r = 0; r < t.getChildCount(); r++) {
            TableRow row = (TableRow) t.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) n += row.getChildAt(c).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startShowsWhatWasSaved() throws Exception {
        seatPlayers(0);
        // A real JPEG for user 2, so the dealer picture has a file to load.
        try (FileOutputStream out = ctx().openFileOutput("imageUser2.jpg", 0)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        // 12 at factor 2 makes 24, which ends set 1 at 24:0, and that gives team 2 a Bummerl worth
        // 2. Set 2 then stands 0:3.
        games("1 1 1 12 2 0", "2 1 2 3 1 1");
        // The last round starts at set 2. "noch 4" counts the sets left, including the current
        // one.
        lastRoundStart(2);
        MainActivity a = start();

        assertEquals("0", text(a, R.id.txtSpielstand1));
        assertEquals("3", text(a, R.id.txtSpielstand2));
        assertEquals("0", text(a, R.id.tvBummerl1));
        assertEquals("2", text(a, R.id.tvBummerl2));
        assertEquals(0, visibleBummerl(a, R.id.tblBummerl1));
        assertEquals(2, visibleBummerl(a, R.id.tblBummerl2));
        assertEquals("Satz 2 noch 4 ", text(a, R.id.tvSpieleCnt));
        assertEquals("Anna", text(a, R.id.txtUser11));
        assertEquals("Bert", text(a, R.id.txtUser22));
        assertEquals("Clara", text(a, R.id.txtUser13));
        assertEquals("Dora", text(a, R.id.txtUser24));
        // Satz 2, Spiel 2 from seat 0: seat 2 deals, with its picture.
        ImageView dealer = a.findViewById(R.id.pictUser2);
        assertEquals(View.VISIBLE, dealer.getVisibility());
        assertNotNull(dealer.getDrawable());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pictUser0).getVisibility());
        assertEquals(a.getResources().getColor(R.color.userStartDealer),
                ((ColorDrawable) a.findViewById(R.id.txtUser13).getBackground()).getColor());
        // The activity is registered as the init listener of the shared TextToSpeech.
        assertSame(a, shadowOf(genLib.tts).getOnInitListener());
    }

    @Test
    public void recordGameCountsSavesAndAnnounces() throws Exception {
        seatPlayers(0);
        MainActivity a = start();
        // A seat tap opens the game dialog headed with that player's name; it is dismissed here
        // after the header is checked.
        a.findViewById(R.id.txtUser11).performClick();
        assertEquals(" Anna spielt ", ((android.widget.TextView) dialog().findViewById(R.id.tvhaeder)).getText().toString());
        dialog().dismiss();

        play(a, R.id.txtUser11, R.id.rbGameSchnapser, R.id.rbGameM2, true);

        assertEquals("12", text(a, R.id.txtSpielstand1));
        assertEquals("0", text(a, R.id.txtSpielstand2));
        // The stored line keeps base points 6 and factor 2, while the score shows 6 x 2 = 12. The
        // last column is the player's index, 0 for Anna.
        assertEquals("1\t1\t1\t6\t2\t0\n", read("spielelist.csv"));
        // The announcement gives the base points, the counted points and the team, then the
        // standing.
        assertTrue(spoken(), spoken().startsWith(" 6, 12 f\u00fcr Anna und Clara\t12 zu 0"));
        assertTrue(spoken(), spoken().contains("N\u00e4chstes Spiel gibt Bert"));
        // After one game the deal passes from seat 0 to seat 1.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pictUser1).getVisibility());
    }

    @Test
    public void stornoRemovesLastGame() throws Exception {
        seatPlayers(0);
        // Team 1 has 6 and team 2 has 3; storno drops only the second line.
        games("1 1 1 6 1 0", "1 2 2 3 1 1");
        MainActivity a = start();
        // Storno removes the last game, rewrites the file and announces it.
        a.findViewById(R.id.btnStorno).performClick();

        assertEquals("6", text(a, R.id.txtSpielstand1));
        assertEquals("0", text(a, R.id.txtSpielstand2));
        assertEquals("1\t1\t1\t6\t1\t0\n", read("spielelist.csv"));
        assertEquals("Storno letztes spiel ", spoken());
    }

    @Test
    public void checkBoxStartsAndEndsLastRound() throws Exception {
        seatPlayers(0);
        MainActivity a = start();
        // Checking the box makes the current set 1 the start of the last round and saves 1.
        a.findViewById(R.id.chkFinale2).performClick();
        assertEquals("Satz 1 noch 4 ", text(a, R.id.tvSpieleCnt));
        assertEquals(1, savedLastRoundStart());
        assertEquals("Letzte Runde", spoken());

        // Unchecking saves 0, and the set counter loses its remaining count.
        a.findViewById(R.id.chkFinale2).performClick();
        assertEquals("Satz 1", text(a, R.id.tvSpieleCnt));
        assertEquals(0, savedLastRoundStart());
    }

    @Test
    public void settingsMenuSetsAndEndsLastRound() throws Exception {
        seatPlayers(0);
        MainActivity a = start();
        // The settings dialog names the current set; OK starts the last round there and ticks the
        // box.
        shadowOf(a).clickMenuItem(R.id.mnu_settings);
        ShadowAlertDialog d = shadowOf(dialog());
        assertEquals("Letzte Runde", d.getTitle().toString());
        assertEquals("aktueller Satz 1", d.getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Satz 1 noch 4 ", text(a, R.id.tvSpieleCnt));
        assertTrue(((CheckBox) a.findViewById(R.id.chkFinale2)).isChecked());

        // A new activity reads the saved start back from preferences.
        a = start();
        assertEquals("Satz 1 noch 4 ", text(a, R.id.tvSpieleCnt));
        // Reopened, the field offers the sets still to play, so OK keeps the last round as it is.
        shadowOf(a).clickMenuItem(R.id.mnu_settings);
        // Once a last round is set, the message also names its start set, and the field offers the
        // 4 sets still to play.
        assertEquals("aktueller Satz 1, beginn letzte Runde: 1", shadowOf(dialog()).getMessage().toString());
        assertEquals("4", ((EditText) dialog().findViewById(R.id.edtLetzteRunde)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Satz 1 noch 4 ", text(a, R.id.tvSpieleCnt));

        shadowOf(a).clickMenuItem(R.id.mnu_settings);
        // The negative button ends the last round: the box clears and 0 is saved.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(((CheckBox) a.findViewById(R.id.chkFinale2)).isChecked());
        assertEquals(0, savedLastRoundStart());
    }

    @Test
    public void newGameClearsAllGames() throws Exception {
        seatPlayers(0);
        // Two sets have been played and the last round starts at set 2, so the reset below has
        // something to clear.
        games("1 1 1 24 1 0", "2 1 2 6 1 1");
        lastRoundStart(2);
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.mnu_neu);
        assertEquals("Neues Spiel", shadowOf(dialog()).getTitle().toString());
        // Confirming clears the games, the scores, the Bummerl and the last round.
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals("0", text(a, R.id.txtSpielstand2));
        assertEquals("0", text(a, R.id.tvBummerl2));
        assertEquals("Satz 1", text(a, R.id.tvSpieleCnt));
        // The file is emptied, and a restarted activity also shows set 1, so the reset was saved.
        assertEquals("", read("spielelist.csv"));
        assertEquals("Satz 1", text(start(), R.id.tvSpieleCnt));
    }

    @Test
    public void volumeMenusChangeSpeechWithinRange() throws Exception {
        seatPlayers(0);
        MainActivity a = start();
        // The volume is read from the parameters of the next utterance, so storno is tapped to
        // make the app speak. After six steps down it is 0.
        for (int i = 0; i < 6; i++) shadowOf(a).clickMenuItem(R.id.mnu_volminus);
        a.findViewById(R.id.btnStorno).performClick();
        assertEquals(0f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 1e-6);

        // One step up from 0 gives 0.2.
        shadowOf(a).clickMenuItem(R.id.mnu_volplus);
        a.findViewById(R.id.btnStorno).performClick();
        assertEquals(0.2f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 1e-6);
    }
}
