/*
 * Drives the splash screen and the main menu by calling menuCanvas.keyPressed directly, then polls
 * the game's fields until the game's own thread has acted. In these tests key 20 selects, 21 goes
 * back, and 1 and 6 move up and down.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest extends Phone {

    @Test
    public void startShowsTheSplashWithMusicThenSelectOpensTheMenu() {
        // scratch reaching 5 is the same sign Phone.toMenu waits for before pressing select on the
        // splash.
        waitFor("the splash", () -> game.screenState == 1 && game.scratch == 5);
        // A failed load leaves every later image null: the last of the list stands for all.
        assertNotNull(game.exitImage);
        assertEquals(Player.STARTED, music());
        game.menuCanvas.keyPressed(20);
        waitFor("the main menu", () -> game.screenState == 2);
        // Starting a game is what loads the water image, so it is checked only after newGame.
        newGame();
        assertNotNull(DepthCharge.waterImage1);
    }

    @Test
    public void upAndDownWrapAtBothEnds() {
        toMenu();
        // Sets the last row directly, so one press of down (6) must wrap to 1 and up (1) from 1
        // must wrap back to 6.
        game.selectedNumIndex = 6;
        game.menuCanvas.keyPressed(6);
        assertEquals(1, game.selectedNumIndex);
        game.menuCanvas.keyPressed(1);
        assertEquals(6, game.selectedNumIndex);
        game.menuCanvas.keyPressed(1);
        assertEquals(5, game.selectedNumIndex);
    }

    @Test
    public void helpTurnsItsTwoPagesAndBackReturns() {
        select(2);
        waitFor("help page 1", () -> game.screenState == 4 && game.keyAction == 0);
        assertEquals(0, game.page);
        assertNotNull(game.helpPage2Image);
        game.menuCanvas.keyPressed(20);
        waitFor("help page 2", () -> game.page == 1);
        game.menuCanvas.keyPressed(20);
        waitFor("help page 1 again", () -> game.page == 0);
        game.menuCanvas.keyPressed(21);
        waitFor("the menu", () -> game.screenState == 2);
    }

    @Test
    public void soundSwitchesTheMusicOffAndOn() {
        select(3);
        waitFor("sound off", () -> game.soundOff == 1 && game.keyAction == 0);
        // With sound off, the player is held at PREFETCHED rather than closed, which is why
        // switching on can start it again.
        assertEquals(Player.PREFETCHED, music());
        game.menuCanvas.keyPressed(20);
        waitFor("sound on", () -> game.soundOff == 0);
        assertEquals(Player.STARTED, music());
    }

    @Test
    public void leavingAndReturningToTheMenuStopsAndResumesTheMusic() {
        toMenu();
        // Making any other screen current, as a call would, hides the menu canvas; the music must
        // stop then and start again when the canvas returns.
        game.display.setCurrent(new Form("call"));
        waitFor("music stopped", () -> music() != Player.STARTED);
        game.display.setCurrent(game.menuCanvas);
        waitFor("music again", () -> music() == Player.STARTED);
    }

    @Test
    public void aboutOpensAndBackReturns() {
        select(5);
        waitFor("the about page", () -> game.screenState == 6);
        assertNotNull(game.aboutPageImage);
        game.menuCanvas.keyPressed(21);
        waitFor("the menu", () -> game.screenState == 2);
    }
}
