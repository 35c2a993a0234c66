/*
 * Runs a battle in three layers of state. The static initializer loads the art and builds shared
 * subsystems, and releaseSubsystems replaces or empties them between battles. startBattle reloads
 * the map and sizes the Player arrays, and static setters driven by server messages change turn,
 * wind, sight and bombs while the battle runs. Each frame, update advances the camera, hazards,
 * units, projectiles, particles, bombs and sprites, then turns one-shot impact flags into effects.
 * paint draws the world under the camera translation, then resets it to draw fog, flash, HUD, item
 * grid and result text.
 */
package app.ui;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.coreLG.GameCanvas;

/**
 * Battle screen: the map, the units of Player.players, the shot in flight, effects and the HUD.
 * The battle data comes from ServerMessageHandler; static fields hold the shared battle state and
 * the images other screens borrow.
 */
public final class BattleScreen extends Screen {
    /**
     * Static code reaches the live screen through this: releaseSubsystems empties its bubbles,
     * startTurn sets its countdown and waitForFrame compares it with GameCanvas.scene.
     */
    public static BattleScreen instance;
    public static Language world;
    public static Model camera;
    /** Index of the local unit in Player.players. */
    public static byte currentPlayer;
    public static byte windX, windY;
    /** Graphics quality: 0 full, 1 reduced, 2 lowest. */
    public static byte gameMode;
    public static Vector sprites;
    public static Vector effects;
    public static SpriteList particleSystem;
    public static BulletController projectiles;
    public static StatusBarHud statusBar;
    public static Player bossMarkers;
    /**
     * controlEnabled gates unit input in handleInput. cannotSee is set only from the local unit's
     * sight flag.
     */
    public static boolean observerMode, battleStarted, cannotSee, controlEnabled, fogActive;
    public static boolean explosionActive, flashActive, blastActive, smokeActive, fireActive;
    /**
     * Positions for the one-shot effects. Each is read only in the update where its matching flag
     * is set.
     */
    public static int impactX, impactY, flashX, flashY, blastX, blastY, smokeX, smokeY, fireX, fireY;
    /**
     * tickCounter goes up once per update, and waitForFrame measures its wait in these ticks.
     */
    public static int turnPhase, tickCounter;
    /** Result text; "" while the battle runs. */
    public static String message = "";
    public static byte[] slotFlags;
    public static Image[] toggleImages, messageImages;
    public static Image itemImage, hongTamImage, quanhamImage, menuBgImage, transparentImage, unitIconSheet, lockImage, chatImage,
            logoImage, logoGameImage, planeImage, statImage, trsImage, iconImage, modeImage, arrowMenuImage;
    public static RotatedSprite powerBar;
    public Vector textBubbles = new Vector();
    private CountdownTimer timer = new CountdownTimer();
    /** The turn countdown runs once the server has given a turn time (case 106). */
    private boolean timed;
    /**
     * Read and written only through the static accessors getRemainingShots and setRemainingShots.
     */
    private int remainingShots;
    private boolean menuOpen;
    /**
     * Cell of the item grid, 0..7, as two rows of four.
     */
    private int cursor;
    /**
     * Frames left before the lobby returns after a result; 0 means no result is pending.
     */
    private int endTicks;
    /**
     * Frames left of the white full-screen flash.
     */
    private int flashTicks;

    static {
        Static.regClass(10);
        cinitclone();
    }

    /** Images first: the subsystems built at the end read some of them. */
    public static void cinitclone() {
        toggleImages = new Image[5];
        messageImages = new Image[2];
        // If an image fails to load, the empty catch leaves it and every later image in this block
        // null. The subsystems below are still built.
        try {
            for (int i = 0; i < 5; i++) {
                toggleImages[i] = Image.createImage("/toggle" + i + ".png");
            }
            messageImages[0] = Image.createImage("/message0.png");
            messageImages[1] = Image.createImage("/message1.png");
            itemImage = Image.createImage("/items.png");
            hongTamImage = Image.createImage("/hongtam.png");
            quanhamImage = Image.createImage("/quanham.png");
            menuBgImage = Image.createImage("/menubg.png");
            transparentImage = Image.createImage("/transparent.png");
            unitIconSheet = Image.createImage("/itemicons.png");
            lockImage = Image.createImage("/lock.png");
            chatImage = Image.createImage("/chat.png");
            logoImage = Image.createImage("/logo.png");
            logoGameImage = Image.createImage("/logogame.png");
            planeImage = Image.createImage("/plane.png");
            statImage = Image.createImage("/stat.png");
            trsImage = Image.createImage("/trs.png");
            iconImage = Image.createImage("/icon.png");
            modeImage = Image.createImage("/mode.png");
            arrowMenuImage = Image.createImage("/arrowmenu.png");
            powerBar = new RotatedSprite(Image.createImage("/powerbar.png"), 16, 16);
        } catch (IOException e) {
        }
        // Assigned the literal "", which is the value that update, handleInput and paint compare
        // by reference.
        message = "";
        sprites = new Vector();
        effects = new Vector();
        particleSystem = new SpriteList();
        projectiles = new BulletController();
        camera = new Model();
        statusBar = new StatusBarHud();
        bossMarkers = new Player();
        slotFlags = new byte[8];
        controlEnabled = true;
    }

