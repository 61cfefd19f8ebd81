/*
 * Exercises sailing: movement along dcounter, depth charges, torpedoes, submarine spawning, leg
 * changes, both ways a game ends, and the pause menu. Most tests place objects or set counters
 * between ticks: freeze pauses the game, the test edits fields, then clearing paused lets the
 * game's own thread act on them while waitFor watches the outcome.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayTest extends Phone {

    /** Holds the game between two ticks while a test sets it up; the timer then runs it on. */
    static void freeze() {
        game.paused = true;
        // Waits two ticks, not one, because the first may be a tick that had already started
        // before paused was set.
        ticks(2);
    }

    /**
     * Reuses the lane's one torpedo object. kind 2 with explosionFrame 0 makes it a live torpedo
     * rather than one that is exploding, and phase picks its stage.
     */
    static DepthCharge.Torpedo torpedo(int lane, int x, int y, int phase) {
        DepthCharge.Torpedo t = game.submarines[lane].torpedo;
        t.kind = 2;
        t.phase = phase;
        t.x = x;
        t.y = y;
        t.explosionFrame = 0;
        return t;
    }

    @Test
    public void aNewGameStartsOnTheMapOfLeg1FromFullStock() {
        toMenu();
        // Leaves values that differ from a fresh game, so each assertion below proves that Start
        // reset that value.
        game.bombs = 2;
        game.lives = 1;
        game.time = 500;
        game.score = 9;
        game.position = 7;
        game.mission = 3;
        select(1);
        waitFor("the map", () -> current() == game.playCanvas);
        assertTrue(game.showingMap);
        assertEquals(25, game.bombs);
        assertEquals(3, game.lives);
        assertEquals(1800, game.time);
        assertEquals(0, game.position);
        assertEquals(0, game.score);
        assertEquals(1, game.mission);
        game.playCanvas.keyPressed(20);
        assertFalse(game.showingMap);
    }

    @Test
    public void leftSailsForwardLatchedAndThePositionClimbsEvery50Ticks() {
        sail();
        // Five steps short of 50. One tap of left keeps the ship moving after release, so position
        // turns to 1 once dcounter reaches 50, with pkey latched at 4.
        game.dcounter = 45;
        game.playCanvas.keyPressed(2);
        game.playCanvas.keyReleased(2);
        waitFor("position 1", () -> game.position == 1);
        assertTrue(game.dcounter >= 50);
        assertEquals(4, game.pkey);
    }

    @Test
    public void rightReversesAndCoasts10TicksAfterRelease() {
        sail();
        game.dcounter = 100;
        game.playCanvas.keyPressed(5);
        // Below 97 proves the reverse has taken effect before the release is timed.
        waitFor("reversing", () -> game.dcounter < 97);
        freeze();
        // The release happens while frozen, so the recorded dcounter is exact. After play resumes,
        // the ship coasts exactly 10 more steps: if released at 95, it stops at 85.
        game.playCanvas.keyReleased(5);
        int released = game.dcounter;
        game.paused = false;
        waitFor("the coast to end", () -> game.pkey == -1 && game.stopCounterB == 0);
        // Three more ticks prove the ship has stopped instead of drifting on.
        ticks(3);
        assertEquals(released - 10, game.dcounter);
    }

    @Test
    public void theShipCannotBackIntoAFinishedLeg() {
        sail();
        // Leg 2 begins at dcounter 500, as the leg-change test shows, so 501 is one step into it.
        // The reverse key is ignored here, leaving both dcounter and pkey unchanged.
        game.mission = 2;
        game.dcounter = 501;
        game.playCanvas.keyPressed(5);
        ticks(3);
        assertEquals(501, game.dcounter);
        assertEquals(-1, game.pkey);
    }

    @Test
    public void fireDropsAPairForOneBombThatExplodesAtDepthButNotWithoutBombs() {
        sail();
        // The left and right charges share a slot index, and one press uses one bomb: 25 to 24.
        int slot = game.nextCharge;
        game.playCanvas.keyPressed(20);
        assertEquals(24, game.bombs);
        assertNotEquals(-1, game.leftCharges[slot].phase);
        DepthCharge.Charge charge = game.rightCharges[slot];
        waitFor("the charge to explode at depth", () -> charge.explosionFrame > 0);
        // Charges explode only once they have sunk to a depth of at least 170.
        assertTrue(charge.y >= 170);
        // Fire must be ready again before the second press; otherwise the no-bombs check would
        // pass only because fire was still recharging.
        waitFor("fire ready", () -> game.chargeReady == 1);
        game.bombs = 0;
        int next = game.nextCharge;
        game.playCanvas.keyPressed(20);
        assertEquals(-1, game.rightCharges[next].phase);
        assertEquals(0, game.bombs);
    }

    @Test
    public void aChargeThatMeetsATorpedoDestroysItAndScores() {
        sail();
        freeze();
        // The charge is at (100, 100) and the torpedo 12 below it at (100, 112), close enough to
        // collide on the next ticks. The score goes from a fresh 0 to 1.
        DepthCharge.Charge charge = game.rightCharges[0];
        charge.phase = 1;
        charge.x = 100;
        charge.y = 100;
        DepthCharge.Torpedo t = torpedo(0, 100, 112, 1);
        game.paused = false;
        waitFor("the hit", () -> t.phase == 0);
        assertEquals(1, game.score);
        assertEquals(-1, charge.phase);
        assertTrue(charge.explosionFrame > 0);
    }

    @Test
    public void aTorpedoSurfacingUnderTheShipCostsALifeAndOneAwayDoesNot() {
        sail();
        freeze();
        // Lane 1 at x 88 and phase 7 surfaces under the ship: lives go from 3 to 2. The second
        // call reuses the same object t, moved to x 10, so the second wait watches it too.
        DepthCharge.Torpedo t = torpedo(1, 88, 80, 7);
        game.paused = false;
        waitFor("the torpedo to surface", () -> t.phase == 0);
        assertEquals(2, game.lives);
        assertEquals(1, game.shipHitCenter);
        freeze();
        torpedo(1, 10, 80, 7);
        game.paused = false;
        waitFor("the torpedo to surface", () -> t.phase == 0 && t.explosionFrame > 0);
        assertEquals(2, game.lives);
    }

    /**
     * A submarine counts as showing when its frame is above 0.
     */
    static boolean spawned() {
        for (int i = 0; i < 4; i++) {
            if (game.submarines[i].frame > 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void submarinesComeMoreOftenInLaterLegs() {
        sail();
        freeze();
        game.position = 1;
        // From 25, leg 1 must pass 20 ticks, to 45, with no spawn, and a submarine still appears
        // later.
        game.spawnCounter = 25;
        game.paused = false;
        waitFor("40 frames of leg 1", () -> spawned() || game.spawnCounter >= 45);
        assertFalse(spawned());
        waitFor("a submarine in leg 1", () -> spawned());
        freeze();
        // Clears every submarine and sets submarineReady so that a spawn is possible; leg 3 must
        // then spawn within 10 ticks, from 25 to 35.
        for (int i = 0; i < 4; i++) {
            game.submarines[i].frame = 0;
        }
        game.submarineReady = 1;
        game.mission = 3;
        game.position = 21;
        game.spawnCounter = 25;
        game.paused = false;
        waitFor("30 frames of leg 3", () -> spawned() || game.spawnCounter >= 35);
        assertTrue(spawned());
    }

    @Test
    public void ports500ShowsLeg2WithFullBombsAnd1500EndsOnVictory() {
        sail();
        // Three steps before 500, with bombs low, so the leg change can be seen refilling them to
        // 25 and stopping dcounter exactly on 500.
        game.dcounter = 497;
        game.bombs = 3;
        game.playCanvas.keyPressed(2);
        waitFor("the map of leg 2", () -> game.showingMap);
        assertEquals(2, game.mission);
        assertEquals(25, game.bombs);
        assertEquals(500, game.dcounter);
        game.playCanvas.keyPressed(20);
        game.mission = 3;
        // Three steps before 1500, the end of leg 3.
        game.dcounter = 1497;
        game.playCanvas.keyPressed(2);
        waitFor("the end screen", () -> current() == game.nameCanvas);
        // NameCanvas.paint shows the victory banner at dcounter 1500
        assertEquals(1500, game.dcounter);
    }

    @Test
    public void noLivesEndsTheGameOnceTheExplosionEnds() {
        sail();
        freeze();
        // The last life goes to a torpedo under the ship, but the play screen stays until the
        // explosion has finished; only then does the end screen appear with gameOver 1.
        game.lives = 1;
        torpedo(2, 88, 80, 7);
        game.paused = false;
        waitFor("the last life lost", () -> game.lives == 0);
        assertSame(game.playCanvas, current());
        waitFor("the end screen", () -> current() == game.nameCanvas);
        assertEquals(1, game.gameOver);
    }

    @Test
    public void timeRunOutEndsTheGame() {
        sail();
        // The clock stops at 0 rather than going below it.
        game.time = 3;
        waitFor("the end screen", () -> current() == game.nameCanvas);
        assertEquals(0, game.time);
    }

    @Test
    public void pauseMenuResumesSwitchesSoundShowsHelpAndLeavesToTheMenu() {
        sail();
        DepthCharge.PlayCanvas p = game.playCanvas;
        // Moving forward, then key 22 pauses; dcounter must not change over three ticks.
        p.keyPressed(2);
        p.keyPressed(22);
        assertTrue(game.paused);
        int stopped = game.dcounter;
        ticks(3);
        assertEquals(stopped, game.dcounter);
        // Four presses of down from row 0 end on 3, so the pause menu stops at its last row
        // instead of wrapping like the main menu. From there, up and select open help on row 2 and
        // sound on row 1, and resume on row 0.
        for (int i = 0; i < 4; i++) {
            p.keyPressed(6);
        }
        assertEquals(3, p.pauseIndex);
        p.keyPressed(1);
        p.keyPressed(20);
        assertTrue(p.helpShown);
        p.keyPressed(21);
        assertFalse(p.helpShown);
        assertTrue(game.paused);
        p.keyPressed(1);
        p.keyPressed(20);
        assertEquals(1, game.soundOff);
        p.keyPressed(20);
        assertEquals(0, game.soundOff);
        p.keyPressed(1);
        p.keyPressed(20);
        assertFalse(game.paused);
        // Back (21) also resumes from the pause menu. The next pause starts from row 0, where the
        // resume left it, so three presses of down reach the row that leaves to the menu.
        p.keyPressed(22);
        p.keyPressed(21);
        assertFalse(game.paused);
        p.keyPressed(22);
        for (int i = 0; i < 3; i++) {
            p.keyPressed(6);
        }
        p.keyPressed(20);
        assertEquals(2, game.screenState);
        waitFor("the menu", () -> current() == game.menuCanvas);
    }

    @Test
    public void aHiddenPlayScreenPausesTheGame() {
        sail();
        // Covering the play canvas with another screen, as a call would, must pause the game. Play
        // is made current again so later tests find it on screen.
        game.display.setCurrent(new Form("call"));
        waitFor("the pause", () -> game.paused);
        game.display.setCurrent(game.playCanvas);
    }
}
