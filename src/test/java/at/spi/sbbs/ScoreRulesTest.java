/*
 * Checks the scoring rules through saved game files and the screen they produce. A lost game
 * counts for the other team, and a set ends at 24 with a Bummerl for the losing side. Schneider
 * and retourschneider carry extra weight, and the deal moves across games and sets. The tests also
 * cover how the last round ends and how the games file is read when lines are short or broken.
 * Each test loads state through AppTest, starts the activity, then plays or reverses games.
 */
package at.spi.sbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;

/** The rules the score rests on: sets and Bummerl, the dealer, the last round and the games file. */
public class ScoreRulesTest extends AppTest {

    @Test
    public void lostGameCountsForOtherTeamAndEndsSetAt24() throws Exception {
        seatPlayers(0);
        // Team 2 has 5 and team 1 has 12 before the next game.
        games("1 1 2 5 1 1", "1 2 1 12 1 0");
        MainActivity a = start();
        // Bert (seat 1, team 2) loses a Bauern game at factor 1. The 12 points go to team 1, which
        // reaches 24. That ends set 1 and gives team 2 one Bummerl, and both scores start again
        // from 0.
        play(a, R.id.txtUser22, R.id.rbGameBauern, R.id.rbGameM1, false);

        // Stored as game 3 of set 1, with team 1 as the winner and Bert's index 1.
        assertTrue(read("spielelist.csv").endsWith("\n1\t3\t1\t12\t1\t1\n"));
        assertEquals("0", text(a, R.id.txtSpielstand1));
        assertEquals("0", text(a, R.id.tvBummerl1));
        assertEquals("1", text(a, R.id.tvBummerl2));
        assertEquals("Satz 2", text(a, R.id.tvSpieleCnt));
        assertTrue(spoken(), spoken().startsWith("Anna und Clara haben gewonnen\t  ein  Bummerl f\u00fcr Bert und Dora"));
        assertTrue(spoken(), spoken().endsWith("N\u00e4chstes Spiel gibt Bert \t"));
        // After a set ends, the announcement leaves out the running "x zu y" standing.
        assertFalse(spoken(), spoken().contains(" zu "));
    }

    @Test
    public void schneiderCountsTwoAndRetourschneiderFour() throws Exception {
        seatPlayers(0);
        // Set 1 ends 24:0; in set 2 team 1 leads 23:0 and then loses.
        games("1 1 1 12 2 0", "2 1 1 12 1 0", "2 2 1 9 1 0", "2 3 1 1 1 0", "2 4 1 1 1 0", "2 5 2 12 2 1");
        MainActivity a = start();
        // Set 1 at 24:0 gives team 2 a Bummerl worth 2. In set 2, team 1 has 12+9+1+1 = 23 when
        // team 2 scores 12 x 2 = 24 from 0, which costs team 1 a Bummerl worth 4.
        assertEquals("2", text(a, R.id.tvBummerl2));
        assertEquals("4", text(a, R.id.tvBummerl1));
        assertEquals("Satz 3", text(a, R.id.tvSpieleCnt));
    }

    @Test
    public void dealerMovesPerGameAndPerSetFromFirstDealer() throws Exception {
        seatPlayers(2);
        // Set 1 ends after three games, then one game of set 2: (1 + 1 + 2) % 4 = seat 0.
        games("1 1 2 1 1 1", "1 2 2 1 1 1", "1 3 1 24 1 0", "2 1 1 1 1 0");
        MainActivity a = start();
        // Only the current dealer's picture is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pictUser0).getVisibility());
        for (int other : new int[] {R.id.pictUser1, R.id.pictUser2, R.id.pictUser3}) {
            assertEquals(View.INVISIBLE, a.findViewById(other).getVisibility());
        }
        // The test expects the current dealer's name in the userStartDealer colour and seat 2, the
        // first dealer, in colorAccent.
        assertEquals(a.getResources().getColor(R.color.userStartDealer),
                ((ColorDrawable) a.findViewById(R.id.txtUser11).getBackground()).getColor());
        assertEquals(a.getResources().getColor(R.color.colorAccent),
                ((ColorDrawable) a.findViewById(R.id.txtUser13).getBackground()).getColor());
    }

