/*
 * Covers what follows a finished game: saving a name into the high-score table, the upload prompt
 * that then opens on the menu, and sending the score by SMS through the test Connection, whose
 * paid flag decides whether send succeeds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class ScoreTest extends Phone {

    @After
    public void unpaid() {
        Connection.paid = false;
        Connection.lastText = null;
    }

    /** A game ended with this score and the name saved: the menu under its upload prompt. */
    static void finish(int score, String name) {
        sail();
        enterName(endGame(score), name);
        waitFor("the upload prompt on the menu", () -> current() == game.menuCanvas && game.menuCanvas.smsState == 5);
    }

    @Test
    public void savedNamesShowBestFirstAndABlankNameIsNotSaved() {
        finish(3, "low");
        sail();
        DepthCharge.NameCanvas end = endGame(9);
        // A name of only spaces is refused: the form stays on screen and screenState stays 15, and
        // the same form then accepts "high".
        enterName(end, "  ");
        ticks(3);
        assertTrue(current() instanceof Form);
        assertEquals(15, game.screenState);
        end.nameField.setString("high");
        end.commandAction(end.okCommand, current());
        select(4);
        waitFor("the high scores", () -> game.screenState == 5);
        assertEquals("high", game.menuCanvas.playerName[0]);
        // The table holds ten times the game score: 9 is saved as 90 and 3 as 30.
        assertEquals(90, game.menuCanvas.playerScore[0]);
        assertEquals("low", game.menuCanvas.playerName[1]);
        assertEquals(30, game.menuCanvas.playerScore[1]);
        assertEquals("", game.menuCanvas.playerName[2]);
        game.menuCanvas.keyPressed(21);
        waitFor("the menu", () -> game.screenState == 2);
    }

    @Test
    public void hashDeclinesTheUploadOnceAndTheMenuStartsANewGame() {
        finish(4, "decl");
        game.menuCanvas.keyPressed(35);
        waitFor("the prompt answered", () -> game.menuCanvas.smsState == 0);
        // Twenty more ticks show the answered prompt does not come back.
        ticks(20);
        assertEquals(0, game.menuCanvas.smsState);
        newGame();
        assertEquals(1, game.mission);
    }

    @Test
    public void starSendsTheScoreAndUnpaidReturnsToTheMenuAlike() {
        // Must be set before the game ends, so that the '*' (42) send goes through.
        Connection.paid = true;
        finish(7, "send");
        game.menuCanvas.keyPressed(42);
        waitFor("the score sent", () -> game.menuCanvas.smsState == 0);
        assertEquals("sms://555010000", Connection.lastAddress);
        assertEquals("SERVICE_CODE_SCORE7i0i0", Connection.lastText);
        // Reset mid-test for the unpaid half: send throws before recording anything, so lastText
        // stays null, yet the menu comes back just the same.
        Connection.paid = false;
        Connection.lastText = null;
        finish(5, "unpaid");
        game.menuCanvas.keyPressed(42);
        waitFor("the menu back", () -> game.menuCanvas.smsState == 0);
        assertNull(Connection.lastText);
    }
}