    public BattleScreen() {
        // Both soft keys are bound here, so every battle screen shares the static state but owns
        // its own menu and countdown.
        this.leftCommand = new MenuCommand("Menu", new BattleMenuAction(this));
        this.rightCommand = new MenuCommand("Item", new EnableFlagAction(this));
    }

    /**
     * Case 20: loads the map afresh (earlier battles dug holes in it) and builds one unit per
     * lobby seat.
     */
    public final void startBattle(byte mapId, short[] xs, short[] ys, short[] hps, int teamPoint) {
        // Clears effects, bubbles and impact flags, and empties the hazard list before the map
        // load fills it again.
        releaseSubsystems();
        Language.entries.removeAllElements();
        world.load(mapId);
        world.applyRecord();
        // The arrays get at least 8 slots, plus 8 spare. Example: 4 seats give count 8 and arrays
        // of 16, while 10 seats give arrays of 18. slotLimit keeps the real seat count.
        int count = Math.max(xs.length, 8);
        Player.players = new Combatant[count + 8];
        Player.slotOrder = new int[count + 8];
        Player.playerX = new short[count + 8];
        Player.playerY = new short[count + 8];
        Player.slotLimit = xs.length;
        bossMarkers.spawnPlayers(xs, ys, hps);
        // Player keeps its own copy of the local index, which must match this class's value.
        Player.currentPlayer = currentPlayer;
        statusBar.score = teamPoint;
        statusBar.refresh();
        this.menuOpen = false;
        this.endTicks = 0;
        controlEnabled = true;
        Combatant.turnDone = false;
        camera.followSlot(currentPlayer);
        // The countdown stays hidden and idle until the server sends a turn time through
        // startTurn.
        this.timed = false;
    }

    /**
     * Drops what a finished battle left behind, so the next one starts clean.
     */
    public static void releaseSubsystems() {
        message = "";
        sprites.removeAllElements();
        effects.removeAllElements();
        // The particle system and projectiles are replaced with new objects rather than emptied.
        particleSystem = new SpriteList();
        projectiles = new BulletController();
        BulletController.clearEffects();
        fogActive = explosionActive = flashActive = blastActive = smokeActive = fireActive = false;
        cannotSee = false;
        if (instance != null) {
            instance.textBubbles.removeAllElements();
        }
    }

    public static void setWind(byte x, byte y) {
        windX = x;
        windY = y;
        statusBar.refresh();
    }

    public static void setTurnFlag(byte flag) {
        // Any nonzero flag enables control.
        controlEnabled = flag != 0;
    }

    public static void resumePlayer(byte index) {
        // Slots past the seated units stay null, so this index may name an empty slot.
        if (Player.players[index] != null) {
            Player.players[index].paused = false;
        }
    }

    /**
     * Case 106: sets the turn time and restarts the countdown.
     */
    public static void startTurn(byte index, byte seconds) {
        // The index argument is not used; the countdown belongs to the screen, not to a unit.
        instance.timer.setInitialSeconds(seconds);
        instance.timer.resetSeconds();
        instance.timed = true;
    }

    /** Case 107: while the local unit cannot see, the other units are hidden. */
    public static void setCanSee(byte index, byte canSee) {
        if (index == currentPlayer) {
            // A zero flag means the local unit is blind, and sight flags for other units are
            // ignored.
            cannotSee = canSee == 0;
        }
    }

    public static void markPlayerReady(byte index) {
        if (Player.players[index] != null) {
            Player.players[index].ready = true;
        }
    }

    public static void addEffect(Unit bomb) {
        effects.addElement(bomb);
    }

    /** The bomb with this id blows up on its next update. */
    public static void finishEffect(int id) {
        for (int i = 0; i < effects.size(); i++) {
            Unit bomb = (Unit) effects.elementAt(i);
            // The id is matched against each bomb's x field, and every match is flagged, not only
            // the first.
            if (bomb.x == id) {
                bomb.dismissed = true;
            }
        }
    }

    public static void clearEffects() {
        effects.removeAllElements();
    }

