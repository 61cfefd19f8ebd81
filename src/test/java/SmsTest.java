/*
 * Tests the purchase prompts opened in play: keys 48, 55 and 57 open prompts 1, 2 and 3 on the
 * play canvas, '*' (42) buys and '#' (35) declines. With the test Connection set to paid, each
 * purchase sends its text and adds to bombs, lives or time before play resumes.
 */
import static org.junit.Assert.assertEquals;

import java.util.function.IntSupplier;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SmsTest extends Phone {

    /** Sailing inside leg 1, where the purchase prompts open. */
    static DepthCharge.PlayCanvas inLeg() {
        sail();
        game.position = 1;
        return game.playCanvas;
    }

    static void prompt(int key, int prompt) {
        game.playCanvas.keyPressed(key);
        waitFor("prompt " + prompt, () -> game.playCanvas.screenState == prompt);
    }

    /** '*' on the prompt that key opens: play again, the value grown by gain (give or take slack). */
    static void buy(int key, int prompt, String text, IntSupplier value, int gain, int slack) {
        prompt(key, prompt);
        int before = value.getAsInt();
        game.playCanvas.keyPressed(42);
        waitFor("play again", () -> game.playCanvas.screenState == 0);
        // The third argument is a tolerance: a gain of 30 passes with anything from 28 to 32.
        assertEquals(gain, value.getAsInt() - before, slack);
        assertEquals("sms://555010000", Connection.lastAddress);
        assertEquals(text, Connection.lastText);
    }

    @Test
    public void paidPurchasesGrantBombsALifeAndTimeAndReturnToPlay() {
        Connection.paid = true;
        inLeg();
        // A paid bomb purchase adds exactly 20 and a life purchase exactly 1.
        buy(48, 1, "SERVICE_CODE_BOMBgoodluck", () -> game.bombs, 20, 0);
        buy(55, 2, "SERVICE_CODE_LIFEgoodluck", () -> game.lives, 1, 0);
        // the clock runs on in play: its HUD value
        buy(57, 3, "SERVICE_CODE_TIMEgoodluck", () -> game.time / 10, 30, 2);
        Connection.paid = false;
    }

    @Test
    public void hashReturnsToPlayWithNothingGranted() {
        DepthCharge.PlayCanvas p = inLeg();
        prompt(48, 1);
        int bombs = game.bombs;
        // '#' closes the prompt and leaves the bomb count as it was.
        p.keyPressed(35);
        waitFor("play again", () -> p.screenState == 0);
        assertEquals(bombs, game.bombs);
    }
}
