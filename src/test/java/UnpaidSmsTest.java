/*
 * With the test Connection left unpaid, buying bombs makes the send fail; the MIDlet then ends and
 * bombs stay at the 25 a new game starts with.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class UnpaidSmsTest extends Phone {

    @Test
    public void anUnpaidPurchaseEndsTheMidlet() {
        sail();
        game.position = 1;
        game.playCanvas.keyPressed(48);
        waitFor("the bomb prompt", () -> game.playCanvas.screenState == 1);
        game.playCanvas.keyPressed(42);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertEquals(25, game.bombs);
    }
}
