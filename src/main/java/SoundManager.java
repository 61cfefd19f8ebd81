/*
 * Keeps MIDP media Players in an array indexed by slot: load builds a MIDI player from a resource,
 * play starts it and stop stops it. There is only slot 0, so any other slot throws
 * ArrayIndexOutOfBoundsException, which is caught and ignored like any other media failure.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's music on the phone's media API, one player a slot. A sound that cannot load or play
 * is skipped and the game goes on.
 */
public class SoundManager {
    Player[] players = new Player[1];

    /**
     * Makes the player for a MIDlet resource in the given slot. loop repeats it without end, and
     * prefetch readies it now so that the first play starts at once.
     */
    public final void load(String resource, boolean loop, boolean prefetch, int slot) {
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            players[slot] = Manager.createPlayer(in, "audio/midi");
            if (loop) {
                // A loop count of -1 makes the player repeat indefinitely.
                players[slot].setLoopCount(-1);
            }
            if (prefetch) {
                players[slot].prefetch();
            }
        } catch (Exception exception) {
        }
    }

    public final void play(int slot) {
        try {
            // If load failed, the slot is still null; the NullPointerException is caught here, so
            // play and stop do nothing silently.
            players[slot].start();
        } catch (Exception exception) {
        }
    }

    public final void stop(int slot) {
        try {
            players[slot].stop();
        } catch (Exception exception) {
        }
    }
}
