/*
 * Unit tests for the library helpers that need no Android runtime: rounding and parsing in genLib,
 * turning recognised speech into points, JassArt multipliers, and the static player and team lists
 * in UserDat. The UserDat test clears both static lists first. Its later checks depend on list
 * positions and on IDs handed out in order.
 */
package at.spi.mylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.spi.mylib.user.UserDat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The library calls and the rules of genLib, JassArt and UserDat. */
public class LibTest {

    /**
     * Copies the varargs into a mutable ArrayList, because the library method takes an ArrayList
     * of candidate phrases.
     */
    static int analize(String... candidates) {
        return genLib.AnalizeText_ForJassPunkteZahl(new ArrayList<>(Arrays.asList(candidates)));
    }

    @Test
    public void roundAndParse() {
        // RoundValue rounds to tens with half up, so 44 gives 40 and 45 gives 50.
        assertEquals(40, genLib.RoundValue(44));
        assertEquals(50, genLib.RoundValue(45));
        assertEquals(12, genLib.stringToInt("12", -1));
        // Text that is not a number, and null, both give the default passed in rather than an
        // exception.
        assertEquals(7, genLib.stringToInt("zw\u00f6lf", 7));
        assertEquals(7, genLib.stringToInt(null, 7));
        assertTrue(genLib.stringToBool("true"));
        assertFalse(genLib.stringToBool("false"));
    }

    @Test
    public void spokenPointsAreRecognised() {
        assertEquals(100, analize("wir haben 100"));
        // When a second candidate names the opponent, the result is 57, not 100.
        assertEquals(57, analize("100", "gegner 100"));
        assertEquals(257, analize("matsch"));
        assertEquals(-257, analize("contra", "das war ein match"));
        assertEquals(200, analize("200"));
        // -1 means no candidate yielded points.
        assertEquals(-1, analize("nichts"));
    }

    @Test
    public void jassArtMultipliesRoundedPoints() {
        // The third argument is the factor. getMultPunkte rounds before it multiplies: 84 rounds
        // to 80, times 3 is 240; 85 rounds to 90, times 3 is 270.
        JassArt art = new JassArt().getNewJassArtItem(2, 3, 0, "Kontra", "kontra");
        assertEquals(240, art.getMultPunkte(84));
        assertEquals(270, art.getMultPunkte(85));
        assertEquals("Kontra\n (x3)", art.getArtTextWithFaktor());
    }

    @Test
    public void teamsNamesAndDuplicates() {
        // Both lists are static, so they are cleared to make IDs start at 0 and the indexes below
        // hold.
        UserDat.lstUser.clear();
        UserDat.lstTeamSpieler.clear();
        UserDat.Usr anna = new UserDat.Usr(-1, "Anna", "", null);
        UserDat.lstUser.add(anna);
        UserDat.lstUser.add(new UserDat.Usr(-1, "Bert", "", null));
        // An ID of -1 lets the list assign the next free ID, so Bert, the second entry, gets 1.
        assertEquals(1, UserDat.lstUser.get(1).userID);
        assertTrue(UserDat.chkdblName("anna"));
        // The check ignores case, and the two-argument form leaves out the given user, so Anna may
        // keep her own name in capitals while "bert" still clashes.
        assertFalse(UserDat.chkdblName("ANNA", anna));
        assertTrue(UserDat.chkdblName("bert", anna));

        // With 3 players and offset 0, each seat forms its own team: 1, 2, 3.
        UserDat.initlstTeam(3, 0);
        assertEquals(Arrays.asList(1, 2, 3), teams());
        UserDat.lstTeamSpieler.get(0).setUserID(0);
        UserDat.lstTeamSpieler.get(2).setUserID(1);
        // With 4 players and offset 1, the teams alternate starting at 2.
        UserDat.initlstTeam(4, 1);
        assertEquals(Arrays.asList(2, 1, 2, 1), teams());
        UserDat.initlstTeam(2, 0);
        assertEquals(2, UserDat.lstTeamSpieler.size());
        UserDat.initlstTeam(4, 0);
        UserDat.lstTeamSpieler.get(2).setUserID(1);
        // Team 1 is seats 0 and 2. Seat 0 still holds user 0 from the earlier setUserID across
        // re-inits, so the names come out as Anna and Bert, joined by the separator.
        assertEquals("Anna, Bert", UserDat.UsrTeam.getTeamUsernamen(1, ", "));
    }

    /**
     * Collects the team numbers in seat order for comparison with an expected list.
     */
    static java.util.List<Integer> teams() {
        java.util.List<Integer> t = new ArrayList<>();
        for (UserDat.UsrTeam u : UserDat.lstTeamSpieler) t.add(u.TeamNr);
        return t;
    }
}
