/*
 * Chooses Exit, the sixth main-menu row, then checks that the MIDlet has gone and that its music
 * is no longer STARTED.
 */
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone {

    @Test
    public void exitStopsTheMusicAndEndsTheMidlet() {
        select(6);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertNotEquals(Player.STARTED, music());
    }
}