    @Test
    public void lastRoundEndsAfterFourSetsWithClosingWords() throws Exception {
        seatPlayers(0);
        // The last round starts at set 1; by set 4 only one set is left.
        lastRoundStart(1);
        // Sets 1 and 3 end 24:1 for team 1, and set 2 ends 24:1 for team 2. Set 4 begins with team
        // 1 on 12.
        games("1 1 2 1 1 1", "1 2 1 24 1 0", "2 1 1 1 1 0", "2 2 2 24 1 1", "3 1 2 1 1 1", "3 2 1 24 1 0",
                "4 1 1 12 1 0");
        MainActivity a = start();
        assertEquals("Satz 4 noch 1 ", text(a, R.id.tvSpieleCnt));

        // 12 more makes set 4 end 24:0 for team 1. The closing words do not come; the announcement
        // asks Anna to deal again.
        play(a, R.id.txtUser11, R.id.rbGameBauern, R.id.rbGameM1, true);
        assertTrue(spoken(), spoken().contains("mit einnem doppelten bummarl h\u00e4rt man nicht auf. also Anna git noo amol"));

        // Storno removes that game. Team 2 then scores first, so set 4 no longer ends with team 2
        // on 0.
        a.findViewById(R.id.btnStorno).performClick();
        play(a, R.id.txtUser22, R.id.rbGameNormal, R.id.rbGameM1, true);
        play(a, R.id.txtUser11, R.id.rbGameBauern, R.id.rbGameM1, true);
        // With team 2 on the board, team 1's 24 ends set 4 and brings the closing words that name
        // the winners.
        assertTrue(spoken(), spoken().contains("fertig aus die Maus\t Anna und Clara haben  knapp  gewonnen\tBert und Dora gratulieren"));

        // Storno again; Bert's Bauern at factor 2 gives team 2 24 while team 1 holds 12. That is
        // team 1's second Bummerl against team 2's two, hence a draw.
        a.findViewById(R.id.btnStorno).performClick();
        play(a, R.id.txtUser22, R.id.rbGameBauern, R.id.rbGameM2, true);
        assertTrue(spoken(), spoken().contains("unentschieden"));
    }

    @Test
    public void stornoEndsLastRoundThatWouldStartAfterRecountedSet() throws Exception {
        seatPlayers(0);
        // The last round starts at set 2, and the games below end set 1, so the activity is
        // already in set 2.
        lastRoundStart(2);
        games("1 1 2 1 1 1", "1 2 1 24 1 0");
        MainActivity a = start();
        assertEquals("Satz 2 noch 4 ", text(a, R.id.tvSpieleCnt));

        // Storno puts the score back into set 1, before the last round's start, so the last round
        // ends: the box clears and 0 is saved.
        a.findViewById(R.id.btnStorno).performClick();
        assertEquals("Satz 1", text(a, R.id.tvSpieleCnt));
        assertFalse(((CheckBox) a.findViewById(R.id.chkFinale2)).isChecked());
        assertEquals(0, savedLastRoundStart());
    }

    @Test
    public void gamesFileSkipsShortLinesAndMissingPlayerReadsAsMinusOne() throws Exception {
        seatPlayers(0);
        // The first line lacks the player column; "kaputt" is too short and is skipped. The scores
        // are 6 and 3.
        games("1 1 1 6 1", "kaputt", "1 2 2 3 1 1");
        MainActivity a = start();
        assertEquals("6", text(a, R.id.txtSpielstand1));
        assertEquals("3", text(a, R.id.txtSpielstand2));

        a.findViewById(R.id.btnStorno).performClick();
        // Storno rewrites the file from memory, and the missing player field is written as -1.
        assertEquals("1\t1\t1\t6\t1\t-1\n", read("spielelist.csv"));
    }
}
