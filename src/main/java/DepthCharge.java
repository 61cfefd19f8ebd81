/*
 * Runs a three-leg naval game as a MIDlet in which a menu canvas, a play canvas and a name-entry
 * canvas all read and write the fields of one DepthCharge instance, which serves as the shared
 * game state. A Timer fires every 80 ms; while screenState is 10 each tick moves the ship through
 * PlayCanvas.updateGame and repaints, and in every other state it feeds pending menu input to
 * MenuCanvas.handleSelect. Most per-frame rules run inside PlayCanvas.paint, which counts down
 * time, launches submarines, moves and draws charges and torpedoes, and scores hits through
 * checkCollision. The menu and play canvases each start a thread that wakes once a second to
 * answer paid text-message prompts and send messages through the Wireless Messaging API. Losing
 * the last life, running out of time or reaching step 1500 hands over to NameCanvas, which stores
 * the score in HighScores and returns to the menu.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Keeps every piece of game state in instance fields so the inner canvases and sprite classes
 * share it directly, with no references passed around. The MIDlet lifecycle methods are empty and
 * all setup happens in the constructor. These fields are read and written from the timer thread,
 * the two canvas threads and the key and paint callbacks.
 */
public class DepthCharge extends MIDlet {
    /**
     * Shared by every canvas. It is created in the MenuCanvas constructor, so it stays null until
     * menuCanvas exists, and every play or stop call in this code passes track 0, the one loaded
     * there.
     */
    public static SoundManager sound;
    /**
     * Last name confirmed in NameCanvas. Because it is static, it is kept after the return to the
     * menu.
     */
    public static String name;
    Display display;
    MenuCanvas menuCanvas;
    PlayCanvas playCanvas;
    NameCanvas nameCanvas;
    /**
     * The public images are loaded and dropped in groups: loadMenuImages and releaseMenuImages for
     * the menu, loadGameImages and releaseGameImages for play, and the NameCanvas constructor and
     * showNameForm for the two banners. Because of this, mostly one screen's art is held at a
     * time.
     */
    public Image continueImage;
    public Image joystickImage;
    public Image gameOverImage;
    public Image victoryImage;
    public Image introImage;
    /**
     * Highlighted menu entry, counted from 1. It runs 1 to 6 on the main menu, in the paint order
     * start, help, sound, scores, about and exit, and 1 to 4 on screen 8. MenuCanvas.keyPressed
     * wraps it at both ends.
     */
    public int selectedNumIndex;
    /**
     * Set to 1 when a voyage ends (no lives, time up or step 1500) and by the NameCanvas
     * constructor. PlayCanvas.run reads it to raise the score upload prompt. Starting a game sets
     * it to 1 for the sprite reset and then back to 0.
     */
    public int gameOver;
    /**
     * 1 once a play frame has been painted, and 0 after the name canvas opens or a quit returns to
     * the menu. The main menu uses it together with gameOver when deciding whether to draw the
     * start entry.
     */
    public int inGame;
    /**
     * Drives the splash blink. It counts from 1 to 11, is reset once it passes 10, and the
     * joystick hint is skipped on the paints where it is 5 or 10.
     */
    public int blinkCounter;
    /**
     * Count of torpedoes destroyed by charges, capped at 125 in Charge.draw. Every screen and the
     * high-score table show it multiplied by 10, so the highest shown score is 1250.
     */
    public int score;
    /**
     * Every canvas constructor writes a fixed 176 by 208 here instead of reading the real canvas
     * size. All layout arithmetic in this code depends on these values.
     */
    public int screenWidth;
    public int screenHeight;
    public Image menuImage;
    /**
     * Selects the screen and routes the timer. The values are 0 loading, 1 splash, 2 main menu, 3
     * intro text, 4 help pages, 5 high scores, 6 about page, 7 exit, 8 a four-entry menu, 10
     * playing, 11 help text, 12 about text and 15 name entry. It stays 10 for the whole voyage,
     * which is what keeps the timer calling updateGame.
     */
    int screenState;
    /**
     * Counts menu paints. Only the loading state, screen 0, reads it.
     */
    int menuTicks;
    /**
     * Raised by one on every 80 ms tick. drawSea and NameCanvas use animTimer / 3 % 2 to swap the
     * two water frames every three ticks.
     */
    int animTimer;
    // splash flag on the menu, loop index in the charge collision test
    int scratch;
    /**
     * Row coordinates that MenuCanvas.keyPressed moves in steps of 18 and resets on wrap. The
     * entry actually chosen follows selectedNumIndex.
     */
    int cursorX;
    int cursorY;
    // 1 = select pressed, 2 = back pressed
    int keyAction;
    /**
     * Help page shown on screen 4, either 0 or 1. Select alternates it, and entering help resets
     * it to 0 when the pages are freshly loaded.
     */
    int page = 0;
    // 0 = sound on, 1 = sound off
    int soundOff;
    /**
     * Two copies of the back sea strip placed side by side. moveShip and reverseShip shift both by
     * 2 pixels per step and move whichever copy leaves the screen to the far side of the other, so
     * the strip never ends.
     */
    int seaX1;
    int seaX2;
    /**
     * The front water layer uses the same two-copy scheme at 4 pixels per step, twice the sea
     * speed, which gives a parallax effect. waterY stays at 71.
     */
    int waterX1;
    int waterX2;
    int waterY;
    /**
     * Voyage marker shown on the status bar as dcounter / 50, from 0 to 30. PlayCanvas.run sets it
     * to 31 to record that the end-of-game upload prompt has been raised.
     */
    int position;
    /**
     * Distance travelled, one unit per forward step. Leg one covers 0 to 500, leg two 500 to 1000
     * and leg three 1000 to 1500, and forward movement stops at 1500.
     */
    int dcounter;
    /**
     * Counts play frames spent inside the current leg's open-sea window. When it reaches the leg's
     * threshold, paint calls deploySubmarine.
     */
    int spawnCounter;
    /**
     * Starts at 3. checkCollision removes one per torpedo hit and clamps the value at 0, and the
     * paid life and revive prompts add one each.
     */
    int lives;
    /**
     * Flags for which third of the ship has been hit. Each set flag draws a flickering fire sprite
     * at that spot until resetGame clears it.
     */
    int shipHitLeft;
    int shipHitCenter;
    int shipHitRight;
    /**
     * Held movement key: -1 for none, 4 for forward (key code 2) and 6 for reverse (key code 5).
     * Submarines, torpedoes and charges read it to drift along with the scrolling sea.
     */
    int pkey;
    /**
     * Ring index, 0 to 9, of the next charge-pair slot. lastCharge is the slot dropped most
     * recently, and chargeReady gates the next drop.
     */
    int nextCharge;
    int lastCharge;
    int chargeReady;
    /**
     * Coast counters. While one is above 0 the ship keeps moving, A forward and B in reverse,
     * after its key is no longer held. moveShip and reverseShip each lower their own counter by
     * one per step, and releasing key code 5 sets B to 10.
     */
    int stopCounterA;
    int stopCounterB;
    /**
     * Index of the submarine launched last. submarineReady returns to 1 once that submarine passes
     * x 55, which spaces launches apart.
     */
    int lastSubmarine;
    int submarineReady;
    /**
     * Starts at 1800 and drops by one per painted play frame. The status bar shows time / 10, and
     * the voyage ends when it reaches 0.
     */
    int time;
    /**
     * Flips on every play paint so the two fire sprites alternate.
     */
    int fireFrame;
    /**
     * resetGame sets it to a value from 100 to 174, and paint lowers it by one per play frame.
     */
    int randomCountdown;
    /**
     * Current leg, 1 to 3. moveShip advances it at dcounter 500 and 1000.
     */
    int mission;
    /**
     * Frame counter for the route animation on the map screen. It wraps at a length that depends
     * on the leg.
     */
    int mapTimer;
    /**
     * Index of the submarine whose torpedo took the last life. Its explosion is played to the end
     * before the name canvas appears.
     */
    int killerIndex;
    /**
     * Charge pairs left. Each leg refills it to 25, one drop of a left and right pair uses one,
     * and a paid purchase adds 20.
     */
    int bombs;
    /**
     * Paired arrays: slot i of each is filled by the same drop, one charge right of the ship's
     * centre and one left of it. The elements are created on MenuCanvas screen 10, so they are
     * null before the first game starts.
     */
    Charge[] rightCharges;
    Charge[] leftCharges;
    /**
     * Four submarines, one per depth lane. They are created on MenuCanvas screen 10, after
     * loadGameImages has run.
     */
    Submarine[] submarines;
    Image helpPage2Image;
    Image aboutPageImage;
    Image backIcon;
    Image pageIcon;
    Image startImageSelected;
    Image startImage;
    Image helpImageSelected;
    Image helpImage;
    Image soundOnImage;
    Image soundOnImageSelected;
    Image soundOffImage;
    Image soundOffImageSelected;
    Image scoreImageSelected;
    Image scoreImage;
    Image aboutImageSelected;
    Image aboutImage;
    Image exitImageSelected;
    Image exitImage;
    Image helpPageImage;
    Image seaImage;
    /**
     * Static, unlike the other images. The two water frames alternate to show a ripple.
     */
    static Image waterImage0;
    static Image waterImage1;
    Image shipImage;
    Image chargeImage1;
    Image chargeImage2;
    Image chargeImage3;
    Image subImage1;
    Image subImage2;
    Image subImage3;
    Image subImage4;
    Image chargeExplosion1;
    Image chargeExplosion2;
    Image chargeExplosion3;
    Image chargeExplosion4;
    Image chargeExplosion5;
    Image explosion1;
    Image explosion2;
    Image explosion3;
    Image explosion4;
    Image explosion5;
    Image explosion6;
    Image flameImage1;
    Image flameImage2;
    Image torpedoImage1;
    Image torpedoImage2;
    Image torpedoImage3;
    Image torpedoImage4;
    Image portImage;
    Image fireImage1;
    Image fireImage2;
    Image timeImage;
    Image mapImage;
    /**
     * Separate generators for the submarine pick (random), the firing point (random1), the torpedo
     * kind (random2), randomCountdown (random3) and submarine speed (random4).
     */
    Random random;
    Random random1;
    Random random2;
    Random random3;
    Random random4;
    /**
     * Play frames painted since the game started, held at 2. updateGame auto-pauses only when it
     * is 2 and the canvas is no longer shown.
     */
    public int paintCount;
    public boolean paused;
    /**
     * True while the route map is on screen between legs. It stops movement, movement keys, firing
     * and ship hits, and select or key code 22 dismisses it.
     */
    boolean showingMap;
    /**
     * 0 means the play canvas has not started music since loadGameImages ran. Its first play paint
     * starts the music and raises this to 1.
     */
    public static int musicStarted;

    /**
     * Builds both canvases, schedules the 80 ms tick and shows the menu. resetGame runs last and
     * touches only scalar fields, which is why it can run while the submarine and charge arrays
     * are still empty.
     */
    public DepthCharge() {
        soundOff = 0;
        fireFrame = 0;
        mapTimer = 0;
        killerIndex = 0;
        // Only the arrays are sized here; the elements are created when a game starts.
        rightCharges = new Charge[10];
        leftCharges = new Charge[10];
        submarines = new Submarine[4];
        random = new Random();
        random1 = new Random();
        random2 = new Random();
        random3 = new Random();
        random4 = new Random();
        // The MenuCanvas constructor creates the SoundManager and starts one thread, and the
        // PlayCanvas constructor starts another, so both prompt threads run from launch.
        menuCanvas = new MenuCanvas();
        playCanvas = new PlayCanvas();
        display = Display.getDisplay(this);
        try {
            // The back and page icons are loaded up front because the help, score and about
            // screens draw them before any game has run. A missing file leaves the icon null.
            backIcon = Image.createImage("/res/fan.png");
            pageIcon = Image.createImage("/res/fanye.png");
        } catch (Exception exception) {
        }
        screenState = 0;
        menuTicks = 0;
        keyAction = 0;
        soundOff = 0;
        // The cursor and selection start on the first main-menu entry.
        cursorX = 62;
        cursorY = 1;
        selectedNumIndex = 1;
        // Runs on the Timer's thread every 80 ms. During play it only advances the game. In every
        // other state it consumes keyAction through handleSelect, which also repaints the menu
        // canvas.
        TimerTask timerTask = new TimerTask() {

            public final void run() {
                animTimer++;
                if (screenState == 10) {
                    System.out.println("ooooooooooooo");
                    playCanvas.updateGame();
                    return;
                }
                menuCanvas.handleSelect();
            }
        };
        // Zero delay and a fixed 80 ms period. The Timer is not kept in any field, so nothing here
        // can cancel it.
        new Timer().schedule(timerTask, 0L, 80L);
        nameCanvas = null;
        // The menu becomes current before resetGame runs. The menu's first paint, not this
        // constructor, loads the menu art.
        display.setCurrent(menuCanvas);
        resetGame();
    }

