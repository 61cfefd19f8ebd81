/*
 * Shared base of the tests: boots the game once in MicroEmulator with a windowless display, an
 * in-memory record store and the system class loader, and keeps the MIDlet in the static field
 * game. The helpers move the game between screens by calling its key handlers and setting its
 * fields directly, and each step that depends on the game's own thread is followed by waitFor,
 * which polls until a condition holds. toMenu is the common starting point: it reads screenState
 * and the prompt states to see where the last test left off and backs out to the main menu, so a
 * test does not depend on the state the previous one left.
 */
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Boots DepthCharge in MicroEmulator inside the test JVM, once a JVM (each test class has its own),
 * with the key layout of stubs/, and drives it as a player does.
 */
public abstract class Phone {
    static DepthCharge game;

    @BeforeClass
    public static void boot() {
        // JUnit runs @BeforeClass for each test class, and they all share this static field, so a
        // second class in the same JVM reuses the running game instead of booting another.
        if (game != null) {
            return;
        }
        // A display component with no UI, so the tests draw to no window.
        final NoUiDisplayComponent screen = new NoUiDisplayComponent();
        EmulatorContext context = new EmulatorContext() {
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay display = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return screen;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            // Resources are looked up through the current MIDlet's own class.
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common emulator = new Common(context);
        // "--rms memory" keeps record stores in memory only, so the high-score table starts empty
        // in each JVM and carries over only between tests of that JVM. The last argument names the
        // MIDlet class to run.
        emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system",
                "--device", "org/microemu/device/default/depthcharge.xml", "DepthCharge")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
        // The cast holds because DepthCharge is the MIDlet named in the arguments above.
        game = (DepthCharge) MIDletBridge.getCurrentMIDlet();
    }

    /** Polls every 20 ms, for 20 s at most. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The condition is tested before any sleep, so a condition that is already true returns at
        // once; otherwise it is checked every 20 ms until 20000 ms have passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Dumps the screen, the current Displayable, both prompt states and the map flag,
                // so a timeout shows where the game was stuck.
                fail("timed out waiting for " + what + " (screen " + game.screenState + ", " + current() + ", prompt "
                        + game.menuCanvas.smsState + "/" + game.playCanvas.screenState + ", map " + game.showingMap + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for n ticks of the game's own 80 ms timer. */
    static void ticks(int n) {
        // The target is fixed before waiting, so ticks(3) returns once animTimer has grown by 3
        // from its value at the call, about 240 ms at 80 ms a tick.
        int end = game.animTimer + n;
        waitFor(n + " ticks", () -> game.animTimer >= end);
    }

    /** The state of the music's player. */
    static int music() {
        // Slot 0 is the only player slot; if the music failed to load, it is null and this throws.
        return game.sound.players[0].getState();
    }

    static Displayable current() {
        return game.display.getCurrent();
    }

    /** From wherever an earlier test left the game onto the main menu. */
    static void toMenu() {
        // screenState 10 is a game on its map or in play.
        if (game.screenState == 10) {
            // a game in play: the pause menu's back-to-menu row
            waitFor("the play screen", () -> current() == game.playCanvas);
            // Dismisses the map and forces the pause menu open on row 3 by setting fields, so one
            // press of key 22 leaves without walking the rows.
            game.showingMap = false;
            game.paused = true;
            game.playCanvas.pauseIndex = 3;
            game.playCanvas.keyPressed(22);
        }
        // screenState 15 is the end screen. Saving a name there leads to the upload prompt, which
        // the next step declines.
        if (game.screenState == 15) {
            waitFor("the end screen", () -> current() == game.nameCanvas);
            enterName(game.nameCanvas, "left");
            waitFor("the upload prompt", () -> game.menuCanvas.smsState == 5);
        }
        if (game.menuCanvas.smsState == 5) {
            // Key 35, '#', declines the upload, as ScoreTest checks.
            game.menuCanvas.keyPressed(35);
        }
        // Screens below 2 come before the menu; select works only once the splash is up.
        if (game.screenState < 2) {
            waitFor("the splash", () -> game.scratch == 5);
            game.menuCanvas.keyPressed(20);
        }
        // The screen change, the clearing of keyAction, the current Displayable and the prompt
        // state all settle on the game's thread at different times, so all four must hold before a
        // test presses a key.
        waitFor("the main menu", () -> game.screenState == 2 && game.keyAction == 0 && current() == game.menuCanvas
                && game.menuCanvas.smsState == 0);
    }

    /** Selects a main menu item: 1 Start, 2 Help, 3 Sound, 4 High scores, 5 About, 6 Exit. */
    static void select(int item) {
        toMenu();
        // Sets the row directly instead of pressing arrows, so the selection does not depend on
        // where the cursor was.
        game.selectedNumIndex = item;
        game.menuCanvas.keyPressed(20);
    }

    /** From the main menu, Start: the map of leg 1. */
    static void newGame() {
        select(1);
        waitFor("the map of leg 1", () -> game.screenState == 10 && current() == game.playCanvas);
    }

    /** A new game, past its map: sailing leg 1. */
    static void sail() {
        newGame();
        // Key 20 leaves the map. The paintCount check waits until play has been drawn.
        game.playCanvas.keyPressed(20);
        waitFor("play", () -> !game.showingMap && game.paintCount == 2);
    }

    /** Ends a game in play on its end screen by running its clock out. */
    static DepthCharge.NameCanvas endGame(int score) {
        // Sets the score directly, and a clock of 2 runs out within a few ticks.
        game.score = score;
        game.time = 2;
        waitFor("the end screen", () -> current() == game.nameCanvas && game.screenState == 15);
        return game.nameCanvas;
    }

    /** On the end screen: a key opens the name form, and its OK is given the name. */
    static void enterName(DepthCharge.NameCanvas end, String name) {
        end.keyPressed(20);
        // nameField stays null until the form is built; a different current Displayable shows the
        // form is on screen.
        waitFor("the name form", () -> end.nameField != null && current() != end);
        end.nameField.setString(name);
        // Calls the OK command directly, as if it had been pressed on the form now showing.
        end.commandAction(end.okCommand, current());
    }
}