    /**
     * Seven points around (x, y) for the pieces of a bursting bomb: [0] holds the x values, [1] the
     * y values.
     */
    public static int[][] scatterPoints(int x, int y) {
        int[][] points = new int[2][7];
        for (int i = 0; i < 7; i++) {
            // x spreads up to 20 px each way, but y only from -20 to 5. In screen coordinates the
            // pieces therefore land mostly above the centre.
            points[0][i] = x + MathUtil.randomRange(-20, 20);
            points[1][i] = y + MathUtil.randomRange(-20, 5);
        }
        return points;
    }

    /**
     * Blocks the calling network thread while the camera moves to what it shows, at most about 20
     * frames.
     */
    public static void waitForFrame() {
        // Example: at tickCounter 100 the loop waits until 120. It leaves early if the scene
        // changes or the thread is interrupted, and it polls every 20 ms.
        int until = tickCounter + 20;
        while (GameCanvas.scene == instance && tickCounter < until) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Case 50: the winning team and the money the local player gets. */
    public final void showResult(byte winningTeam, int money) {
        // The team is the seat parity. Example: seat 3 with winningTeam 1 gives "WIN".
        message = currentPlayer % 2 == winningTeam ? "WIN" : "LOSE";
        if (money != 0) {
            // Positive amounts get a "+", and negative ones carry their own sign. Example: 50
            // gives "WIN +50" followed by the coin unit.
            message = message + " " + (money > 0 ? "+" : "") + money + Strings.coinUnit();
        }
        this.timer.stop();
        // update counts this down and shows the lobby on the 100th frame.
        this.endTicks = 100;
    }

    /** Case 52: money gained by a unit, shown above it. */
    public final void showDamage(int bonus, int playerId) {
        Combatant unit = Player.getPlayerById(playerId);
        if (unit != null) {
            unit.showGoldGain(bonus);
        }
    }

    /** A chat line from a player in battle, shown above the unit for 100 frames. */
    public final void addMessage(int userId, String text) {
        Combatant unit = Player.getPlayerById(userId);
        if (unit != null) {
            unit.message = text;
            unit.messageTimer = 100;
        }
    }

    public static void leaveBattle() {
        // The server is told first, then local state is cleared and the main menu is shown.
        Analytics.getInstance().sendLeave((byte) 0);
        observerMode = false;
        releaseSubsystems();
        MainMenuScreen.instance.onShow();
    }

    static void setMenuOpen(BattleScreen screen, boolean open) {
        screen.menuOpen = open;
        // Opening or closing the menu always puts the cursor back on the first cell.
        screen.cursor = 0;
    }

    static int getRemainingShots(BattleScreen screen) {
        return screen.remainingShots;
    }

    static void setRemainingShots(BattleScreen screen, int shots) {
        screen.remainingShots = shots;
    }

    public final void update() {
        ++tickCounter;
        camera.update();
        Language.updateEntries();
        for (int i = 0; i < Player.players.length; i++) {
            if (Player.players[i] != null) {
                Player.players[i].update();
            }
        }
        projectiles.update();
        particleSystem.update();
        // Runs backwards, so an element removed during its own update does not make the loop skip
        // the next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            ((Unit) effects.elementAt(i)).update();
        }
        for (int i = sprites.size() - 1; i >= 0; i--) {
            ((Effect) sprites.elementAt(i)).update();
        }
        // The big impacts GameEntity flags: shown here once, then cleared.
        if (explosionActive) {
            explosionActive = false;
            // Three bursts: one at the impact, and one 20 px to each side and 5 px lower. Screen
            // shake type 2 goes with them.
            new Effect(impactX, impactY, (byte) 0);
            new Effect(impactX - 20, impactY + 5, (byte) 0);
            new Effect(impactX + 20, impactY + 5, (byte) 0);
            Model.shakeType = 2;
        }
        if (blastActive) {
            blastActive = false;
            new Effect(blastX, blastY, (byte) 14);
        }
        if (fireActive) {
            fireActive = false;
            new Effect(fireX, fireY, (byte) 15);
        }
        if (smokeActive) {
            smokeActive = false;
            // Three smoke puffs at the same height, each shifted up to 10 px sideways.
            for (int i = 0; i < 3; i++) {
                particleSystem.emit(smokeX + MathUtil.randomRange(-10, 10), smokeY, (byte) 5);
            }
        }
        if (flashActive) {
            flashActive = false;
            this.flashTicks = 4;
        }
        // Only the oldest bubble is made visible and updated; the others wait their turn in the
        // vector.
        if (this.textBubbles.size() > 0) {
            SpeechBubble bubble = (SpeechBubble) this.textBubbles.elementAt(0);
            bubble.visible = true;
            bubble.update();
        }
        statusBar.update();
        if (this.timed) {
            this.timer.tick();
            // The local unit loses its turn when the countdown runs out.
            if (this.timer.seconds == 0 && message == "" && Player.isMyTurn() && !Combatant.shooting) {
                this.timer.freeze();
            }
        }
        // After the result has been shown the lobby comes back.
        if (this.endTicks > 0 && --this.endTicks == 0) {
            message = "";
            ImageBank2.instance.onShow();
        }
    }