    /**
     * Ends the voyage. The NameCanvas constructor switches screenState to 15 and drops part of the
     * play art before the canvas is shown. It is called from moveShip at step 1500 and from
     * PlayCanvas.paint on a loss or when time runs out.
     */
    public final void showNameInputCanvas() {
        nameCanvas = new NameCanvas();
        display.setCurrent(nameCanvas);
    }

    /**
     * Empty. All setup is done in the constructor, so resuming after pauseApp restarts nothing.
     */
    public final void startApp() {
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * Draws both sea copies at y 20 and both water copies at waterY. The water frame comes from
     * animTimer: ticks 0 to 2 use frame 0, ticks 3 to 5 use frame 1, and the pattern repeats.
     */
    public final void drawSea(Graphics graphics) {
        graphics.drawImage(seaImage, seaX1, 20, 20);
        graphics.drawImage(seaImage, seaX2, 20, 20);
        if (animTimer / 3 % 2 == 0) {
            graphics.drawImage(waterImage0, waterX1, waterY, 20);
        } else {
            graphics.drawImage(waterImage1, waterX1, waterY, 20);
        }
        if (animTimer / 3 % 2 == 0) {
            graphics.drawImage(waterImage0, waterX2, waterY, 20);
            return;
        }
        graphics.drawImage(waterImage1, waterX2, waterY, 20);
    }

    /**
     * Restores the scalar fields for the start of a voyage. The two layer copies start at 0 and
     * -176, one screen width apart, and the map is shown first.
     */
    public final void resetGame() {
        seaX1 = 0;
        waterX1 = 0;
        seaX2 = -176;
        waterX2 = -176;
        waterY = 71;
        position = 0;
        dcounter = 0;
        spawnCounter = 0;
        lives = 3;
        // Clearing the held key and both coast counters stops a key from a previous voyage from
        // carrying over.
        pkey = -1;
        nextCharge = 0;
        lastCharge = 0;
        chargeReady = 1;
        stopCounterA = 0;
        stopCounterB = 0;
        submarineReady = 1;
        time = 1800;
        shipHitLeft = 0;
        shipHitCenter = 0;
        shipHitRight = 0;
        score = 0;
        // nextInt % 75 lies between -74 and 74. After the sign flip and the +100, the countdown
        // starts between 100 and 174.
        randomCountdown = random3.nextInt() % 75;
        if (randomCountdown < 0) {
            randomCountdown = -randomCountdown;
        }
        randomCountdown += 100;
        mission = 1;
        mapTimer = 0;
        showingMap = true;
        killerIndex = 0;
        bombs = 25;
    }

    /**
     * One forward step, called from updateGame once per tick. It scrolls both layers right,
     * advances dcounter, and handles leg changes and the end of the voyage.
     */
    public final void moveShip() {
        seaX1 += 2;
        seaX2 += 2;
        // Wrap: once a copy reaches the strip width, it jumps to one width left of the other. With
        // a width of 176, seaX1 at 174 and seaX2 at -2 become 176 and 0, so seaX1 moves to -176.
        if (seaX1 >= seaImage.getWidth()) {
            seaX1 = seaX2 - seaImage.getWidth();
        }
        if (seaX2 >= seaImage.getWidth()) {
            seaX2 = seaX1 - seaImage.getWidth();
        }
        // Water moves 4 pixels per step against the sea's 2, so it scrolls twice as fast.
        waterX1 += 4;
        waterX2 += 4;
        if (waterX1 >= waterImage0.getWidth()) {
            waterX1 = waterX2 - waterImage0.getWidth();
        }
        if (waterX2 >= waterImage0.getWidth()) {
            waterX2 = waterX1 - waterImage0.getWidth();
        }
        dcounter++;
        // position changes only on exact multiples of 50; for example, dcounter 250 gives position
        // 5.
        if (dcounter % 50 == 0) {
            position = dcounter / 50;
        }
        // Port arrival between legs. It shows the map, starts the next mission, clears the
        // movement input, and resets every submarine, torpedo and charge so no sprite or explosion
        // carries into the new leg. Bombs refill to 25.
        if (dcounter == 500 || dcounter == 1000) {
            showingMap = true;
            mission++;
            pkey = -1;
            stopCounterA = 0;
            stopCounterB = 0;
            mapTimer = 0;
            submarineReady = 1;
            bombs = 25;
            for (int i = 0; i < 4; i++) {
                submarines[i].frame = 0;
                submarines[i].torpedo.phase = 0;
                submarines[i].torpedo.explosionFrame = 0;
            }
            for (int i = 0; i < 10; i++) {
                rightCharges[i].phase = -1;
                rightCharges[i].explosionFrame = 0;
                leftCharges[i].phase = -1;
                leftCharges[i].explosionFrame = 0;
            }
        }
        // 1500 ends the voyage. dcounter stays 1500 here, so NameCanvas shows the victory image.
        if (dcounter == 1500) {
            gameOver = 1;
            showNameInputCanvas();
        }
        // Forward coasting runs down here, one unit per step.
        if (stopCounterA > 0) {
            stopCounterA--;
        }
    }

    /**
     * Mirror of moveShip: it scrolls the layers left by 2 and 4 pixels, wraps them at minus the
     * width, and lowers dcounter. updateGame stops calling it at the current leg's start.
     */
    public final void reverseShip() {
        seaX1 -= 2;
        seaX2 -= 2;
        if (seaX1 <= -seaImage.getWidth()) {
            seaX1 = seaX2 + seaImage.getWidth();
        }
        if (seaX2 <= -seaImage.getWidth()) {
            seaX2 = seaX1 + seaImage.getWidth();
        }
        waterX1 -= 4;
        waterX2 -= 4;
        if (waterX1 <= -waterImage0.getWidth()) {
            waterX1 = waterX2 + waterImage0.getWidth();
        }
        if (waterX2 <= -waterImage0.getWidth()) {
            waterX2 = waterX1 + waterImage0.getWidth();
        }
        dcounter--;
        // Moving back across a multiple of 50 means entering the previous segment. At dcounter
        // 250, position becomes (250 - 50) / 50 = 4. At 0 the formula gives -1, which the clamp
        // turns into 0.
        if (dcounter % 50 == 0) {
            position = (dcounter - 50) / 50;
        }
        if (position < 0) {
            position = 0;
        }
        // Reverse coasting runs down here, one unit per step.
        if (stopCounterB > 0) {
            stopCounterB--;
        }
    }

    /**
     * Tries to launch one randomly picked submarine; paint calls it when spawnCounter reaches the
     * leg's threshold. If the pick is busy or the last launch has not yet passed x 55,
     * spawnCounter drops by one. The next frame's increment then brings it back to the threshold,
     * so the launch is retried every frame.
     */
    public final void deploySubmarine() {
        int k = 0;
        int i;
        // nextInt % 4 lies between -3 and 3, and flipping the sign maps it to 0 to 3.
        if ((i = random.nextInt() % 4) < 0) {
            i = -i;
        }
        if (submarines[i].frame == 0 && submarineReady == 1) {
            submarines[i].x = -30;
            submarines[i].frame = 1;
            spawnCounter = 0;
            lastSubmarine = i;
            submarineReady = 0;
            // Lanes 2 and 3 can carry torpedo kinds 1 to 3, while lanes 0 and 1 carry only kinds 2
            // and 3.
            if (i >= 2) {
                int j;
                if ((j = random2.nextInt() % 3) < 0) {
                    j = -j;
                }
                submarines[i].torpedo.kind = j + 1;
            } else {
                int j;
                if ((j = random2.nextInt() % 2) < 0) {
                    j = -j;
                }
                submarines[i].torpedo.kind = j + 2;
            }
            // trigger is the x at which the submarine fires: 100 to 129 for kind 1, 20 to 54 for
            // kind 2 and 10 to 44 for kind 3. For example, kind 2 with k = -12 flips to 12, so the
            // submarine fires once its x passes 32.
            if (submarines[i].torpedo.kind == 1) {
                k = random1.nextInt() % 30;
            } else if (submarines[i].torpedo.kind == 2) {
                k = random1.nextInt() % 35;
            } else if (submarines[i].torpedo.kind == 3) {
                k = random1.nextInt() % 35;
            }
            if (k < 0) {
                k = -k;
            }
            if (submarines[i].torpedo.kind == 1) {
                submarines[i].torpedo.trigger = k + 100;
            } else if (submarines[i].torpedo.kind == 2) {
                submarines[i].torpedo.trigger = k + 20;
            } else if (submarines[i].torpedo.kind == 3) {
                submarines[i].torpedo.trigger = k + 10;
            }
            // nextInt % 2 is -1, 0 or 1, so speed ends up at 5, 6 or 7 pixels per frame.
            submarines[i].speed = random4.nextInt() % 2;
            submarines[i].speed += 6;
            // Clearing fired lets this pass shoot exactly once.
            submarines[i].fired = 0;
            return;
        }
        spawnCounter--;
    }

    /**
     * Called by a torpedo's draw method when that torpedo reaches the surface band, while its
     * phase is still nonzero. The caller clears the phase only afterwards, so swapping that order
     * would make every hit miss. A torpedo hits when its x lies strictly between screenWidth / 2 -
     * 30 and screenWidth / 2 + 31, which is 58 to 119 on the 176 wide screen.
     */
    public final void checkCollision() {
        for (int i = 0; i < 4; i++) {
            if (submarines[i].torpedo.x > screenWidth / 2 - 30 && submarines[i].torpedo.x < screenWidth / 2 + 31
                    && submarines[i].torpedo.y <= seaImage.getHeight() + 34 && submarines[i].torpedo.phase != 0
                    && !showingMap) {
                lives--;
                showingMap = false;
                // killerIndex records whose explosion to show before the game ends. lives is
                // clamped at 0, the value PlayCanvas.run tests when it raises the revive prompt.
                if (lives <= 0) {
                    killerIndex = i;
                    lives = 0;
                }
                // Clearing the phase removes the torpedo so a later call cannot count it again.
                submarines[i].torpedo.phase = 0;
                // Marks the struck third of the ship. On a 176 wide screen, x below 78 is the
                // left, below 98 the centre, and anything else the right.
                if (submarines[i].torpedo.x < screenWidth / 2 - 10) {
                    shipHitLeft = 1;
                } else if (submarines[i].torpedo.x < screenWidth / 2 + 10) {
                    shipHitCenter = 1;
                } else {
                    shipHitRight = 1;
                }
            }
        }
    }

    /**
     * Draws every non-play screen according to screenState and stores key presses in keyAction for
     * the timer to act on. It also runs a one-second thread that answers the score upload prompt.
     * It owns the menu image set and performs the switch into play from its paint method.
     */
    public final class MenuCanvas extends GameCanvas implements Runnable {

        /**
         * Opened only while the scores are copied into playerName and playerScore, then closed and
         * dropped.
         */
        HighScores highScores;
        Image rankTitle;
        /**
         * Ten slots filled from HighScores; the table shows the first seven.
         */
        String[] playerName;
        int[] playerScore;
        /**
         * Destination and text prefix for the score upload message. run appends the score and a
         * fixed suffix.
         */
        public String smsNumber;
        public String smsPrefix;
        /**
         * 0 draws the normal screens; 5 replaces them with the upload prompt until run sets it
         * back to 0.
         */
        public int smsState;
        /**
         * Set in keyPressed in any state and read by run. Each flag stays set until run consumes
         * it while the prompt is up.
         */
        boolean starPressed;
        boolean diezPressed;
        Thread thread;

        /**
         * Draws the screen chosen by screenState and also performs some transitions: screen 0
         * loads images, 7 ends the MIDlet and 10 builds the sprites and switches to PlayCanvas. It
         * is reached through handleSelect's repaint on every tick and through run's repaint once a
         * second.
         */
        public final void paint(Graphics graphics) {
            switch (smsState) {
                case 0:
                    System.out.println(new StringBuffer().append("pkey=").append(pkey).toString());
                    System.out.println(new StringBuffer().append("stopcounterb=").append(stopCounterB).toString());
                    System.out.println(new StringBuffer().append("stopcountera=").append(stopCounterA).toString());
                    System.out.println(new StringBuffer().append("dcounter=").append(dcounter).toString());
                    menuTicks++;
                    // The first paint loads the menu art and moves to the splash. After the
                    // increment menuTicks is at least 1, so the load happens on that first paint.
                    if (screenState == 0) {
                        scratch = 0;
                        if (menuTicks >= 0) {
                            loadMenuImages();
                            screenState = 1;
                            menuTicks = 0;
                            scratch = 0;
                            if (soundOff == 0) {
                                sound.play(0);
                            }
                        }
                    } else if (screenState == 1) {
                        graphics.drawImage(menuImage, 0, 0, 20);
                        graphics.drawImage(introImage, 14, 20, 20);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(39, 162, 105, 8);
                        graphics.setColor(255, 255, 255);
                        blinkCounter++;
                        // Skipping the hint when the counter is a multiple of 5 hides it on two of
                        // every eleven paints, which makes it blink.
                        if (blinkCounter % 5 != 0) {
                            graphics.drawImage(joystickImage, 35, 162, 20);
                        }
                        if (blinkCounter > 10) {
                            blinkCounter = 0;
                        }
                        // Marks the splash as shown, so handleSelect's next select leads to the
                        // main menu.
                        scratch = 5;
                    } else if (screenState == 2) {
                        graphics.drawImage(menuImage, 0, 0, 20);
                        graphics.drawImage(introImage, 14, 20, 20);
                        graphics.setColor(255, 255, 255);
                        graphics.setFont(Font.getFont(0, 1, 8));
                        // Start is drawn when gameOver is 1 or inGame is 0. With gameOver 0 and
                        // inGame 1 the entry is left out. Either way, only the highlighted or
                        // plain image changes with the selection.
                        if (gameOver == 1) {
                            if (inGame == 1) {
                                if (selectedNumIndex == 1) {
                                    graphics.drawImage(startImageSelected, 48, 77, 17);
                                } else {
                                    graphics.drawImage(startImage, 48, 77, 17);
                                }
                            } else if (selectedNumIndex == 1) {
                                graphics.drawImage(startImageSelected, 48, 77, 17);
                            } else {
                                graphics.drawImage(startImage, 48, 77, 17);
                            }
                        }
                        if (gameOver != 1 && inGame != 1) {
                            if (selectedNumIndex == 1) {
                                graphics.drawImage(startImageSelected, 48, 77, 17);
                            } else {
                                graphics.drawImage(startImage, 48, 77, 17);
                            }
                        }
                        if (selectedNumIndex == 2) {
                            graphics.drawImage(helpImageSelected, 48, 95, 17);
                        } else {
                            graphics.drawImage(helpImage, 48, 95, 17);
                        }
                        // The sound entry shows the current setting, with on and off images in
                        // both highlighted and plain forms.
                        if (selectedNumIndex == 3) {
                            if (soundOff == 0) {
                                graphics.drawImage(soundOnImageSelected, 53, 113, 17);
                            } else {
                                graphics.drawImage(soundOffImageSelected, 53, 113, 17);
                            }
                        } else if (soundOff == 0) {
                            graphics.drawImage(soundOnImage, 53, 113, 17);
                        } else {
                            graphics.drawImage(soundOffImage, 53, 113, 17);
                        }
                        if (selectedNumIndex == 4) {
                            graphics.drawImage(scoreImageSelected, 48, 131, 17);
                        } else {
                            graphics.drawImage(scoreImage, 48, 131, 17);
                        }
                        if (selectedNumIndex == 5) {
                            graphics.drawImage(aboutImageSelected, 48, 149, 17);
                        } else {
                            graphics.drawImage(aboutImage, 48, 149, 17);
                        }
                        if (selectedNumIndex == 6) {
                            graphics.drawImage(exitImageSelected, 48, 167, 17);
                        } else {
                            graphics.drawImage(exitImage, 48, 167, 17);
                        }
                    } else if (screenState == 3) {
                        // Intro screen: clears to black, draws the background, a centred title and
                        // seven lines of left-aligned text.
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(menuImage, 2, 0, 20);
                        graphics.setColor(255, 255, 255);
                        graphics.setFont(Font.getFont(0, 1, 0));
                        graphics.drawString("游戏介绍 ", getWidth() / 2, 40, 17);
                        graphics.setFont(Font.getFont(0, 0, 8));
                        graphics.drawString("        你领导的军舰运输", 5, 60, 20);
                        graphics.drawString("        重要的物资从港口 ", 5, 72, 20);
                        graphics.drawString("        出发,在黑海你会 ", 5, 84, 20);
                        graphics.drawString("        遭遇敌人的阻击. ", 5, 96, 20);
                        graphics.drawString("        你只有深海炸弹, ", 5, 108, 20);
                        graphics.drawString("        你用机智和勇敢去", 5, 120, 20);
                        graphics.drawString("        战斗,来赢得战争!", 5, 132, 20);
                    } else if (screenState == 4) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(menuImage, 0, 0, 20);
                        // Help screen: page picks which help image to draw, and the back and page
                        // icons sit in the bottom corners.
                        if (page == 0) {
                            graphics.drawImage(helpPageImage, 10, 20, 20);
                        } else if (page == 1) {
                            graphics.drawImage(helpPage2Image, 10, 20, 20);
                        }
                        graphics.drawImage(backIcon, 5, screenHeight - 25, 20);
                        graphics.drawImage(pageIcon, screenWidth - 40, screenHeight - 25, 20);
                    } else if (screenState == 5) {
                        // The table title is loaded on first entry and dropped when the table is
                        // left. A failed load leaves it null.
                        if (rankTitle == null) {
                            try {
                                rankTitle = Image.createImage("/res/pai.png");
                            } catch (IOException e) {
                            }
                        }
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(menuImage, 0, 0, 20);
                        graphics.drawImage(rankTitle, 40, 3, 0);
                        graphics.setColor(255, 255, 255);
                        graphics.setFont(Font.getFont(0, 1, 8));
                        // Only seven of the ten loaded entries are drawn, in rows 18 pixels apart
                        // starting at y 50.
                        for (int i = 0; i < 7; i++) {
                            graphics.drawString(playerName[i], 30, 50 + i * 18, 0);
                            graphics.drawString(new StringBuffer().append("").append(playerScore[i]).toString(), 120,
                                    50 + i * 18, 0);
                        }
                        graphics.drawImage(backIcon, 5, screenHeight - 25, 20);
                    } else if (screenState == 6) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(menuImage, 0, 0, 20);
                        graphics.drawImage(backIcon, 5, screenHeight - 25, 20);
                        graphics.drawImage(aboutPageImage, 30, 50, 20);
                    }
                    // Exit: stops the music and ends the MIDlet from inside this paint call.
                    if (screenState == 7) {
                        sound.stop(0);
                        notifyDestroyed();
                        return;
                    }
                    // Four-entry menu. It draws entries for indexes 2 to 4, while handleSelect
                    // still starts a game when select is pressed on index 1.
                    if (screenState == 8) {
                        if (selectedNumIndex == 2) {
                            graphics.drawImage(helpImageSelected, screenWidth / 2, 85, 17);
                        } else {
                            graphics.drawImage(helpImage, screenWidth / 2, 85, 17);
                        }
                        if (selectedNumIndex == 3) {
                            graphics.drawImage(aboutImageSelected, screenWidth / 2, 103, 17);
                        } else {
                            graphics.drawImage(aboutImage, screenWidth / 2, 103, 17);
                        }
                        if (selectedNumIndex == 4) {
                            graphics.drawImage(exitImageSelected, screenWidth / 2, 121, 17);
                            return;
                        }
                        graphics.drawImage(exitImage, screenWidth / 2, 121, 17);
                        return;
                    }
                    // Game start. The menu art is released before the play art is loaded, and the
                    // submarines are built afterwards. Submarine copies its sprite from the image
                    // fields in its constructor, so loadGameImages has to run first.
                    if (screenState == 10) {
                        releaseMenuImages();
                        playCanvas.loadGameImages();
                        for (int i = 0; i < 4; i++) {
                            submarines[i] = new Submarine(i);
                        }
                        for (int i = 0; i < 10; i++) {
                            rightCharges[i] = new Charge();
                            leftCharges[i] = new Charge();
                        }
                        paintCount = 0;
                        // gameOver is set and tested here so the full sprite reset runs on every
                        // start, and then it is cleared.
                        gameOver = 1;
                        if (gameOver == 1) {
                            resetGame();
                            for (int i = 0; i < 4; i++) {
                                submarines[i].frame = 0;
                                submarines[i].torpedo.phase = 0;
                                submarines[i].torpedo.explosionFrame = 0;
                            }
                            for (int i = 0; i < 10; i++) {
                                rightCharges[i].phase = -1;
                                rightCharges[i].explosionFrame = 0;
                                leftCharges[i].phase = -1;
                                leftCharges[i].explosionFrame = 0;
                            }
                            gameOver = 0;
                        }
                        // Clears any movement key or coasting left from an earlier voyage.
                        pkey = -1;
                        stopCounterB = 0;
                        stopCounterA = 0;
                        if (soundOff == 0) {
                            sound.play(0);
                        }
                        // With musicStarted at 0 the play canvas restarts the music on its first
                        // paint. screenState stays 10, which routes the timer to updateGame.
                        DepthCharge.musicStarted = 0;
                        display.setCurrent(playCanvas);
                        return;
                    }
                    // Help text screen, reached from screen 8. It returns before the about check
                    // below.
                    if (screenState == 11) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(menuImage, 0, 0, 20);
                        graphics.setColor(255, 255, 255);
                        graphics.setFont(Font.getFont(0, 1, 0));
                        graphics.drawString("游戏帮助", getWidth() / 2, 40, 17);
                        graphics.setFont(Font.getFont(0, 0, 8));
                        graphics.drawString("左 : 前进", 5, 60, 20);
                        graphics.drawString("右 : 后退", 5, 72, 20);
                        graphics.drawString("武器: 深海炸弹(5)", 5, 84, 20);
                        graphics.drawString("生命: 3条 ", 5, 96, 20);
                        graphics.drawString("炸弹: 25枚", 5, 108, 20);
                        return;
                    }
                    // About text screen, reached from screen 8. Select returns to screen 8.
                    if (screenState == 12) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(menuImage, 0, 0, 20);
                        graphics.setColor(255, 255, 255);
                        graphics.setFont(Font.getFont(0, 1, 0));
                        graphics.drawString("   关于", getWidth() / 2, 40, 17);
                        graphics.setFont(Font.getFont(0, 0, 8));
                        graphics.drawString("  Copyright © Example Games Ltd.", 5, 60, 20);
                        graphics.drawString("      示例汉化组荣誉出品 ", 5, 72, 20);
                        graphics.drawString("         无名汉化作品", 5, 84, 20);
                        graphics.drawString("  详情登陆:WWW.HANHUA.EXAMPLE", 5, 96, 20);
                    }
                    break;
                // Upload prompt, drawn while smsState is 5 in place of any menu screen. run waits
                // for star or pound and then sets smsState back to 0.
                case 5:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.drawString("想上传你的积", 0, 60, 0);
                    graphics.drawString("分吗？请发短信", 0, 80, 0);
                    graphics.drawString("资费：1元，确认？", 0, 100, 0);
                    graphics.drawString("*键确认，#键退出", 0, 120, 0);
                    return;
                default:
                    break;
            }
        }

        /**
         * Consumes at most one pending keyAction per tick by testing it against screenState and
         * selectedNumIndex in order; the first matching branch wins and usually clears keyAction
         * so the next key can latch. It always ends with a repaint, which is what redraws the menu
         * every 80 ms.
         */
        public final void handleSelect() {
            // scratch is 5 only after the splash has been painted. Charge.draw reuses the field
            // but leaves it at 4 or less, so this branch serves only the splash.
            if (keyAction == 1 && scratch == 5) {
                screenState = 2;
                scratch = 0;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 2 && selectedNumIndex == 1) {
                screenState = 10;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 2 && selectedNumIndex == 2) {
                // The help pages are loaded on entry and dropped on back. page resets to 0 only
                // when the pages were not already loaded.
                if (helpPage2Image == null) {
                    try {
                        helpPage2Image = Image.createImage("/res/about3.png");
                        helpPageImage = Image.createImage("/res/help.png");
                    } catch (Exception exception) {
                    }
                    page = 0;
                }
                screenState = 4;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 2 && selectedNumIndex == 3 && soundOff == 0) {
                soundOff = 1;
                sound.stop(0);
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 2 && selectedNumIndex == 3 && soundOff == 1) {
                soundOff = 0;
                sound.play(0);
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 2 && selectedNumIndex == 4) {
                highScores = new HighScores();
                for (int i = 0; i < 10; i++) {
                    playerName[i] = highScores.names[i];
                    playerScore[i] = highScores.scores[i];
                }
                highScores.close();
                highScores = null;
                screenState = 5;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 2 && selectedNumIndex == 5) {
                try {
                    aboutPageImage = Image.createImage("/res/about4.png");
                } catch (Exception exception) {
                }
                screenState = 6;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 8 && selectedNumIndex == 1) {
                screenState = 10;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 8 && selectedNumIndex == 2) {
                screenState = 11;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 8 && selectedNumIndex == 3) {
                screenState = 12;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 11 && selectedNumIndex == 2) {
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 12 && selectedNumIndex == 3) {
                screenState = 8;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 8 && selectedNumIndex == 4) {
                screenState = 7;
            } else if (keyAction == 2 && screenState == 4 && selectedNumIndex == 2) {
                screenState = 2;
                helpPageImage = null;
                helpPage2Image = null;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 4 && selectedNumIndex == 2) {
                if (page < 1) {
                    page++;
                } else {
                    page = 0;
                }
                keyAction = 0;
            } else if (keyAction == 2 && screenState == 5) {
                rankTitle = null;
                screenState = 2;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 5 && selectedNumIndex == 4) {
                rankTitle = null;
                screenState = 2;
                keyAction = 0;
            } else if (keyAction == 2 && screenState == 6 && selectedNumIndex == 5) {
                screenState = 2;
                aboutPageImage = null;
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 6 && selectedNumIndex == 5) {
                keyAction = 0;
            } else if (keyAction == 2 && screenState == 2) {
                keyAction = 0;
            } else if (keyAction == 1 && screenState == 2 && selectedNumIndex == 6) {
                screenState = 7;
            }
            repaint();
        }

        /**
         * Only records input. The number keys '2', '5' and '8' work as up, select and down.
         * keyAction only latches from 0, so at most one action waits per tick.
         */
        public final void keyPressed(int keyCode) {
            // Star and pound are recorded for the upload prompt on every screen, independently of
            // the switch below.
            if (keyCode == KEY_STAR) {
                starPressed = true;
                System.out.println(new StringBuffer().append("keystar=+").append(starPressed).toString());
            }
            if (keyCode == KEY_POUND) {
                diezPressed = true;
                System.out.println(new StringBuffer().append("keydiez=+").append(diezPressed).toString());
            }
            switch (keyCode) {
                case 1:
                case KEY_NUM2:
                    // Only screens 2 and 8 change the selection. Any other screen returns or falls
                    // through without effect.
                    if (screenState != 2 && screenState != 8 && screenState != 6) {
                        return;
                    }
                    if (screenState == 2) {
                        if (cursorY > 1) {
                            cursorY--;
                            cursorX -= 18;
                        }
                        if (cursorY <= 1) {
                            cursorY = 1;
                        }
                        // Moving up from the first entry wraps to the last. On screen 2, index 0
                        // becomes 6 and the cursor moves to its last row.
                        selectedNumIndex--;
                        if (selectedNumIndex < 1) {
                            keyAction = 0;
                            cursorX = 152;
                            cursorY = 6;
                            selectedNumIndex = 6;
                            return;
                        }
                        break;
                    }
                    if (screenState == 8) {
                        if (cursorY > 1) {
                            cursorY--;
                            cursorX -= 18;
                        }
                        if (cursorY <= 1) {
                            cursorY = 1;
                        }
                        selectedNumIndex--;
                        if (selectedNumIndex < 1) {
                            keyAction = 0;
                            cursorX = 116;
                            cursorY = 4;
                            selectedNumIndex = 4;
                            return;
                        }
                        break;
                    }
                    if (screenState == 4 && selectedNumIndex == 5) {
                        return;
                    }
                    break;
                case 6:
                case KEY_NUM8:
                    // Down wraps from 6 to 1 on screen 2 and from 4 to 1 on screen 8, and the
                    // cursor returns to its first row.
                    if (screenState == 2) {
                        if (screenState != 2 && screenState != 8 && screenState != 6) {
                            return;
                        }
                        if (cursorY < 6) {
                            cursorY++;
                            cursorX += 18;
                        }
                        selectedNumIndex++;
                        if (selectedNumIndex > 6) {
                            keyAction = 0;
                            cursorX = 62;
                            cursorY = 1;
                            selectedNumIndex = 1;
                            return;
                        }
                        break;
                    }
                    if (screenState == 8) {
                        if (screenState != 2 && screenState != 8 && screenState != 6) {
                            return;
                        }
                        if (cursorY < 6) {
                            cursorY++;
                            cursorX += 18;
                        }
                        selectedNumIndex++;
                        if (selectedNumIndex > 4) {
                            keyAction = 0;
                            cursorX = 62;
                            cursorY = 1;
                            selectedNumIndex = 1;
                            return;
                        }
                        break;
                    }
                    if (screenState == 4 && selectedNumIndex == 5) {
                        return;
                    }
                    break;
                case 20:
                case KEY_NUM5:
                    if (keyAction == 0) {
                        keyAction = 1;
                        return;
                    }
                    break;
                // Code 21 latches the back action, keyAction 2. Code 22 selects, the same as code
                // 20 and the 5 key.
                case 21:
                    if (keyAction == 0) {
                        keyAction = 2;
                    }
                    break;
                case 22:
                    if (keyAction == 0) {
                        keyAction = 1;
                        return;
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Loads all seventeen menu sprites inside one try block, so a failure leaves that image
         * and every later one as they were. It runs on the first menu paint and on every return
         * from a game.
         */
        public final void loadMenuImages() {
            try {
                joystickImage = Image.createImage("/res/joystick.png");
                menuImage = Image.createImage("/res/imgmenu.png");
                introImage = Image.createImage("/res/introbg.png");
                startImageSelected = Image.createImage("/res/kaishi.png");
                startImage = Image.createImage("/res/kaishi2.png");
                helpImageSelected = Image.createImage("/res/bangzhu.png");
                helpImage = Image.createImage("/res/bangzhu2.png");
                soundOnImage = Image.createImage("/res/shengyinkai.png");
                soundOnImageSelected = Image.createImage("/res/shengyinkai2.png");
                soundOffImage = Image.createImage("/res/shengyinguan.png");
                soundOffImageSelected = Image.createImage("/res/shengyinguan2.png");
                scoreImageSelected = Image.createImage("/res/zuigaodefen.png");
                scoreImage = Image.createImage("/res/zuigaodefen2.png");
                aboutImageSelected = Image.createImage("/res/about.png");
                aboutImage = Image.createImage("/res/about2.png");
                exitImageSelected = Image.createImage("/res/tuichu.png");
                exitImage = Image.createImage("/res/tuichu2.png");
            } catch (Exception exception) {
            }
            // Dropping the name canvas lets its banners be collected once the menu is back.
            if (nameCanvas != null) {
                nameCanvas = null;
            }
            System.gc();
        }

        /**
         * Resumes the menu music when the canvas comes back into view, but not before the first
         * paint has loaded the menu, because screenState is 0 until then.
         */
        protected final void showNotify() {
            if (soundOff == 0 && screenState >= 1) {
                sound.play(0);
            }
        }

        /**
         * Stops the music whenever the menu leaves view, including the switch to PlayCanvas. The
         * play canvas restarts it through musicStarted.
         */
        protected final void hideNotify() {
            if (soundOff == 0) {
                sound.stop(0);
            }
        }

        /**
         * Drops the menu sprites before the play art loads. The back and page icons and the help
         * and about page images are not part of this set.
         */
        public final void releaseMenuImages() {
            joystickImage = null;
            menuImage = null;
            introImage = null;
            startImageSelected = null;
            startImage = null;
            helpImageSelected = null;
            helpImage = null;
            soundOnImage = null;
            soundOnImageSelected = null;
            soundOffImage = null;
            soundOffImageSelected = null;
            scoreImageSelected = null;
            scoreImage = null;
            aboutImageSelected = null;
            aboutImage = null;
            exitImageSelected = null;
            exitImage = null;
            System.gc();
        }

        /**
         * Writes the fixed 176 by 208 size to the shared fields, creates the shared SoundManager
         * and starts the upload thread. sound has to exist before the first paint, which plays it.
         */
        public MenuCanvas() {
            super(false);
            playerName = new String[10];
            playerScore = new int[10];
            smsNumber = "555010000";
            smsPrefix = "SERVICE_CODE_SCORE";
            smsState = 0;
            starPressed = false;
            diezPressed = false;
            setFullScreenMode(true);
            screenWidth = 176;
            screenHeight = 208;
            try {
                Image.createImage("/res/mo.png");
                Image.createImage("/res/sp.png");
            } catch (IOException ioexception) {
            }
            // The menu music is loaded once here and then started and stopped by the menu and play
            // canvases as screens change.
            sound = new SoundManager();
            sound.load("/res/kaishi.mid", true, true, 0);
            thread = new Thread(this);
            thread.start();
        }

        public final boolean sendSms(String number, String text) {
            MessageConnection connection = null;
            boolean sent = true;
            try {
                String address = new StringBuffer().append("sms://").append(number).toString();
                connection = (MessageConnection) Connector.open(address);
                TextMessage message = (TextMessage) connection.newMessage("text");
                message.setAddress(address);
                message.setPayloadText(text);
                connection.send(message);
            } catch (Throwable throwable) {
                sent = false;
            }
            // close runs after both a successful and a failed send, as long as a connection was
            // opened.
            if (connection != null) {
                try {
                    connection.close();
                    return sent;
                } catch (Exception exception) {
                    return false;
                }
            }
            return false;
        }

        /**
         * Polls once a second for the answer to the upload prompt. Star sends the score and closes
         * the prompt whether or not the send worked, and pound closes it without sending. Both
         * require position above 30, which PlayCanvas.run sets when it raises the prompt. The
         * canvas is repainted after each pass.
         */
        public final void run() {
            while (true) {
                if (smsState == 5) {
                    if (starPressed && position > 30) {
                        // The message text is smsPrefix, then the raw score (not multiplied by
                        // 10), then a fixed suffix; with score 12 the payload ends in 12i0i0.
                        if (sendSms(smsNumber, new StringBuffer().append(smsPrefix).append(score).append("i0i0").toString())) {
                            smsState = 0;
                            System.out.println(new StringBuffer().append("time=+").append(time).toString());
                            System.out.println("((((((((((((((((((((");
                            System.out.println(")))))))))))))))))))))");
                            starPressed = false;
                        } else if (position > 30) {
                            smsState = 0;
                            System.out.println("=================================");
                            starPressed = false;
                        }
                    }
                    if (diezPressed && position > 30) {
                        smsState = 0;
                        System.out.println("++++++++++++++++++++++++++++++++++");
                        diezPressed = false;
                    }
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interruptedexception) {
                }
                repaint();
            }
        }
    }

    /**
     * Shows the end-of-voyage banner over the sea together with the score. Any of its keys swaps
     * it for a form that asks for a name, and confirming the name saves the score and rebuilds the
     * menu. showNameInputCanvas creates a new instance for every ended voyage.
     */
    public final class NameCanvas extends GameCanvas implements CommandListener {

        TextField nameField;
        Command okCommand;

        /**
         * Blank or whitespace-only names are ignored and the form stays up. Otherwise the score is
         * stored multiplied by 10, the play art is released and the menu art reloaded, and the
         * shared state is reset so the timer drives the main menu and the next voyage starts on
         * the map.
         */
        public final void commandAction(Command command, Displayable displayable) {
            if (command == okCommand) {
                String entered = nameField.getString();
                if (entered.trim().length() <= 0) {
                    return;
                }
                DepthCharge.name = entered;
                HighScores highScores = new HighScores();
                highScores.add(DepthCharge.name, score * 10);
                highScores.save();
                highScores.close();
                playCanvas.releaseGameImages();
                menuCanvas.loadMenuImages();
                paintCount = 0;
                screenState = 2;
                victoryImage = null;
                gameOverImage = null;
                paintCount = 0;
                screenState = 2;
                inGame = 0;
                showingMap = true;
                // dcounter goes back to 0 so a later NameCanvas shows the loss banner unless the
                // next voyage reaches 1500.
                dcounter = 0;
                display.setCurrent(menuCanvas);
                paused = false;
                if (soundOff == 0) {
                    sound.play(0);
                }
                display.setCurrent(menuCanvas);
                if (soundOff == 0) {
                    sound.play(0);
                }
            }
        }

        /**
         * Reloads the banners if showNameForm released them. The victory image is used when
         * dcounter reached 1500: the play thread sets position to 31 after a loss too.
         */
        public final void paint(Graphics graphics) {
            if (victoryImage == null || gameOverImage == null) {
                try {
                    victoryImage = Image.createImage("/res/victory.png");
                    gameOverImage = Image.createImage("/res/gameoverboat.png");
                } catch (Exception exception) {
                }
            }
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(seaImage, 0, 20, 20);
            if (animTimer / 3 % 2 == 0) {
                graphics.drawImage(waterImage0, 0, 71, 20);
            } else {
                graphics.drawImage(waterImage1, 0, 71, 20);
            }
            graphics.setFont(Font.getFont(0, 1, 8));
            if (dcounter >= 1500) {
                graphics.drawImage(victoryImage, (screenWidth - victoryImage.getWidth()) / 2,
                        (screenHeight - victoryImage.getHeight()) / 2, 20);
            } else {
                graphics.drawImage(gameOverImage, (screenWidth - gameOverImage.getWidth()) / 2,
                        (screenHeight - gameOverImage.getHeight()) / 2, 20);
            }
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.drawString(new StringBuffer().append("得分 ").append(score * 10).toString(), 70, 3, 20);
        }

        /**
         * Replaces the canvas with a form that holds a six-character name field and an OK command
         * handled by commandAction. The play art and both banners are dropped, and the music stops
         * while the player types.
         */
        public final void showNameForm() {
            Form form = new Form("");
            nameField = new TextField("请输入姓名:", "", 6, TextField.ANY);
            okCommand = new Command("确定", Command.OK, 1);
            form.append(nameField);
            form.addCommand(okCommand);
            form.setCommandListener(this);
            display.setCurrent(form);
            playCanvas.releaseGameImages();
            if (soundOff == 0) {
                sound.stop(0);
            }
            victoryImage = null;
            gameOverImage = null;
            repaint();
        }

        /**
         * Codes 5, 20 and 22 open the name form; every other key is ignored.
         */
        public final void keyPressed(int keyCode) {
            switch (keyCode) {
                case 5:
                case 20:
                    showNameForm();
                    return;
                case 22:
                    showNameForm();
                    break;
                default:
                    break;
            }
        }

        /**
         * screenState 15 matches no branch in handleSelect and stops the timer from calling
         * updateGame. gameOver 1 makes PlayCanvas.run raise the upload prompt within a second,
         * unless position is already 31.
         */
        public NameCanvas() {
            super(false);
            setFullScreenMode(true);
            screenWidth = 176;
            screenHeight = 208;
            screenState = 15;
            gameOver = 1;
            inGame = 0;
            // Drops the pause icons, the map and the charge explosions early. The rest of the play
            // art stays until the name form opens, because paint still draws the sea and water.
            playCanvas.pauseImage = null;
            playCanvas.soundOnIcon = null;
            playCanvas.soundOffIcon = null;
            mapImage = null;
            chargeExplosion1 = null;
            chargeExplosion2 = null;
            chargeExplosion3 = null;
            chargeExplosion4 = null;
            chargeExplosion5 = null;
            System.gc();
            // Zeroing every explosion frame leaves no explosion partway through its animation for
            // the next voyage.
            for (int i = 0; i < 4; i++) {
                submarines[i].torpedo.explosionFrame = 0;
            }
            for (int i = 0; i < 10; i++) {
                rightCharges[i].explosionFrame = 0;
                leftCharges[i].explosionFrame = 0;
            }
            try {
                victoryImage = Image.createImage("/res/victory.png");
                gameOverImage = Image.createImage("/res/gameoverboat.png");
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Draws the play field and runs most per-frame rules inside paint, takes movement, fire and
     * pause keys, and runs a one-second thread for the paid prompts. Its own screenState field
     * hides the outer one: inside this class it means 0 for play and 1 to 4 for the prompts, and
     * the outer value is reached as DepthCharge.this.screenState.
     */
    public final class PlayCanvas extends GameCanvas implements Runnable {

        /**
         * While paused, shows the help page over everything else. Code 21 closes it.
         */
        boolean helpShown;
        Image pauseImage;
        Image soundOnIcon;
        Image soundOffIcon;
        /**
         * Pause menu row from 0 to 3: resume, sound, help and quit. The red frame is drawn at y 51
         * plus 25 per row.
         */
        int pauseIndex;
        Thread thread;
        /**
         * Key flags set by keyPressed and consumed by run. Star and pound answer the prompts,
         * while 0, 7 and 9 ask for bombs, a life or more time.
         */
        boolean keyStarPressed;
        boolean keyDiezPressed;
        boolean key0Pressed;
        boolean key7Pressed;
        boolean key9Pressed;
        /**
         * Message destination and one prefix per purchase; run appends a fixed suffix to the
         * chosen prefix.
         */
        public String smsNumber;
        public String smsPrefixBomb;
        public String smsPrefixRevive;
        public String smsPrefixLife;
        public String smsPrefixTime;
        /**
         * The outer MIDlet, which run uses to end the application.
         */
        public DepthCharge game;
        public int screenState;

        /**
         * Timer-thread step while the outer screenState is 10. It moves the ship forward, backward
         * or not at all, then repaints. Movement is skipped while paused or while the map is up.
         */
        public final void updateGame() {
            if (!paused && !showingMap) {
                // The ship moves forward while code 2 is held or forward coast remains, unless
                // dcounter has reached 1500.
                if (pkey != 4 && stopCounterA <= 0 || dcounter >= 1500) {
                    // Reverse needs the reverse key or coast, and dcounter above the current leg's
                    // start: 0 in leg 1, 501 in leg 2 and 1001 in leg 3. In every other case all
                    // movement input is cleared, which also ends coasting at a leg start.
                    if (pkey != 6 && stopCounterB <= 0
                            || (dcounter <= 0 || mission != 1) && (dcounter <= 501 || mission != 2) && (dcounter <= 1001 || mission != 3)) {
                        pkey = -1;
                        stopCounterB = 0;
                        stopCounterA = 0;
                        System.out.println("3333333333333333");
                    } else {
                        System.out.println("22222222222222222222");
                        reverseShip();
                    }
                } else {
                    System.out.println("11111111111111");
                    moveShip();
                }
                System.out.println("4444444444444444");
            }
            repaint();
            // Pauses automatically when another displayable covers the canvas. paintCount is reset
            // to 0 on every start, so this cannot fire before two play frames have been painted.
            if (!playCanvas.isShown() && paintCount == 2) {
                paused = true;
            }
        }

        /**
         * Case 0 is the game itself. Cases 1 to 4 are full-screen prompts for bombs, a life, time
         * and a revive, drawn in place of the game while run waits for star or pound.
         */
        public final void paint(Graphics graphics) {
            switch (screenState) {
                case 0: {
                    System.out.println(new StringBuffer().append("1111pkey=").append(pkey).toString());
                    System.out.println(new StringBuffer().append("1111stopcounterb=").append(stopCounterB).toString());
                    System.out.println(new StringBuffer().append("1111stopcountera=").append(stopCounterA).toString());
                    System.out.println(new StringBuffer().append("1111dcounter=").append(dcounter).toString());
                    // Restarts the music once per game, because the menu's hideNotify stopped it
                    // when this canvas replaced the menu.
                    if (DepthCharge.musicStarted == 0) {
                        if (soundOff == 0) {
                            sound.play(0);
                        }
                        DepthCharge.musicStarted++;
                    }
                    // While paused nothing advances; only the pause overlay is drawn, or the help
                    // page if it was chosen. Images dropped on resume are loaded again here when
                    // needed.
                    if (paused) {
                        if (pauseImage == null) {
                            try {
                                pauseImage = Image.createImage("/res/pause.png");
                                soundOnIcon = Image.createImage("/res/k.png");
                                soundOffIcon = Image.createImage("/res/g.png");
                            } catch (Exception e) {
                            }
                        }
                        graphics.drawImage(pauseImage, 53, 50, 0);
                        if (soundOff == 0) {
                            graphics.drawImage(soundOnIcon, 100, 82, 0);
                        } else {
                            graphics.drawImage(soundOffIcon, 100, 82, 0);
                        }
                        graphics.setColor(255, 0, 0);
                        graphics.drawRect(55, 51 + pauseIndex * 25, 64, 23);
                        if (helpShown) {
                            if (helpPageImage == null) {
                                try {
                                    helpPageImage = Image.createImage("/res/help.png");
                                    backIcon = Image.createImage("/res/fan.png");
                                } catch (Exception e) {
                                }
                            }
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(helpPageImage, 10, 20, 0);
                            graphics.drawImage(backIcon, 5, 188, 0);
                            return;
                        }
                        break;
                    }
                    // inGame marks a voyage in progress for the menu's start entry.
                    inGame = 1;
                    // Out of lives: the ship and its fires keep being drawn until the fatal
                    // torpedo's explosion finishes, then control passes to NameCanvas. The rest of
                    // this paint still runs on that frame.
                    if (lives <= 0) {
                        drawSea(graphics);
                        graphics.drawImage(shipImage, screenWidth / 2, seaImage.getHeight() - shipImage.getHeight() + 27, 17);
                        Image hitFrame;
                        if (fireFrame == 0) {
                            hitFrame = fireImage1;
                            fireFrame = 1;
                        } else {
                            hitFrame = fireImage2;
                            fireFrame = 0;
                        }
                        if (shipHitLeft == 1) {
                            graphics.drawImage(hitFrame, screenWidth / 2 - 27, seaImage.getHeight() - shipImage.getHeight() + 25, 20);
                        }
                        if (shipHitCenter == 1) {
                            graphics.drawImage(hitFrame, screenWidth / 2 - 8, seaImage.getHeight() - shipImage.getHeight() + 25, 20);
                        }
                        if (shipHitRight == 1) {
                            graphics.drawImage(hitFrame, screenWidth / 2 + 12, seaImage.getHeight() - shipImage.getHeight() + 25, 20);
                        }
                        if (submarines[killerIndex].torpedo.explosionFrame > 0) {
                            submarines[killerIndex].torpedo.drawExplosion(graphics);
                            return;
                        }
                        gameOver = 1;
                        showNameInputCanvas();
                    }
                    // Map between legs. Each paint extends the current leg's red route by one step
                    // from mapTimer and restarts after 28, 69 or 51 frames for legs 1, 2 and 3.
                    // Finished legs are drawn green and later legs black.
                    if (showingMap) {
                        mapTimer++;
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.drawImage(mapImage, 0, 0, 20);
                        graphics.setColor(255, 255, 255);
                        graphics.drawImage(continueImage, screenWidth / 2, screenHeight - 24, 17);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(Font.getFont(0, 1, 8));
                        // The score is drawn twice, black offset by 2 pixels under yellow, which
                        // gives a shadow.
                        graphics.drawString(new StringBuffer().append("得分 ").append(score * 10).toString(),
                                screenWidth / 2 + 2, 7, 17);
                        graphics.setColor(255, 255, 0);
                        graphics.drawString(new StringBuffer().append("得分 ").append(score * 10).toString(),
                                screenWidth / 2, 5, 17);
                        graphics.setColor(0, 0, 0);
                        if (mission == 1) {
                            graphics.setColor(0, 0, 0);
                            graphics.drawLine(54, 142, 129, 69);
                            graphics.drawLine(129, 69, 170, 147);
                        }
                        if (mission == 2) {
                            graphics.setColor(0, 210, 40);
                            graphics.drawLine(28, 120, 54, 142);
                            graphics.setColor(0, 0, 0);
                            graphics.drawLine(129, 69, 170, 147);
                        }
                        if (mission == 3) {
                            graphics.setColor(0, 210, 40);
                            graphics.drawLine(28, 120, 54, 142);
                            graphics.drawLine(54, 142, 129, 69);
                        }
                        graphics.setColor(255, 0, 0);
                        graphics.fillArc(21, 112, 12, 12, 0, 360);
                        graphics.fillArc(47, 135, 12, 12, 0, 360);
                        graphics.fillArc(123, 62, 12, 12, 0, 360);
                        graphics.fillArc(165, 140, 12, 12, 0, 360);
                        if (mission == 1) {
                            if (mapTimer >= 28) {
                                mapTimer = 0;
                            }
                            for (int i = 0; i <= mapTimer; i++) {
                                graphics.drawLine(28, 120, 28 + i, 120 + i);
                            }
                            return;
                        }
                        if (mission == 2) {
                            if (mapTimer >= 69) {
                                mapTimer = 0;
                            }
                            for (int i = 0; i <= mapTimer; i++) {
                                graphics.drawLine(54, 142, 54 + i, 142 - i);
                            }
                            return;
                        }
                        if (mapTimer >= 51) {
                            mapTimer = 0;
                        }
                        for (int i = 0; i <= mapTimer; i++) {
                            graphics.drawLine(129, 69, 129 + i, 2 * (129 + i) - 192);
                        }
                        return;
                    }
                    // Time counts painted play frames, not wall-clock time.
                    time--;
                    if (time == 0) {
                        gameOver = 1;
                        showNameInputCanvas();
                    }
                    // spawnCounter grows only inside each leg's open-sea window, at positions 1 to
                    // 8, 11 to 18 and 21 to 28. Near the ports it is held at 0.
                    if (position > 0 && position < 9 && mission == 1 || position > 10 && position < 19 && mission == 2
                            || position > 20 && position < 29 && mission == 3) {
                        spawnCounter++;
                    } else {
                        spawnCounter = 0;
                    }
                    // Spawns every 65 frames in leg 1, 40 in leg 2 and 30 in leg 3.
                    if (mission == 1 && spawnCounter == 65) {
                        deploySubmarine();
                    } else if (mission == 2 && spawnCounter == 40) {
                        deploySubmarine();
                    } else if (mission == 3 && spawnCounter == 30) {
                        deploySubmarine();
                    }
                    drawSea(graphics);
                    // The port sprite slides in during the first and last 15 steps of each leg, 3
                    // pixels per step. When leaving, dcounter 0 puts it at x 70 and 14 at x 112.
                    // When arriving, dcounter 485 puts it at x -45 and 499 at x -3. Each draw sets
                    // its own clip first.
                    if (dcounter >= 0 && dcounter < 15) {
                        graphics.setClip(70 + 3 * dcounter + 56, 31, 56, 55);
                        graphics.drawImage(portImage, 70 + 3 * dcounter, 31, 0);
                    }
                    if (dcounter >= 485 && dcounter < 500) {
                        graphics.setClip(0 - 3 * (500 - dcounter), 31, 56, 55);
                        graphics.drawImage(portImage, 0 - 3 * (500 - dcounter), 31, 20);
                    }
                    if (dcounter >= 500 && dcounter < 515) {
                        graphics.setClip(70 + 3 * (dcounter - 500) + 56, 31, 56, 55);
                        graphics.drawImage(portImage, 70 + 3 * (dcounter - 500), 31, 20);
                    }
                    if (dcounter >= 985 && dcounter < 1000) {
                        graphics.setClip(0 - 3 * (1000 - dcounter), 31, 56, 55);
                        graphics.drawImage(portImage, 0 - 3 * (1000 - dcounter), 31, 20);
                    }
                    if (dcounter >= 1000 && dcounter < 1015) {
                        graphics.setClip(70 + 3 * (dcounter - 1000) + 56, 31, 56, 55);
                        graphics.drawImage(portImage, 70 + 3 * (dcounter - 1000), 31, 20);
                    }
                    if (dcounter >= 1485) {
                        graphics.setClip(0 - 3 * (1500 - dcounter), 31, 56, 55);
                        graphics.drawImage(portImage, 0 - 3 * (1500 - dcounter), 31, 20);
                    }
                    // The clip has to be reset here, or the port clips would cut off the ship and
                    // everything drawn after it.
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    // The ship's bottom edge lands at the sea image height plus 27, the same line
                    // at which torpedoes stop rising and explode.
                    graphics.drawImage(shipImage, screenWidth / 2, seaImage.getHeight() - shipImage.getHeight() + 27, 17);
                    Image hitFrame;
                    if (fireFrame == 0) {
                        hitFrame = fireImage1;
                        fireFrame = 1;
                    } else {
                        hitFrame = fireImage2;
                        fireFrame = 0;
                    }
                    // The fire sprites sit 27 pixels left of centre, 8 pixels left of centre and
                    // 12 pixels right of centre, one for each third of the ship.
                    if (shipHitLeft == 1) {
                        graphics.drawImage(hitFrame, screenWidth / 2 - 27, seaImage.getHeight() - shipImage.getHeight() + 25, 20);
                    }
                    if (shipHitCenter == 1) {
                        graphics.drawImage(hitFrame, screenWidth / 2 - 8, seaImage.getHeight() - shipImage.getHeight() + 25, 20);
                    }
                    if (shipHitRight == 1) {
                        graphics.drawImage(hitFrame, screenWidth / 2 + 12, seaImage.getHeight() - shipImage.getHeight() + 25, 20);
                    }
                    randomCountdown--;
                    // Charges are moved and tested before torpedoes, so a charge can destroy a
                    // torpedo in the same frame before that torpedo moves.
                    for (int i = 0; i < 10; i++) {
                        if (rightCharges[i].phase != -1) {
                            rightCharges[i].draw(graphics);
                        }
                        if (rightCharges[i].explosionFrame > 0) {
                            rightCharges[i].drawExplosion(graphics);
                        }
                        if (leftCharges[i].phase != -1) {
                            leftCharges[i].draw(graphics);
                        }
                        if (leftCharges[i].explosionFrame > 0) {
                            leftCharges[i].drawExplosion(graphics);
                        }
                    }
                    // A new charge starts at the sea image height plus 12, so this test already
                    // passes on the next paint. Drops are therefore limited to one per painted
                    // frame and by the free slots in the ring.
                    if (rightCharges[lastCharge].y > seaImage.getHeight() + 10) {
                        chargeReady = 1;
                    }
                    // The torpedo path depends on kind: 1 follows a curve, 2 runs forward and 3
                    // goes diagonally.
                    for (int i = 0; i < 4; i++) {
                        if (submarines[i].frame > 0) {
                            submarines[i].draw(graphics);
                        }
                        if (submarines[i].torpedo.phase > 0) {
                            if (submarines[i].torpedo.kind == 1) {
                                submarines[i].torpedo.drawCurve(graphics);
                            } else if (submarines[i].torpedo.kind == 2) {
                                submarines[i].torpedo.drawForward(graphics);
                            } else if (submarines[i].torpedo.kind == 3) {
                                submarines[i].torpedo.drawDiagonal(graphics);
                            }
                        }
                        if (submarines[i].torpedo.explosionFrame > 0) {
                            submarines[i].torpedo.drawExplosion(graphics);
                        }
                    }
                    // Launch spacing: another submarine may start only after the last one passes x
                    // 55.
                    if (submarines[lastSubmarine].x > 55) {
                        submarineReady = 1;
                    }
                    // The top 20 rows are cleared after the sprites are drawn, so nothing shows
                    // through the status bar.
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, 20);
                    graphics.setColor(255, 255, 255);
                    graphics.setFont(Font.getFont(0, 0, 8));
                    graphics.drawString(new StringBuffer().append("位置 ").append(position).toString(), 5, 2, 20);
                    graphics.drawImage(timeImage, screenWidth / 2 - 19, 1, 20);
                    graphics.drawString(new StringBuffer().append("").append(time / 10).toString(), screenWidth / 2, 2, 20);
                    graphics.drawString(new StringBuffer().append("生命 ").append(lives).toString(), screenWidth / 2 + 40, 2, 20);
                    graphics.setColor(16777113);
                    graphics.drawString(new StringBuffer().append("剩余弹药 ").append(bombs).toString(), 10, 185, 20);
                    graphics.setColor(16711680);
                    // Footer hint for the 0, 7 and 9 purchase keys that run handles.
                    graphics.drawString("0键买弹药,7键买生命,9键买时间", 30, 192, 20);
                    // paintCount stops at 2, the exact value updateGame tests.
                    paintCount++;
                    if (paintCount >= 2) {
                        paintCount = 2;
                    }
                    break;
                }
                // Prompt screens: a white fill with four lines of text. run waits for star to send
                // and pound to cancel.
                case 1:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.drawString("想购买更多的炸", 0, 60, 0);
                    graphics.drawString("弹吗？请发短信", 0, 80, 0);
                    graphics.drawString("资费：1元，确认？", 0, 100, 0);
                    graphics.drawString("*键确认，#键退出", 0, 120, 0);
                    return;
                case 2:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.drawString("想购买更多的生", 0, 60, 0);
                    graphics.drawString("命吗？请发短信", 0, 80, 0);
                    graphics.drawString("资费：1元，确认？", 0, 100, 0);
                    graphics.drawString("*键确认，#键退出", 0, 120, 0);
                    return;
                case 3:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.drawString("你的时间已经不多", 0, 60, 0);
                    graphics.drawString("购买时间请发短信", 0, 80, 0);
                    graphics.drawString("资费：1元，确认？", 0, 100, 0);
                    graphics.drawString("*键确认，#键退出", 0, 120, 0);
                    return;
                case 4:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.drawString("你已经死亡", 0, 60, 0);
                    graphics.drawString("购买复活请发短信", 0, 80, 0);
                    graphics.drawString("资费：1元，确认？", 0, 100, 0);
                    graphics.drawString("*键确认，#键退出", 0, 120, 0);
                    return;
                default:
                    break;
            }
        }

        /**
         * The flags of '7', '9', '*', '#' and '0' are read by run up to a second later. Code 2
         * moves forward, 5 reverses, 20 fires or selects, 21 goes back, 22 pauses or selects, and
         * 1 and 6 move in the pause menu.
         */
        public final void keyPressed(int keyCode) {
            if (keyCode == KEY_NUM7) {
                key7Pressed = true;
                System.out.println(new StringBuffer().append("key7=+").append(key7Pressed).toString());
            }
            if (keyCode == KEY_NUM9) {
                key9Pressed = true;
                System.out.println(new StringBuffer().append("key9=+").append(key9Pressed).toString());
            }
            if (keyCode == KEY_STAR) {
                keyStarPressed = true;
                System.out.println(new StringBuffer().append("keystar=+").append(keyStarPressed).toString());
            }
            if (keyCode == KEY_POUND) {
                keyDiezPressed = true;
                System.out.println(new StringBuffer().append("keydiez=+").append(keyDiezPressed).toString());
            }
            if (keyCode == KEY_NUM0) {
                key0Pressed = true;
                System.out.println(new StringBuffer().append("key0=+").append(key0Pressed).toString());
            }
            switch (keyCode) {
                // Codes 1 and 6 move the pause row within 0 to 3 and do nothing outside the pause
                // menu.
                case 1:
                    if (paused && pauseIndex > 0) {
                        pauseIndex--;
                        return;
                    }
                    break;
                // The movement keys set pkey and cancel coasting. keyReleased handles only code 5,
                // so forward stays held in pkey until code 5 or a reset changes it.
                case 2:
                    if (!showingMap && !paused) {
                        pkey = 4;
                        stopCounterA = 0;
                        stopCounterB = 0;
                        return;
                    }
                    break;
                case 5:
                    if (!showingMap && !paused) {
                        pkey = 6;
                        stopCounterB = 0;
                        stopCounterA = 0;
                        return;
                    }
                    break;
                case 6:
                    if (paused && pauseIndex < 3) {
                        pauseIndex++;
                        return;
                    }
                    break;
                // Code 20 acts on the pause row first, then dismisses the map, then drops a charge
                // pair. The sound row does not return, so the later checks run with paused still
                // true and have no effect.
                case 20:
                    if (paused) {
                        if (pauseIndex == 0) {
                            pauseImage = null;
                            soundOnIcon = null;
                            soundOffIcon = null;
                            paused = false;
                            return;
                        } else if (pauseIndex == 1) {
                            if (soundOff == 0) {
                                soundOff = 1;
                                sound.stop(0);
                            } else {
                                soundOff = 0;
                                sound.play(0);
                            }
                        } else if (pauseIndex == 2) {
                            helpShown = true;
                        } else if (pauseIndex == 3) {
                            releaseGameImages();
                            menuCanvas.loadMenuImages();
                            paintCount = 0;
                            DepthCharge.this.screenState = 2;
                            inGame = 0;
                            showingMap = true;
                            dcounter = 0;
                            score = 0;
                            resetGame();
                            display.setCurrent(menuCanvas);
                            paused = false;
                            if (soundOff == 0) {
                                sound.play(0);
                            }
                        }
                    }
                    if (showingMap) {
                        if (!paused && showingMap) {
                            showingMap = false;
                            return;
                        }
                        break;
                    }
                    // A drop needs a free slot at nextCharge, chargeReady and at least one bomb.
                    // Both charges of the pair share the slot index and start 12 pixels below the
                    // sea image, one right and one left of centre.
                    if (!showingMap && !paused && rightCharges[nextCharge].phase == -1 && chargeReady == 1) {
                        if (bombs <= 0) {
                            return;
                        }
                        bombs--;
                        rightCharges[nextCharge].phase = 1;
                        rightCharges[nextCharge].y = seaImage.getHeight() + 12;
                        rightCharges[nextCharge].x = screenWidth / 2 + 12;
                        leftCharges[nextCharge].phase = 1;
                        leftCharges[nextCharge].y = seaImage.getHeight() + 12;
                        leftCharges[nextCharge].x = screenWidth / 2 - 23;
                        lastCharge = nextCharge;
                        nextCharge++;
                        chargeReady = 0;
                        if (nextCharge >= 10) {
                            nextCharge = 0;
                            return;
                        }
                    }
                    break;
                // Back closes the pause menu, or closes the help page while paused.
                case 21:
                    if (paused && !helpShown) {
                        paused = !paused;
                        pauseImage = null;
                        soundOnIcon = null;
                        soundOffIcon = null;
                        return;
                    }
                    if (helpShown) {
                        helpShown = false;
                    }
                    break;
                // Code 22 dismisses the map, pauses from play, or acts on the current pause row
                // the same way code 20 does.
                case 22:
                    if (showingMap) {
                        if (!paused && showingMap) {
                            showingMap = false;
                            return;
                        }
                        break;
                    }
                    if (!paused && !showingMap) {
                        try {
                            pauseImage = Image.createImage("/res/pause.png");
                            soundOnIcon = Image.createImage("/res/k.png");
                            soundOffIcon = Image.createImage("/res/g.png");
                        } catch (Exception exception) {
                        }
                        pauseIndex = 0;
                        paused = true;
                        return;
                    }
                    if (!showingMap) {
                        if (pauseIndex == 0) {
                            pauseImage = null;
                            soundOnIcon = null;
                            soundOffIcon = null;
                            paused = false;
                            return;
                        }
                        if (pauseIndex == 1) {
                            if (soundOff == 0) {
                                soundOff = 1;
                                sound.stop(0);
                                return;
                            }
                            soundOff = 0;
                            sound.play(0);
                            return;
                        }
                        if (pauseIndex == 2) {
                            helpShown = true;
                            return;
                        }
                        if (pauseIndex == 3) {
                            releaseGameImages();
                            menuCanvas.loadMenuImages();
                            paintCount = 0;
                            DepthCharge.this.screenState = 2;
                            inGame = 0;
                            showingMap = true;
                            dcounter = 0;
                            score = 0;
                            resetGame();
                            display.setCurrent(menuCanvas);
                            paused = false;
                            if (soundOff == 0) {
                                sound.play(0);
                                return;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Only releasing code 5 has an effect: reverse is no longer held, but the ship coasts 10
         * more steps through stopCounterB.
         */
        public final void keyReleased(int keyCode) {
            switch (keyCode) {
                case 1:
                    return;
                case 5:
                    if (!showingMap) {
                        pkey = -1;
                        stopCounterB = 10;
                    }
                    return;
                case 6:
                    return;
                default:
                    return;
            }
        }

        protected final void showNotify() {
        }

        protected final void hideNotify() {
        }

        /**
         * Drops every play sprite, including the static water frames. Play screens must not be
         * painted after this until loadGameImages runs again.
         */
        public final void releaseGameImages() {
            shipImage = null;
            portImage = null;
            timeImage = null;
            chargeImage1 = null;
            chargeImage2 = null;
            chargeImage3 = null;
            torpedoImage1 = null;
            torpedoImage2 = null;
            torpedoImage3 = null;
            torpedoImage4 = null;
            subImage1 = null;
            subImage2 = null;
            subImage3 = null;
            subImage4 = null;
            flameImage1 = null;
            flameImage2 = null;
            fireImage1 = null;
            fireImage2 = null;
            chargeExplosion1 = null;
            chargeExplosion2 = null;
            chargeExplosion3 = null;
            chargeExplosion4 = null;
            chargeExplosion5 = null;
            explosion1 = null;
            explosion2 = null;
            explosion3 = null;
            explosion4 = null;
            explosion5 = null;
            explosion6 = null;
            mapImage = null;
            continueImage = null;
            seaImage = null;
            DepthCharge.waterImage0 = null;
            DepthCharge.waterImage1 = null;
            pauseImage = null;
            soundOnIcon = null;
            soundOffIcon = null;
            System.gc();
        }

        /**
         * Loads all play sprites inside one try block, so a failure stops the remaining loads. It
         * resets musicStarted so the first play paint starts the music.
         */
        public final void loadGameImages() {
            try {
                shipImage = Image.createImage("/res/boat.png");
                portImage = Image.createImage("/res/port.png");
                timeImage = Image.createImage("/res/time.png");
                chargeImage1 = Image.createImage("/res/um1.png");
                chargeImage2 = Image.createImage("/res/um2.png");
                chargeImage3 = Image.createImage("/res/um3.png");
                torpedoImage1 = Image.createImage("/res/m1.png");
                torpedoImage2 = Image.createImage("/res/m2.png");
                torpedoImage3 = Image.createImage("/res/m3.png");
                torpedoImage4 = Image.createImage("/res/m4.png");
                subImage1 = Image.createImage("/res/sub1.png");
                subImage2 = Image.createImage("/res/sub2.png");
                subImage3 = Image.createImage("/res/sub3.png");
                subImage4 = Image.createImage("/res/sub4.png");
                flameImage1 = Image.createImage("/res/fl1.png");
                flameImage2 = Image.createImage("/res/fl2.png");
                fireImage1 = Image.createImage("/res/fire1.png");
                fireImage2 = Image.createImage("/res/fire2.png");
                chargeExplosion1 = Image.createImage("/res/vexp1.png");
                Image.createImage("/res/vexp1.png");
                chargeExplosion2 = Image.createImage("/res/vexp3.png");
                chargeExplosion3 = Image.createImage("/res/vexp4.png");
                chargeExplosion4 = Image.createImage("/res/vexp5.png");
                chargeExplosion5 = Image.createImage("/res/vexp6.png");
                explosion1 = Image.createImage("/res/exp1.png");
                explosion2 = Image.createImage("/res/exp2.png");
                explosion3 = Image.createImage("/res/exp3.png");
                explosion4 = Image.createImage("/res/exp4.png");
                explosion5 = Image.createImage("/res/exp5.png");
                explosion6 = Image.createImage("/res/exp6.png");
                mapImage = Image.createImage("/res/map.png");
                continueImage = Image.createImage("/res/anjianjixu.png");
                seaImage = Image.createImage("/res/bg2.png");
                DepthCharge.waterImage0 = Image.createImage("/res/bg1.png");
                DepthCharge.waterImage1 = Image.createImage("/res/bg.png");
            } catch (Exception exception) {
            }
            DepthCharge.musicStarted = 0;
        }

        /**
         * Writes the shared screen size, sets the message destination and prefixes, and starts the
         * prompt thread, which runs from launch even while the menu is shown.
         */
        public PlayCanvas() {
            super(false);
            game = DepthCharge.this;
            pauseIndex = 0;
            keyStarPressed = false;
            keyDiezPressed = false;
            key0Pressed = false;
            key7Pressed = false;
            key9Pressed = false;
            smsNumber = "555010000";
            smsPrefixBomb = "SERVICE_CODE_BOMB";
            smsPrefixRevive = "SERVICE_CODE_REVIVE";
            smsPrefixLife = "SERVICE_CODE_LIFE";
            smsPrefixTime = "SERVICE_CODE_TIME";
            screenState = 0;
            setFullScreenMode(true);
            screenWidth = 176;
            screenHeight = 208;
            thread = new Thread(this);
            thread.start();
        }

        /**
         * Same send-and-close logic as MenuCanvas.sendSms: it returns true only when both sending
         * and closing succeed.
         */
        public final boolean sendSms(String number, String text) {
            MessageConnection connection = null;
            boolean sent = true;
            try {
                String address = new StringBuffer().append("sms://").append(number).toString();
                connection = (MessageConnection) Connector.open(address);
                TextMessage message = (TextMessage) connection.newMessage("text");
                message.setAddress(address);
                message.setPayloadText(text);
                connection.send(message);
            } catch (Throwable throwable) {
                sent = false;
            }
            if (connection != null) {
                try {
                    connection.close();
                    return sent;
                } catch (Exception exception) {
                    return false;
                }
            }
            return false;
        }

        /**
         * Once per second. At the end (position 30) or on gameOver, it raises the menu's upload
         * prompt and sets position to 31, so MenuCanvas's "above 30" test passes and this holds
         * off while position stays 31: an answered prompt stays down until the next game ends.
         */
        public final void run() {
            while (true) {
                System.out.println(new StringBuffer().append("livesremained=").append(lives).toString());
                System.out.println(new StringBuffer().append("noofshipbomb=").append(bombs).toString());
                System.out.println(new StringBuffer().append("time=").append(time).toString());
                if (position == 30 || gameOver == 1 && position != 31) {
                    menuCanvas.smsState = 5;
                    position = 31;
                    System.out.println(new StringBuffer().append("sstate5555555555555").append(menuCanvas.smsState).toString());
                }
                // The purchase triggers run in this order, so when several hold the later one
                // wins: a life on 7 while alive, bombs on 0 when out of bombs or in a window, time
                // on 9 or at 300 or less, and a revive whenever lives is 0. Apart from the bomb
                // case, each needs one of the open-sea windows.
                if (lives != 0 && (position > 0 && position < 9 || position > 10 && position < 19 || position > 20 && position < 29)
                        && key7Pressed) {
                    screenState = 2;
                    System.out.println(new StringBuffer().append("state22222222=").append(screenState).toString());
                    key7Pressed = false;
                }
                if ((bombs == 0 || position > 0 && position < 9 || position > 10 && position < 19 || position > 20 && position < 29)
                        && key0Pressed) {
                    screenState = 1;
                    System.out.println(new StringBuffer().append("state1111111111=").append(screenState).toString());
                    key0Pressed = false;
                }
                // time 300 shows as 30 on the status bar. While time stays at or below it inside a
                // window, this sets screenState back to 3 on every pass, even after pound.
                if ((time <= 300 || key9Pressed)
                        && (position > 0 && position < 9 || position > 10 && position < 19 || position > 20 && position < 29)) {
                    screenState = 3;
                    System.out.println(new StringBuffer().append("state333333333333=").append(screenState).toString());
                    key9Pressed = false;
                }
                if (lives == 0 && (position > 0 && position < 9 || position > 10 && position < 19 || position > 20 && position < 29)) {
                    screenState = 4;
                    System.out.println(new StringBuffer().append("state444444444444=").append(screenState).toString());
                }
                // For each prompt, star sends its message; on success it applies the reward,
                // returns to play and clears the flag, and if the send fails the MIDlet ends.
                // Pound returns to play with no reward.
                if (screenState == 1) {
                    if (keyStarPressed) {
                        if (sendSms(smsNumber, new StringBuffer().append(smsPrefixBomb).append("goodluck").toString())) {
                            bombs += 20;
                            screenState = 0;
                            paused = false;
                            System.out.println("@@@@@@@@@@@@@@@@@@@@@@@");
                            repaint();
                            keyStarPressed = false;
                        } else {
                            game.notifyDestroyed();
                        }
                    }
                    if (keyDiezPressed) {
                        screenState = 0;
                        paused = false;
                        repaint();
                        keyDiezPressed = false;
                    }
                }
                if (screenState == 2) {
                    if (keyStarPressed) {
                        if (sendSms(smsNumber, new StringBuffer().append(smsPrefixLife).append("goodluck").toString())) {
                            lives++;
                            screenState = 0;
                            paused = false;
                            System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&");
                            repaint();
                            keyStarPressed = false;
                        } else {
                            game.notifyDestroyed();
                        }
                    }
                    if (keyDiezPressed) {
                        screenState = 0;
                        paused = false;
                        repaint();
                        keyDiezPressed = false;
                    }
                }
                if (screenState == 3) {
                    if (keyStarPressed) {
                        if (sendSms(smsNumber, new StringBuffer().append(smsPrefixTime).append("goodluck").toString())) {
                            // Adds 300 frames, which shows as 30 more on the status bar.
                            time += 300;
                            screenState = 0;
                            paused = false;
                            System.out.println("***********************");
                            repaint();
                            keyStarPressed = false;
                        } else {
                            game.notifyDestroyed();
                        }
                    }
                    if (keyDiezPressed) {
                        screenState = 0;
                        paused = false;
                        repaint();
                        keyDiezPressed = false;
                    }
                }
                if (screenState == 4) {
                    if (keyStarPressed) {
                        if (sendSms(smsNumber, new StringBuffer().append(smsPrefixRevive).append("goodluck").toString())) {
                            lives++;
                            screenState = 0;
                            paused = false;
                            System.out.println("***********************");
                            repaint();
                            keyStarPressed = false;
                        } else {
                            game.notifyDestroyed();
                        }
                    }
                    if (keyDiezPressed) {
                        screenState = 0;
                        paused = false;
                        repaint();
                        keyDiezPressed = false;
                    }
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interruptedexception) {
                }
            }
        }
    }

    // enemy submarine that fires one torpedo per pass
    final class Submarine {
        /**
         * x is the left edge, starting off-screen at -30, and y is the lane depth. frame counts
         * draws and is 0 while idle, and fired blocks a second torpedo in the same pass.
         */
        int x;
        int y;
        int image;
        int speed;
        int frame;
        int fired;
        Image subImage;
        Torpedo torpedo;

        /**
         * Lanes sit 10 pixels apart, from index 0 at y 150 to index 3 at y 180. The sprite is
         * copied from the image field at this point, so the images must already be loaded.
         */
        Submarine(int index) {
            frame = 0;
            fired = 0;
            torpedo = new Torpedo();
            x = -30;
            y = 160 + (index - 1) * 10;
            image = index;
            speed = 5;
            switch (image) {
                case 0:
                    subImage = subImage1;
                    break;
                case 1:
                    subImage = subImage2;
                    break;
                case 2:
                    subImage = subImage3;
                    break;
                case 3:
                    subImage = subImage4;
                    break;
                default:
                    break;
            }
        }

        /**
         * Each frame draws the hull and a flame behind it, swapped by frame parity, and then moves
         * the submarine. Its own speed applies only past the first 50 steps of a leg, and the
         * ship's motion adds or takes away 4 pixels on top.
         */
        public final void draw(Graphics graphics) {
            graphics.drawImage(subImage, x, y, 20);
            if (frame % 2 == 0) {
                graphics.drawImage(flameImage1, x - flameImage1.getWidth() - 3, y + 8, 20);
            } else {
                graphics.drawImage(flameImage2, x - flameImage2.getWidth() - 3, y + 8, 20);
            }
            frame++;
            if (dcounter > 50 && mission == 1 || dcounter > 550 && mission == 2 || dcounter > 1050 && mission == 3) {
                x += speed;
            }
            if (pkey != 4 && stopCounterA <= 0) {
                if ((pkey == 6 || stopCounterB > 0) && (dcounter > 0 && mission == 1 || dcounter > 501 && mission == 2
                        || dcounter > 1001 && mission == 3)) {
                    x -= 4;
                }
            } else {
                x += 4;
            }
            // Fires once per pass when x passes trigger while its torpedo is idle and not
            // exploding. The torpedo starts at the submarine's position.
            if (x > torpedo.trigger && torpedo.phase <= 0 && torpedo.explosionFrame <= 0 && frame != 0 && fired == 0) {
                torpedo.phase = 1;
                torpedo.x = x;
                torpedo.y = y;
                fired = 1;
            }
            // Past x 190 the submarine has left the right edge, so it goes idle and returns to the
            // start x.
            if (x > 190) {
                frame = 0;
                x = -30;
            }
        }
    }

    // torpedo rising from a submarine towards the ship
    final class Torpedo {
        /**
         * phase counts steps of the rise and is 0 while idle. explosionFrame counts up from 1
         * while the explosion plays. kind picks the path and trigger the firing x.
         */
        int x;
        int y;
        int phase;
        int explosionFrame;
        int explosionX;
        int explosionY;
        int kind;
        int trigger;

        Torpedo() {
            phase = 0;
            explosionFrame = 0;
        }

        /**
         * Kind 2 path: one frame in place, one step 14 pixels right, four steps 14 up and right
         * with changing sprites, then straight up 14 per frame. Below the line at the sea image
         * height plus 27 it keeps moving; on reaching that line it explodes, checks for a ship hit
         * and goes idle.
         */
        public final void drawForward(Graphics graphics) {
            if (y > seaImage.getHeight() + 27) {
                switch (phase) {
                    case 1:
                        graphics.drawImage(torpedoImage1, x, y, 0);
                        break;
                    case 2:
                        x += 14;
                        graphics.drawImage(torpedoImage1, x, y, 0);
                        break;
                    case 3:
                        x += 14;
                        y -= 14;
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 4:
                        x += 14;
                        y -= 14;
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 5:
                        x += 14;
                        y -= 14;
                        graphics.drawImage(torpedoImage3, x, y, 0);
                        break;
                    case 6:
                        x += 14;
                        y -= 14;
                        graphics.drawImage(torpedoImage4, x, y, 0);
                        break;
                    default:
                        y -= 14;
                        graphics.drawImage(torpedoImage4, x, y, 0);
                        break;
                }
                phase++;
                // Shifts against the ship's motion: 3 pixels left while moving forward and 3 right
                // while reversing past the leg start.
                if (pkey == 4 || stopCounterA > 0) {
                    x -= 3;
                    return;
                }
                if ((pkey == 6 || stopCounterB > 0) && (dcounter > 0 && mission == 1
                        || dcounter > 501 && mission == 2 || dcounter > 1001 && mission == 3)) {
                    x += 3;
                    return;
                }
            } else {
                // An explosion starts only if none is running, offset 5 pixels right and 10 up.
                // checkCollision needs the phase still set, so the phase is cleared after it, and
                // y 210 parks the torpedo below the play area.
                if (explosionFrame == 0) {
                    explosionFrame = 1;
                    explosionX = x + 5;
                    explosionY = y - 10;
                }
                checkCollision();
                phase = 0;
                y = 210;
            }
        }

        /**
         * Kind 3 path: each step moves right and up by the sprite's own width and height, so the
         * angle follows the sprite size. From phase 7 on it rises straight up.
         */
        public final void drawDiagonal(Graphics graphics) {
            if (y > seaImage.getHeight() + 27) {
                switch (phase) {
                    case 1:
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 2:
                        x += torpedoImage2.getWidth();
                        y -= torpedoImage2.getHeight();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 3:
                        x += torpedoImage2.getWidth();
                        y -= torpedoImage2.getHeight();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 4:
                        x += torpedoImage2.getWidth();
                        y -= torpedoImage2.getHeight();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 5:
                        x += torpedoImage2.getWidth();
                        y -= torpedoImage3.getHeight();
                        graphics.drawImage(torpedoImage3, x, y, 0);
                        break;
                    case 6:
                        x += torpedoImage3.getWidth();
                        y -= torpedoImage4.getHeight();
                        graphics.drawImage(torpedoImage4, x, y, 0);
                        break;
                    default:
                        y -= torpedoImage4.getHeight();
                        graphics.drawImage(torpedoImage4, x, y, 0);
                        break;
                }
                phase++;
                if (pkey == 4 || stopCounterA > 0) {
                    x -= 3;
                    return;
                }
                if ((pkey == 6 || stopCounterB > 0) && (dcounter > 0 && mission == 1
                        || dcounter > 501 && mission == 2 || dcounter > 1001 && mission == 3)) {
                    x += 3;
                    return;
                }
            } else {
                if (explosionFrame == 0) {
                    explosionFrame = 1;
                    explosionX = x + 5;
                    explosionY = y - 10;
                }
                checkCollision();
                phase = 0;
                y = 210;
            }
        }

        /**
         * Kind 1 path: phase starts at 1 and grows by 2, so only cases 1, 3, 5, 7, 9 and 11 run
         * before the default. It moves right and up at phase 3, then left and up through phase 11,
         * then right and up again from phase 13, where the vertical step uses the sprite width.
         */
        public final void drawCurve(Graphics graphics) {
            if (y > seaImage.getHeight() + 27) {
                switch (phase) {
                    case 1:
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 2:
                        x += torpedoImage2.getWidth();
                        y -= torpedoImage2.getHeight();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 3:
                        x += torpedoImage2.getWidth();
                        y -= torpedoImage3.getHeight();
                        graphics.drawImage(torpedoImage3, x, y, 0);
                        break;
                    case 4:
                        x += torpedoImage3.getWidth();
                        y -= torpedoImage4.getHeight();
                        graphics.drawImage(torpedoImage4, x, y, 0);
                        break;
                    case 5:
                        x -= torpedoImage4.getWidth();
                        y -= torpedoImage3.getHeight();
                        graphics.drawImage(torpedoImage3, x, y, 0);
                        break;
                    case 6:
                        x -= torpedoImage3.getWidth();
                        y -= torpedoImage2.getHeight();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 7:
                        x -= torpedoImage2.getWidth();
                        y -= torpedoImage2.getHeight();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 8:
                        x -= torpedoImage2.getWidth();
                        y -= torpedoImage2.getHeight();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 9:
                        x -= torpedoImage2.getWidth();
                        y -= torpedoImage2.getHeight();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                    case 10:
                        x -= torpedoImage2.getWidth();
                        y -= torpedoImage3.getHeight();
                        graphics.drawImage(torpedoImage3, x, y, 0);
                        break;
                    case 11:
                        x -= torpedoImage3.getWidth();
                        y -= torpedoImage4.getHeight();
                        graphics.drawImage(torpedoImage4, x, y, 0);
                        break;
                    default:
                        x += torpedoImage2.getWidth();
                        y -= torpedoImage2.getWidth();
                        graphics.drawImage(torpedoImage2, x, y, 0);
                        break;
                }
                phase += 2;
                if (pkey == 4 || stopCounterA > 0) {
                    x -= 3;
                    return;
                }
                if ((pkey == 6 || stopCounterB > 0) && (dcounter > 0 && mission == 1
                        || dcounter > 501 && mission == 2 || dcounter > 1001 && mission == 3)) {
                    x += 3;
                    return;
                }
            } else {
                if (explosionFrame == 0) {
                    explosionFrame = 1;
                    explosionX = x + 5;
                    explosionY = y - 10;
                }
                checkCollision();
                phase = 0;
                y = 210;
            }
        }

        /**
         * Six sprites, two frames each: frames 1 and 2 use the first and frames 11 and 12 the
         * sixth, and frame 13 resets to 0 without drawing. The explosion drifts 3 pixels right
         * while moving forward and 3 left while reversing.
         */
        public final void drawExplosion(Graphics graphics) {
            if (explosionFrame < 3) {
                graphics.drawImage(explosion1, explosionX, explosionY, 3);
            } else if (explosionFrame < 5) {
                graphics.drawImage(explosion2, explosionX, explosionY, 3);
            } else if (explosionFrame < 7) {
                graphics.drawImage(explosion3, explosionX, explosionY, 3);
            } else if (explosionFrame < 9) {
                graphics.drawImage(explosion4, explosionX, explosionY, 3);
            } else if (explosionFrame < 11) {
                graphics.drawImage(explosion5, explosionX, explosionY, 3);
            } else {
                if (explosionFrame >= 13) {
                    explosionFrame = 0;
                    return;
                }
                graphics.drawImage(explosion6, explosionX, explosionY, 3);
            }
            if (pkey != 4 && stopCounterA <= 0) {
                if (pkey == 6 || stopCounterB > 0) {
                    explosionX -= 3;
                }
            } else {
                explosionX += 3;
            }
            explosionFrame++;
        }
    }

    // depth charge sinking from the ship
    final class Charge {
        /**
         * phase -1 means idle, and values 0 to 3 cycle the sprite while the charge sinks.
         */
        int x;
        int y;
        int phase;
        int explosionFrame;
        int explosionX;
        int explosionY;

        Charge() {
            x = 110;
            y = 66;
            phase = -1;
            explosionFrame = 0;
        }

        /**
         * While above y 170 the charge sinks 5 pixels per frame, showing sprites 1, 2, 3 and 2 in
         * turn from its launch at phase 1, and drifts 4 pixels with the ship's motion. It then
         * tests every active torpedo. At y 170 or below it bursts and goes idle.
         */
        public final void draw(Graphics graphics) {
            if (y < 170) {
                if (phase == 0) {
                    graphics.drawImage(chargeImage2, x, y, 20);
                    phase++;
                } else if (phase == 1) {
                    graphics.drawImage(chargeImage1, x, y, 20);
                    phase++;
                } else if (phase == 2) {
                    graphics.drawImage(chargeImage2, x, y, 20);
                    phase++;
                } else if (phase == 3) {
                    graphics.drawImage(chargeImage3, x, y, 20);
                    phase = 0;
                }
                y += 5;
                if (pkey != 4 && stopCounterA <= 0) {
                    if ((pkey == 6 || stopCounterB > 0) && (dcounter > 0 && mission == 1 || dcounter > 501 && mission == 2
                            || dcounter > 1001 && mission == 3)) {
                        x -= 4;
                    }
                } else {
                    x += 4;
                }
                // The hit box spans x - 4 to x + width and y + 5 to y + height, using the first
                // sprite's size.
                int width = chargeImage1.getWidth();
                int height = chargeImage1.getHeight();
                scratch = 0;
                while (scratch < 4) {
                    // A torpedo hits if any of five sample points lies in the box: its origin, or
                    // offsets of 8 pixels up-left, down-left, up-right and down-right.
                    if (submarines[scratch].torpedo.phase > 0 && (submarines[scratch].torpedo.x - 8 >= x - 4
                            && submarines[scratch].torpedo.x - 8 <= x + width && submarines[scratch].torpedo.y - 8 >= y + 5
                            && submarines[scratch].torpedo.y - 8 <= y + height || submarines[scratch].torpedo.x - 8 >= x - 4
                            && submarines[scratch].torpedo.x - 8 <= x + width && submarines[scratch].torpedo.y + 8 >= y + 5
                            && submarines[scratch].torpedo.y + 8 <= y + height || submarines[scratch].torpedo.x + 8 >= x - 4
                            && submarines[scratch].torpedo.x + 8 <= x + width && submarines[scratch].torpedo.y - 8 >= y + 5
                            && submarines[scratch].torpedo.y - 8 <= y + height || submarines[scratch].torpedo.x >= x - 4
                            && submarines[scratch].torpedo.x <= x + width && submarines[scratch].torpedo.y >= y + 5
                            && submarines[scratch].torpedo.y <= y + height || submarines[scratch].torpedo.x + 8 >= x - 4
                            && submarines[scratch].torpedo.x + 8 <= x + width && submarines[scratch].torpedo.y + 8 >= y + 5
                            && submarines[scratch].torpedo.y + 8 <= y + height)) {
                        // A hit removes both the charge and the torpedo. The torpedo goes idle
                        // without its own explosion or ship check, and score stops at 125.
                        phase = -1;
                        explosionFrame = 1;
                        explosionX = x + 5;
                        explosionY = y;
                        score++;
                        if (score >= 125) {
                            score = 125;
                        }
                        submarines[scratch].torpedo.phase = 0;
                        return;
                    }
                    scratch++;
                }
                return;
            }
            // When the charge reaches y 170 it bursts at a point 7 pixels above it.
            if (explosionFrame == 0) {
                explosionFrame = 1;
                explosionX = x + 5;
                explosionY = y - 7;
            }
            phase = -1;
        }

        /**
         * Five sprites, two frames each, and frame 11 resets to 0. The explosion drifts 4 pixels
         * in the same directions as the charge.
         */
        public final void drawExplosion(Graphics graphics) {
            if (explosionFrame < 3) {
                graphics.drawImage(chargeExplosion1, explosionX, explosionY, 3);
            } else if (explosionFrame < 5) {
                graphics.drawImage(chargeExplosion2, explosionX, explosionY, 3);
            } else if (explosionFrame < 7) {
                graphics.drawImage(chargeExplosion3, explosionX, explosionY, 3);
            } else if (explosionFrame < 9) {
                graphics.drawImage(chargeExplosion4, explosionX, explosionY, 3);
            } else {
                if (explosionFrame >= 11) {
                    explosionFrame = 0;
                    return;
                }
                graphics.drawImage(chargeExplosion5, explosionX, explosionY, 3);
            }
            if (pkey != 4 && stopCounterA <= 0) {
                if (pkey == 6 || stopCounterB > 0) {
                    explosionX -= 4;
                }
            } else {
                explosionX += 4;
            }
            explosionFrame++;
        }
    }
}
