/*
 * Covers the screens the main menu opens: the games list, the player list with its edit dialog,
 * camera and crop flow for pictures, and the seat arrangement by drag and drop. Each test seeds
 * the save files through AppTest and starts the main activity. Screens opened from the main menu
 * are built from the intent that activity started, and their results are handed back to it with
 * receiveResult, so the main screen is checked after each change too.
 */
package at.spi.sbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import at.spi.mylib.spiel.SpielelisteActivity;
import at.spi.mylib.user.UserDat;
import at.spi.mylib.user.UsergroupActivity;
import at.spi.mylib.user.UserlisteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The other screens: the games list, the player list, the player picture and the seats. */
public class ScreensTest extends AppTest {

    /**
     * The menu starts the player list; next also checks that the intent targets UserlisteActivity.
     */
    static UserlisteActivity openPlayerList(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.mnu_userlist);
        return next(main, UserlisteActivity.class);
    }

    /**
     * Fills a field in the latest dialog and confirms it with the positive button.
     */
    static void typeAndOk(int field, String value) {
        ((EditText) dialog().findViewById(field)).setText(value);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void gamesListShowsEachGame() throws Exception {
        seatPlayers(0);
        games("1 1 1 6 2 0", "1 2 2 3 1 1");
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.mnu_spieleList);
        SpielelisteActivity list = next(main, SpielelisteActivity.class);
        ListView lv = list.findViewById(R.id.lv_spielelist);

        // The first game of a set carries the set label and its number.
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals(" BumSpiel 1", text(first, R.id.tvSpielCnt));
        assertEquals("1", text(first, R.id.tvSpielCnt1));
        assertEquals(" Anna T1  gewonnen", text(first, R.id.tvTeamNamen));
        assertEquals(" x2", text(first, R.id.tvFaktor));
        assertEquals(" 6", text(first, R.id.tvPunkte1));
        // The second row reuses the first row's view, as a scrolled list does.
        View second = lv.getAdapter().getView(1, first, lv);
        // A later game in the same set clears the label, so a reused row keeps no stale text.
        assertEquals("", text(second, R.id.tvSpielCnt));
        assertEquals(" Bert T2  gewonnen", text(second, R.id.tvTeamNamen));
        // A team with no points in the game shows a blank; team 2's 3 appears in its own column.
        assertEquals(" ", text(second, R.id.tvPunkte1));
        assertEquals(" 3", text(second, R.id.tvPunkte2));
    }

    @Test
    public void playerListAddsEditsDeletesAndSaves() throws Exception {
        seatPlayers(0);
        MainActivity main = start();
        UserlisteActivity ul = openPlayerList(main);
        ListView lv = ul.findViewById(R.id.lv_userlist);

        // The add dialog; the new player Emil gets ID 4, as the saved file shows.
        shadowOf(ul).clickMenuItem(R.id.menuUserlist_Add);
        assertEquals("neu hinzuf\u00fcgen", shadowOf(dialog()).getTitle().toString());
        typeAndOk(R.id.tvusred_Name, "Emil");
        // Tapping row 0 (Anna) opens the edit/delete dialog, and OK renames her to Alex.
        lv.performItemClick(lv, 0, 0);
        assertEquals("bearbeiten/l\u00f6schen-", shadowOf(dialog()).getTitle().toString());
        typeAndOk(R.id.tvusred_Name, "Alex");
        // Tapping row 1 (Bert) and pressing the negative button deletes him, which leaves 4
        // players.
        lv.performItemClick(lv, 1, 1);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, lv.getAdapter().getCount());

        // OK on the list saves the users with their IDs and returns RESULT_OK.
        shadowOf(ul).clickMenuItem(R.id.menuUserlist_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(ul).getResultCode());
        assertEquals("0\tAlex\t\timageUser0.jpg\n2\tClara\t\timageUser2.jpg\n3\tDora\t\timageUser3.jpg\n"
                + "4\tEmil\t\timageUser4.jpg\n", read("userlist_dat.csv"));
        // Handing the result to the main screen reloads the names. Seat 1 held Bert, who is
        // deleted, so it shows the placeholder Name1.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("Alex", text(main, R.id.txtUser11));
        assertEquals("Name1", text(main, R.id.txtUser22));
    }

    @Test
    public void selectModeReturnsTheChosenPlayer() throws Exception {
        seatPlayers(0);
        start();
        // In select mode, a tap returns the tapped index instead of opening the edit dialog.
        Intent pick = new Intent(ctx(), UserlisteActivity.class).putExtra("ModeSelect", true);
        UserlisteActivity ul = Robolectric.buildActivity(UserlisteActivity.class, pick).setup().get();
        ListView lv = ul.findViewById(R.id.lv_userlist);
        lv.performItemClick(lv, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(ul).getResultCode());
        assertEquals(2, shadowOf(ul).getResultIntent().getIntExtra("SelectedUserIdx", -1));
    }

    @Test
    public void invalidPlayerNameIsRefused() throws Exception {
        seatPlayers(0);
        UserlisteActivity ul = openPlayerList(start());
        ListView lv = ul.findViewById(R.id.lv_userlist);
        // An empty name and a duplicate of Anna in another case are both refused with a toast, and
        // the list stays at 4.
        for (String name : new String[] {"", "anna"}) {
            ShadowToast.reset();
            shadowOf(ul).clickMenuItem(R.id.menuUserlist_Add);
            typeAndOk(R.id.tvusred_Name, name);
            assertEquals("Ungültiger Name", ShadowToast.getTextOfLatestToast());
            assertEquals(4, lv.getAdapter().getCount());
        }
        ShadowToast.reset();
        lv.performItemClick(lv, 1, 1);
        // Renaming Bert to another player's name in capitals is refused, and his name stays as it
        // was.
        typeAndOk(R.id.tvusred_Name, "CLARA");
        assertEquals("Ungültiger Name", ShadowToast.getTextOfLatestToast());
        assertEquals("Bert", UserDat.getName(1));
        // Keeping one's own name in another case is no duplicate.
        lv.performItemClick(lv, 1, 1);
        typeAndOk(R.id.tvusred_Name, "BERT");
        assertEquals("BERT", UserDat.getName(1));
    }

    @Test
    public void playerPictureFromCameraAndCropAndSpokenName() throws Exception {
        seatPlayers(0);
        UserlisteActivity ul = openPlayerList(start());
        // The picture tap needs an activity that handles ACTION_IMAGE_CAPTURE, so a camera
        // component with a default-category filter is registered.
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ul.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(ul.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ListView lv = ul.findViewById(R.id.lv_userlist);
        lv.performItemClick(lv, 0, 0);

        dialog().findViewById(R.id.tvusred_txtnamespeak).performClick();
        ImageView picture = dialog().findViewById(R.id.imgusredpict);
        // A player with no saved picture file shows the anita drawable.
        assertEquals(R.drawable.anita, shadowOf(picture.getDrawable()).getCreatedFromResId());
        ((EditText) dialog().findViewById(R.id.tvusred_namespeak)).setText("Anni");
        // The speaker icon speaks the text in the spoken-name field.
        dialog().findViewById(R.id.icvusred_namespeak).performClick();
        assertEquals("Anni", spoken());

        picture.performClick();
        Intent shot = shadowOf(ul).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        shadowOf(ul).receiveResult(shot, Activity.RESULT_OK, null);
        // After the camera result, a crop request follows whose data is the Uri the camera was
        // told to write to.
        Intent crop = shadowOf(ul).getNextStartedActivityForResult().intent;
        assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class), crop.getData());

        Bitmap cropped = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back in the "data" extra and replaces the dialog's picture.
        shadowOf(ul).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(cropped, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        // OK keeps the bitmap on the player, so the list row shows it.
        press(AlertDialog.BUTTON_POSITIVE);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(cropped, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imUsr_pict)).getDrawable()).getBitmap());
        // A player added next starts without the last dialog's picture.
        shadowOf(ul).clickMenuItem(R.id.menuUserlist_Add);
        typeAndOk(R.id.tvusred_Name, "Emil");
        assertNull(UserDat.lstUser.get(4).userBitmap);
        shadowOf(ul).clickMenuItem(R.id.menuUserlist_OK);
        // OK on the list writes player 0's picture to imageUser0.jpg.
        assertTrue(new File(ctx().getFilesDir(), "imageUser0.jpg").length() > 0);
    }

    /**
     * Builds a drop event carrying a label and text and dispatches it to the seat view; the label
     * tells the seat what kind of item was dropped.
     */
    static void drop(Activity a, int seat, String label, String text) {
        ClipData clip = ClipData.newPlainText(label, text);
        DragEvent e = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(clip).setClipDescription(clip.getDescription()).build();
        a.findViewById(seat).dispatchDragEvent(e);
    }

    @Test
    public void seatsAreDraggedAndSaved() throws Exception {
        seatPlayers(0);
        // Emil is added as user 4 so he can be dropped onto a seat.
        write("userlist_dat.csv", read("userlist_dat.csv") + "4\tEmil\t\timageUser4.jpg\n");
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.mnu_usergroup);
        UsergroupActivity ug = next(main, UsergroupActivity.class);
        assertEquals("Anna", text(ug, R.id.tvUsrGrp_User0));

        // "UserPos" puts the player with ID 4 on seat 1. "TeamUserPos" 0 on seat 2 swaps seats 0
        // and 2, so Clara and Anna trade places. "FirstUser" on seat 3 makes it the dealer the
        // main screen later shows.
        drop(ug, R.id.tvUsrGrp_User1, "UserPos", "4");
        drop(ug, R.id.tvUsrGrp_User2, "TeamUserPos", "0");
        drop(ug, R.id.tvUserStart, "TeamUserPos", "1");
        drop(ug, R.id.tvUsrGrp_User3, "FirstUser", "");
        assertEquals("Emil", text(ug, R.id.tvUsrGrp_User1));
        assertEquals("Clara", text(ug, R.id.tvUsrGrp_User0));
        assertEquals("Anna", text(ug, R.id.tvUsrGrp_User2));

        // The team-offset button followed by the four-player menu rebuilds the teams, with seat 0
        // now in team 2.
        ug.findViewById(R.id.radioButtonUserTeamoffset).performClick();
        shadowOf(ug).clickMenuItem(R.id.menuUsrGrp_usercnt4);
        assertEquals(2, UserDat.lstTeamSpieler.get(0).TeamNr);
        assertEquals(1, UserDat.lstTeamSpieler.get(1).TeamNr);

        // OK saves the seats under "UserGruppeBauernSchnaps" and returns RESULT_OK. The main
        // screen takes the new seats from the result, and a restart shows they were saved.
        shadowOf(ug).clickMenuItem(R.id.menuUserGrp_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(ug).getResultCode());
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(ctx()).getString("UserGruppeBauernSchnaps", null));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("Clara", text(main, R.id.txtUser11));
        assertEquals("Emil", text(main, R.id.txtUser22));
        assertEquals("Anna", text(main, R.id.txtUser13));
        assertEquals("Dora", text(main, R.id.txtUser24));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pictUser3).getVisibility());
        assertEquals("Clara", text(start(), R.id.txtUser11));
    }
}