    public final void handleInput() {
        // May be null, so each use below checks it first.
        Combatant me = Player.players[currentPlayer];
        if (this.menuOpen) {
            // Left and right step one cell at a time within 0..7, while up and down jump a row of
            // four. Example: cursor 5 moved up becomes 1.
            if (GameCanvas.keyDown[4] && this.cursor > 0) {
                this.cursor--;
            } else if (GameCanvas.keyDown[6] && this.cursor < 7) {
                this.cursor++;
            } else if (GameCanvas.keyDown[2] && this.cursor > 3) {
                this.cursor -= 4;
            } else if (GameCanvas.keyDown[8] && this.cursor < 4) {
                this.cursor += 4;
            } else if (GameCanvas.keyDown[5]) {
                this.menuOpen = false;
                // The press that picks an item does not also charge a shot.
                GameCanvas.keyHeld[5] = false;
                // A negative entry in the cell holds nothing to use. Outside the local turn,
                // picking a cell only closes the menu.
                if (me != null && me.cooldowns[this.cursor] >= 0 && Player.isMyTurn()) {
                    me.useItem(me.cooldowns[this.cursor], false, this.cursor);
                }
            }
        } else {
            // An observer steers whichever unit Player.current returns, not a seat of its own.
            Combatant unit = observerMode ? Player.current() : me;
            if (unit != null && controlEnabled && message == "") {
                unit.handleInput();
            }
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        // Quality 2 skips the level backdrop and fills plain sky instead.
        if (Language.current != null && gameMode != 2) {
            Language.current.paint(g);
        } else {
            Background.draw(g);
        }
        // Everything from here until the translation reset is drawn in world coordinates.
        Model.applyTo(g);
        for (int i = 0; i < Language.entries.size(); i++) {
            ((Hazard) Language.entries.elementAt(i)).paint(g);
        }
        for (int i = 0; i < effects.size(); i++) {
            Unit bomb = (Unit) effects.elementAt(i);
            // The anchor 33 is Graphics.HCENTER|BOTTOM, so the bomb image stands on its point.
            g.drawImage(Combatant.bombImage, bomb.row, bomb.col, 33);
        }
        for (int i = 0; i < Player.players.length; i++) {
            if (Player.players[i] != null) {
                Player.players[i].draw(g);
            }
        }
        projectiles.paint(g);
        particleSystem.paint(g);
        for (int i = 0; i < sprites.size(); i++) {
            ((Effect) sprites.elementAt(i)).paint(g);
        }
        if (this.textBubbles.size() > 0) {
            ((SpeechBubble) this.textBubbles.elementAt(0)).draw(g);
        }
        // Resets the translation to the origin, so the overlays below draw in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // fog while a called plane is on its way (full graphics only), a white flash after a beam
        if (fogActive) {
            TiledBackground.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (this.flashTicks > 0) {
            --this.flashTicks;
            g.setColor(16777215);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        statusBar.paint(g);
        if (this.timed) {
            this.timer.draw(g);
        }
        if (this.menuOpen && Player.players[currentPlayer] != null) {
            // The 8-cell grid is laid out from a point 80 px left of and 40 px above the screen
            // centre.
            int x = GameCanvas.screenWidth / 2 - 80;
            int y = GameCanvas.screenHeight / 2 - 40;
            Screen.drawBox(g, y - 30, 4, 120, "Item");
            UnitIcon.drawGrid(g, Player.players[currentPlayer].cooldowns, this.cursor, x + 12, y, true, null);
        }
        if (message != "") {
            TextRenderer.titleFont.drawString(g, message, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 3, 3);
        }
        super.paint(g);
    }

    /**
     * Returns every static field to its empty or default state, so the static initializer's work
     * must run again before another battle.
     */
    public static void clears() {
        instance = null;
        world = null;
        camera = null;
        currentPlayer = 0;
        windX = windY = 0;
        gameMode = 0;
        sprites = null;
        effects = null;
        particleSystem = null;
        projectiles = null;
        statusBar = null;
        bossMarkers = null;
        observerMode = battleStarted = cannotSee = controlEnabled = fogActive = false;
        explosionActive = flashActive = blastActive = smokeActive = fireActive = false;
        turnPhase = tickCounter = 0;
        message = "";
        slotFlags = null;
        toggleImages = messageImages = null;
        itemImage = hongTamImage = quanhamImage = menuBgImage = transparentImage = unitIconSheet = lockImage = chatImage = null;
        logoImage = logoGameImage = planeImage = statImage = trsImage = iconImage = modeImage = arrowMenuImage = null;
        powerBar = null;
    }
}
