/*
 * Runs a login screen that plays an animated intro and then lets the user type a name and
 * password, toggle a remember setting and start a connection. The byte state selects what update,
 * paint and handleInput do: 0 cycles a graphics mode, 1 steps a volume, 2 runs the intro and then
 * the login form, and 3 adds a selectable list of names from Unit.stringCache over the form. While
 * running is true, update moves the intro scene each frame until the hero's jumpY passes limitY;
 * then running is cleared, slideActive starts a bounce and the login and menu commands are put on
 * the command bar. Saved settings are read through MathUtil record keys in the constructor, and
 * static images, progress values and agent text are set in the static block through cinitclone and
 * released by clears.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Screen and swaps its leftCommand, centerCommand and rightCommand as focus and state
 * change; onShow, paint and handleInput each call the Screen version last.
 */
public final class LoginScreen extends Screen {

    /**
     * Static handle that clears sets back to null.
     */
    public static LoginScreen instance;
    public TextBox2 userField;
    public TextBox2 passField;
    /**
     * 0 selects the user field, 1 the password field and 2 the remember option; handleInput wraps
     * it within 0..2 and updateMenuFocus maps it to field focus and commands.
     */
    int focus;
    /**
     * Distance used by layoutBoxes to park the fields off screen: half the spare width plus 29,
     * e.g. screenWidth 240 gives boxWidth 99 and (141 >> 1) + 29 = 99.
     */
    private int edgeOffset;
    /**
     * Field width, clamped to 70..99 and forced to 70 on screens narrower than 200 px.
     */
    private int boxWidth;
    private static Image imgHero;
    private static Image imgBase;
    private static Image imgArrow;
    /**
     * runX and runY place imgBase in the intro, heroX and jumpY place the hero, limitY is where
     * the hero lands, and lineX and lineY are where the two drawn lines meet.
     */
    private int runX;
    private int runY;
    private int jumpY;
    private int heroX;
    private int limitY;
    private int lineX;
    private int lineY;
    /**
     * When true, update adds 2 to progress each frame up to maxProgress, and paint shows the value
     * in GameCanvas.dialog; with maxProgress 15 it goes 0, 2, ..., 14, then 16 is clamped to 15.
     */
    public static boolean soundOn;
    public static int progress;
    public static int maxProgress;
    /**
     * 0 graphics mode, 1 volume, 2 intro and login form, 3 the same with the name list drawn on
     * top.
     */
    public byte state;
    /**
     * True from construction until the hero lands; while set, update runs only the intro branch of
     * states 2 and 3.
     */
    public boolean running;
    /**
     * Set by key 13 during the intro; it makes slowdown 15, which is added to nearly every intro
     * speed so the animation runs faster.
     */
    public boolean fireHeld;
    /**
     * Set on landing; it enables the bounce in update and field and pointer input in state 2.
     */
    private boolean slideActive;
    public static boolean loaded;
    String msg;
    private int panelX;
    private int panelY;
    private int scroll;
    /**
     * menuLeft starts the login, menuRight opens the menu and menuOption carries the remember
     * label shown when focus is 2.
     */
    MenuCommand menuLeft;
    MenuCommand menuRight;
    private MenuCommand menuOption;
    /**
     * Highlighted row of the state 3 list; kept within 0..stringCache.length - 1.
     */
    int selectedIdx;
    /**
     * Grows by 1 + slowdown each frame after arrow 0 hits; half of it is added to jumpY and to
     * scroll.
     */
    private int accel;
    /**
     * Bounce after landing: velocity gains 3 per frame, and on passing limitY it becomes
     * -bounceDamp while bounceDamp drops by 4, so the kicks go 17, 13, 9, 5, 1; once bounceDamp is
     * zero or below the hero is held at limitY.
     */
    private int velocity;
    private int bounceDamp;
    /**
     * Sideways sway added to heroX; it decreases on even frameTicks while animFrame is 0..15 and
     * increases while it is 16..29, animFrame cycling through 30 values.
     */
    private int shakeOffset;
    private int animFrame;
    /**
     * Set once each arrow reaches its target; they gate the arrow drawing, the emitted particles
     * and the hero following runX.
     */
    private boolean hitLeft;
    private boolean hitRight;
    /**
     * After landing, counter counts frames while pending is set; at 20 both are cleared and the
     * trail, effects and particle bursts are fired once.
     */
    private boolean pending;
    /**
     * Positions of the two imgArrow sprites; index 0 moves toward the hero, index 1 toward
     * imgBase.
     */
    private int hitX[];
    private int hitY[];
    /**
     * 15 while fireHeld, otherwise 0, recomputed at the start of every update.
     */
    private int slowdown;
    private int counter;
    /**
     * x positions of intro decorations drawn at fixed y bands; paint moves cloudX and bushX only
     * while that decoration is on screen.
     */
    private int cloudX[];
    private int bushX[];
    private int hillX[];
    /**
     * 0 or 1, read from and saved to the "remember" key; it also picks the 16 px row of
     * imgRemember.
     */
    public static int rememberFlag;
    /**
     * Hint images are drawn until the burst 20 frames after landing clears this.
     */
    private boolean showHint;
    /**
     * Four moving intro layers: even indices draw ParallaxBackground.layers[0] and move at twice
     * bgSpeed, odd ones draw layers[1] at bgSpeed, so bgSpeed[0] = -5 moves layer 0 by 10 px a
     * frame. bgAccel stays zero, so bgY changes only by the rise after arrow 0 hits.
     */
    private int bgX[];
    private int bgY[];
    private int bgSpeed[];
    private int bgAccel[];
    /**
     * 0..100, changed by 10 per key in state 1; read from the "sound" key.
     */
    public static int soundVolume;
    private static Image imgRemember;
    private static Image imgBpa;

    /**
     * Contents of /agent.txt, or "" when reading fails; sent by connectAndNavigate.
     */
    private static String agentData;
    /** Hotline dialled by CallAction; the MIDlet property "phone", empty when not set. */
    String phoneNumber;
    public LoginScreen() {
        msg = "";
        // getAppProperty returns null when the property is missing, so it is replaced by "".
        phoneNumber = TerrainMidlet.instance.getAppProperty("phone");
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        // The intro starts 1500 px above the panel; update() raises scroll toward 0 while the hero
        // falls, and paint translates by -scroll so the scene slides up. It is clamped at 0
        // every frame.
        scroll = -1500;
        velocity = 0;
        bounceDamp = 17;
        // Both arrows start 15 px past the right edge so they fly in from the right.
        hitX = new int[] {
            GameCanvas.screenWidth + 15, GameCanvas.screenWidth + 15
        };
        hitY = new int[2];
        cloudX = new int[] {
            -50, 0, 30, GameCanvas.screenWidth / 2, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 20, 100
        };
        bushX = new int[] {
            GameCanvas.screenWidth / 2 - 20, 50, GameCanvas.screenWidth / 2 + 40, 100, GameCanvas.screenWidth - 40, GameCanvas.screenWidth - 10, 100
        };
        hillX = new int[] {
            GameCanvas.screenWidth - 80, GameCanvas.screenWidth / 2, GameCanvas.screenWidth / 2 - 50, 30
        };
        showHint = true;
        bgY = new int[] {
            40, 70, 90, 160
        };
        bgSpeed = (new int[] {
            -5, -3, -4, -3
        });
        bgX = (new int[] {
            GameCanvas.screenWidth, GameCanvas.screenWidth + 100, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 50
        });
        bgAccel = new int[4];
        // A stored value of 0 or less, including a missing key, becomes 50; volume is set to 0 and
        // then to 50 by the call below.
        soundVolume = MathUtil.readRecordByte("sound");
        if (soundVolume <= 0) {
            soundVolume = 50;
            Init.setVolume(0);
        }
        Init.setVolume(soundVolume);
        state = 0;
        running = true;
        imgHero = BattleScreen.logoGameImage;
        if (BattleScreen.particleSystem == null) {
            BattleScreen.particleSystem = new SpriteList();
        }
        BattleScreen.particleSystem.emit(-100, -100, (byte) 19);
        // sprites is replaced by an empty Vector before the Effect below is constructed; update
        // and paint walk this Vector each frame.
        BattleScreen.sprites = new Vector<>();
        new Effect(-100, -100, (byte) 0);
        BattleScreen.gameMode = (byte) MathUtil.readRecordByte("graphic");
        // -1 means the "graphic" key was never written; 0 is used so ServerNames.names[gameMode]
        // in paint has a valid index.
        if (BattleScreen.gameMode == -1) {
            BattleScreen.gameMode = 0;
        }
        // RGB drawing is on only when the stored "drawRGB" byte is 0.
        Hazard.drawRgb = MathUtil.readRecordByte("drawRGB") == 0;
        // Panel top sits 125 px above the bottom; on screens 200 px or wider it also clears the
        // command bar, e.g. height 320 and commandBarHeight 20 give 175.
        if (GameCanvas.screenWidth < 200) {
            panelY = GameCanvas.screenHeight - 125;
        } else {
            panelY = (GameCanvas.screenHeight - Screen.commandBarHeight) - 125;
        }
        runX = -100;
        // With scroll -1500, runY is -1440, jumpY -1320 and hitY[0] = -1320 - 39 = -1359, all in
        // the top band that the translate in paint brings into view.
        runY = scroll + 60;
        heroX = -100;
        jumpY = runY + 120;
        hitY[0] = jumpY - 39;
        hitY[1] = -1450;
        Language.height = GameCanvas.screenHeight;
        boxWidth = GameCanvas.screenWidth - 30;
        if (boxWidth < 70) {
            boxWidth = 70;
        }
        if (boxWidth > 99) {
            boxWidth = 99;
        }
        if (GameCanvas.screenWidth < 200) {
            boxWidth = 70;
        }
        // Same value for both fields, so they start symmetrically off the left and right edges.
        edgeOffset = ((GameCanvas.screenWidth - boxWidth) >> 1) + 29;
        userField = new TextBox2();
        userField.y = GameCanvas.halfHeight - Screen.lineHeight - 9;
        userField.width = boxWidth;
        userField.height = Screen.lineHeight + 2;
        userField.focused = true;
        userField.bordered = true;
        userField.setMaxLength(3);
        passField = new TextBox2();
        passField.y = GameCanvas.halfHeight - 4;
        passField.width = boxWidth;
        passField.height = Screen.lineHeight + 2;
        passField.focused = false;
        passField.bordered = true;
        passField.setMaxLength(2);
        // Fields are prefilled from the stored "caroun" and "caropass" strings.
        userField.setText(MathUtil.readString("caroun"));
        passField.setText(MathUtil.readString("caropass"));
        rememberFlag = MathUtil.readRecordByte("remember");
        if (rememberFlag == -1) {
            rememberFlag = 0;
        }
        layoutBoxes();
        // Landing height: 40 px above the panel on wide screens, else 40 px above the user field's
        // y as set a few lines up; paint later moves the fields, but limitY keeps this value.
        limitY = GameCanvas.screenWidth >= 200 ? panelY - 40 : userField.y - 40;
        focus = 0;
        menuLeft = new MenuCommand(Strings.loginLabel(), new LoginAction(this));
        menuRight = new MenuCommand("Menu", new MainMenuAction(this));
        // The remember command is built with the off label and relabelled when the stored flag is
        // 1, matching toggleRemember.
        menuOption = new MenuCommand(Strings.rememberOff(), new RetryAction(this));
        if (rememberFlag == 1) {
            menuOption.label = Strings.rememberOn();
        }
        // Until the intro ends, the left soft key offers the graphics command.
        leftCommand = new MenuCommand(Strings.graphicsLabel(), new GraphicsAction(this));
    }

    public final void onShow() {
        TerrainMidlet.onScreenChange();
        // Moves the fields off-screen again each time the screen is shown; paint puts them
        // back in place on the next frame.
        layoutBoxes();
        super.onShow();
    }

    /**
     * Opens the session to the server chosen in TerrainMidlet, sends the server index, agent text
     * and init through Analytics, and then shows a cancellable connecting dialog.
     */
    public static void connectAndNavigate() {
        Session.getInstance().connect(TerrainMidlet.serverIp, TerrainMidlet.serverPort);
        Analytics.getInstance().selectServer(TerrainMidlet.serverIndex);
        Analytics.getInstance().sendAgentInfo(agentData);
        Analytics.getInstance().sendInit();
        GameCanvas.showCancelDialog(Strings.connectMessage());
    }
    public final void startConnection() {
        // Forces state 2 and installs the same commands as the end of the intro, so the form is
        // controllable while the connection proceeds.
        state = 2;
        centerCommand = userField.command;
        leftCommand = menuLeft;
        rightCommand = menuRight;
        Session session;
        // Connects only when the session is not connected yet; otherwise it just shows the
        // logged-in message.
        if (!(session = Session.getInstance()).connected) {
            connectAndNavigate();
        } else {
            GameCanvas.showCancelDialog(Strings.loggedInMessage());
        }

        // serverIndex -1 means no server was chosen, so the list is requested before the login is
        // sent.
        if (TerrainMidlet.serverIndex == -1) {
            Analytics.getInstance().requestServerList();
        }
        // The user name is lowercased and the password sent as typed, with "2.3.0", the same
        // string paint draws in the top right corner.
        Analytics.getInstance().login(userField.getText().toLowerCase(), passField.getText(), "2.3.0");
    }

    public final void update() {
        // scroll must never pass 0, the panel's resting position, or the translate in paint
        // would move the scene below its layout.
        if (scroll > 0) {
            scroll = 0;
        }
        if (fireHeld) {
            slowdown = 15;
        } else {
            slowdown = 0;
        }
        switch (state) {
            // States 0 and 1 only move the background layers.
            case 0: // '\0'
                ParallaxBackground.updateLayers();
                break;

            case 1: // '\001'
                ParallaxBackground.updateLayers();
                break;

            case 2: // '\002'
            case 3: // '\003'
                // Intro animation: runs until the hero drops onto the login panel
                if (running) {
                    for (int i = 0; i < 4; i++) {
                        // Even layers move twice as fast as odd ones; a layer that is fully off
                        // the left edge restarts at screenWidth + 50.
                        bgX[i] += bgSpeed[i] * (2 - i % 2) - slowdown;
                        bgY[i] += bgAccel[i] * (2 - i % 2);
                        if (bgX[i] + ParallaxBackground.layers[i % 2].getWidth() < 0) {
                            bgX[i] = GameCanvas.screenWidth + 50;
                        }
                    }
                    // imgBase moves right 2 px a frame, or 17 with fireHeld.
                    runX += 2 + slowdown;
                    // Arrow 0 starts once runX reaches half the width minus 10; at width 240 that
                    // is 110, reached after 105 frames from -100 without fireHeld.
                    if (runX >= (GameCanvas.screenWidth / 2) - 10) {
                        hitX[0] -= 10 + slowdown;
                        if (!hitLeft) {
                            BattleScreen.particleSystem.emit(hitX[0] + 20, hitY[0] + 5, (byte) 19);
                        }
                    }
                    // Arrow 1 moves only while it is right of -15 and runX has passed a third of
                    // the width.
                    if (hitX[1] > -15 && runX > GameCanvas.screenWidth / 3) {
                        hitX[1] -= 12 + slowdown;
                        if (!hitRight && slowdown == 0) {
                            BattleScreen.particleSystem.emit(hitX[1] + 20, hitY[1] + 5, (byte) 19);
                        }
                    }
                    // Before arrow 0 hits, the hero follows runX plus the sway, and the line end
                    // tracks him 40 px above jumpY.
                    if (!hitLeft) {
                        heroX = runX + shakeOffset;
                        lineX = heroX - 1;
                        lineY = jumpY - 40;
                        animFrame++;
                        if (animFrame == 30) {
                            animFrame = 0;
                        }
                        if (GameCanvas.frameTick % 2 == 0) {
                            if (animFrame <= 15) {
                                shakeOffset--;
                            } else {
                                shakeOffset++;
                            }
                        }
                    }
                    // Arrow 1 hits once it is on screen and within 80 px right of runX; the effect
                    // and six particles, dx random up to j + 1 and dy in -8..-5, mark the hit, the
                    // particles only without fireHeld.
                    if (hitX[1] <= GameCanvas.screenWidth && runX >= 0 && hitX[1] <= runX + 80 && !hitRight) {
                        hitRight = true;
                        new Effect(runX + 80, runY, (byte) 0);
                        if (slowdown == 0) {
                            for (int j = 0; j < 6; j++) {
                                int dx = MathUtil.randomUpTo(j + 1);
                                int dy = MathUtil.randomRange(-8, -5);
                                BattleScreen.particleSystem.emit(runX + 80, runY, dx, dy, (byte) 3);
                            }
                        }
                    }
                    // Arrow 0 hits when it passes runX - 12; this block then runs every later
                    // frame because hitX[0] keeps decreasing, making the hero fall.
                    if (hitX[0] <= GameCanvas.screenWidth && runX >= 0 && hitX[0] <= runX - 12) {
                        if (!hitLeft) {
                            hitLeft = true;
                            new Effect(lineX, lineY, (byte) 0);
                            if (slowdown == 0) {
                                for (int j = 0; j < 6; j++) {
                                    int dx = MathUtil.randomUpTo(j + 1);
                                    int dy = MathUtil.randomRange(-8, -5);
                                    BattleScreen.particleSystem.emit(lineX, lineY, dx, dy, (byte) 3);
                                }

                            }
                        }
                        if (hitLeft) {
                            // The hero drifts left until he reaches half the width minus 10.
                            heroX -= 2 + slowdown / 3;
                        }
                        if (heroX <= (GameCanvas.screenWidth / 2) - 10) {
                            heroX = (GameCanvas.screenWidth / 2) - 10;
                        }
                        // Falling speeds up: without fireHeld accel goes 1, 2, 3, 4, so jumpY
                        // grows by 0, 1, 1, 2, while the layers rise 2 px a frame.
                        accel += 1 + slowdown;
                        jumpY += accel / 2 + slowdown;
                        for (int i = 0; i < bgY.length; i++) {
                            bgY[i] -= 2 + slowdown;
                        }

                        // scroll moves toward 0 only when sprites is empty or fireHeld is on.
                        if (BattleScreen.sprites.size() == 0 || slowdown != 0) {
                            scroll += (accel / 2) + 2 + slowdown;
                        }
                        if (scroll > 0) {
                            scroll = 0;
                        }
                        lineX = (runX + shakeOffset) - 1;
                        // Landing: jumpY is clamped to 10 px below limitY, the intro ends, scroll
                        // snaps to 0 and the form commands are installed; the first bounce frame
                        // then pulls jumpY back to limitY.
                        if (jumpY > limitY + 10) {
                            jumpY = limitY + 10;
                            running = false;
                            slideActive = true;
                            fireHeld = false;
                            pending = true;
                            scroll = 0;
                            centerCommand = userField.command;
                            rightCommand = menuRight;
                            leftCommand = menuLeft;
                        }
                    }
                    // This break leaves the switch, so during the intro the bounce, clouds and
                    // field updates below are skipped, while the particle and sprite updates after
                    // the switch still run.
                    break;
                }
                if (pending) {
                    counter++;
                    if (counter == 20) {
                        counter = 0;
                        pending = false;
                        // Twenty frames after landing, a trail runs from the top right corner to
                        // beside the logo.
                        BattleScreen.particleSystem.addTrail(GameCanvas.screenWidth, 0, (GameCanvas.screenWidth / 2) + 45, userField.y - 50, 0);
                        if (!fireHeld) {
                            new Effect((GameCanvas.screenWidth / 2) + 40, userField.y - 80, (byte) 0);
                            new Effect((GameCanvas.screenWidth / 2) + 40, userField.y - 50, (byte) 0);
                            new Effect((GameCanvas.screenWidth / 2) + 40, userField.y - 20, (byte) 0);
                        }
                        for (int i = 0; i < 6; i++) {
                            BattleScreen.particleSystem.emit((GameCanvas.screenWidth / 2) + 40, userField.y - 50, MathUtil.randomUpTo(i + 1), MathUtil.randomRange(-8, -5), (byte) 3);
                        }

                        for (int i = 0; i < 6; i++) {
                            // The second burst negates dx, so the two sets of six particles spread
                            // in opposite directions.
                            BattleScreen.particleSystem.emit((GameCanvas.screenWidth / 2) + 40, userField.y - 50, -MathUtil.randomUpTo(i + 1), MathUtil.randomRange(-8, -5), (byte) 2);
                        }

                        showHint = false;
                    }
                }
                if (slideActive) {
                    velocity += 3;
                    jumpY += velocity;
                    if (jumpY > limitY) {
                        jumpY = limitY;
                        velocity = -bounceDamp;
                        bounceDamp -= 4;
                    }
                }
                ParallaxBackground.updateLayers();
                ParallaxBackground.updateClouds();
                userField.update();
                passField.update();
                if (soundOn) {
                    progress += 2;
                    if (progress > maxProgress) {
                        progress = maxProgress;
                    }
                }
                break;
        }
        // Particles and effects advance every frame in every state.
        BattleScreen.particleSystem.update();
        for (int i = 0; i < BattleScreen.sprites.size(); i++) {
            ((Effect) BattleScreen.sprites.elementAt(i)).update();
        }

    }

    public final void handleKey(int i) {
        // Keys reach a field only when no popup is open; any focus other than 0, including 2,
        // sends them to the password field.
        if (GameCanvas.popup == null) {
            if (focus == 0) {
                userField.handleKey(i);
            } else {
                passField.handleKey(i);
            }
        }
    }

    /**
     * Flips the remember flag, updates its command label and saves it under "remember".
     */
    public final void toggleRemember() {
        if (rememberFlag == 0) {
            rememberFlag = 1;
            menuOption.label = Strings.rememberOn();
        } else {
            rememberFlag = 0;
            menuOption.label = Strings.rememberOff();
        }
        MathUtil.saveInt("remember", rememberFlag);
    }

    public final void paint(Graphics g) {
        // Panel is 184 px wide, or 152 when the screen is 184 px or narrower, and is centred; at
        // width 240, panelX is 28 and both fields start at x 98.
        int panelWidth = 184;
        if (184 >= GameCanvas.screenWidth) {
            panelWidth = 152;
        }
        panelX = (GameCanvas.screenWidth / 2) - panelWidth / 2;
        userField.x = panelX + 70;
        userField.y = panelY + 25;
        passField.x = panelX + 70;
        passField.y = panelY + 50;
        // On pointer devices the password field sits 10 px lower, matching the 20 px taller box
        // drawn below.
        if (GameCanvas.hasPointer) {
            passField.y = panelY + 60;
        }
        switch (state) {
            case 0: // '\0'
                Background.draw(g);
                Screen.drawBackground(g);
                int textY = GameCanvas.halfHeight - 38;
                TextRenderer.font.drawString(g, Strings.soundLabel(), GameCanvas.halfWidth, textY, 2);
                TextRenderer.font.drawString(g, ServerNames.names[BattleScreen.gameMode], GameCanvas.halfWidth, textY + 18, 2);
                // Transforms 4 and 7 are Sprite mirror-rotate-270 and mirror-rotate-90, so the two
                // arrows face opposite ways; frameTick % 3 shifts each 0..2 px toward the centre.
                g.drawRegion(BattleScreen.toggleImages[3], 0, 0, 13, 11, 4, (GameCanvas.halfWidth - 30) + GameCanvas.frameTick % 3, textY + 27, 3);
                g.drawRegion(BattleScreen.toggleImages[3], 0, 0, 13, 11, 7, (GameCanvas.halfWidth + 30) - GameCanvas.frameTick % 3, textY + 27, 3);
                break;

            case 1: // '\001'
                Background.draw(g);
                Screen.drawBackground(g);
                int labelY = GameCanvas.halfHeight - 38;
                TextRenderer.font.drawString(g, Strings.volumeLabel(), GameCanvas.halfWidth, labelY, 2);
                TextRenderer.font.drawString(g, (new StringBuffer()).append(soundVolume).append("%").toString(), GameCanvas.halfWidth, labelY + 18, 2);
                g.drawRegion(BattleScreen.toggleImages[3], 0, 0, 13, 11, 4, (GameCanvas.halfWidth - 30) + GameCanvas.frameTick % 3, labelY + 27, 3);
                g.drawRegion(BattleScreen.toggleImages[3], 0, 0, 13, 11, 7, (GameCanvas.halfWidth + 30) - GameCanvas.frameTick % 3, labelY + 27, 3);
                // imgBpa is drawn only on screens wider than 200 px.
                if (GameCanvas.screenWidth > 200) {
                    g.drawImage(imgBpa, GameCanvas.halfWidth, 10, 3);
                }
                break;

            case 2: // '\002'
            case 3: // '\003'
                g.translate(0, -scroll);
                if (running) {
                    g.setColor(6606845);
                    // The rectangle starts at y = scroll so that, after the translate, it covers
                    // exactly the visible screen.
                    g.fillRect(0, scroll, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(7612928);
                    for (int i = 0; i < 4; i++) {
                        g.drawImage(ParallaxBackground.layers[i % 2], bgX[i], bgY[i] - 1500, 0);
                    }

                    for (int i = 0; i < 7; i++) {
                        int y;
                        // A cloud is drawn, and moved, only while its y band lies between 50 px
                        // above the view and its bottom edge.
                        if ((y = -1200 + i * 120) >= scroll - 50 && y <= scroll + GameCanvas.screenHeight) {
                            g.drawImage(ParallaxBackground.layers[0], cloudX[i], y, 0);
                            cloudX[i] += 1 + slowdown;
                        }
                    }

                    for (int i = 0; i < 7; i++) {
                        int y;
                        if ((y = -1100 + i * 200) >= scroll - 50 && y <= scroll + GameCanvas.screenHeight) {
                            // Bushes shift by 4 px per index and move only on even frameTicks.
                            g.drawImage(ParallaxBackground.layers[1], (bushX[i] + (i << 2)) - 90, y, 0);
                            if (GameCanvas.frameTick % 2 == 0) {
                                bushX[i] += 1 + slowdown;
                            }
                        }
                    }

                    for (int i = 0; i < 4; i++) {
                        int y;
                        if ((y = -700 + i * 300) >= scroll - 50 && y <= scroll + GameCanvas.screenHeight) {
                            g.drawImage(Background.hillImage, hillX[i] - 50, y, 0);
                        }
                    }

                    // Two lines join imgBase, 48 px below its centre, to the point above the hero.
                    g.drawLine(runX - 5, runY + 48, lineX, lineY);
                    g.drawLine(runX + 5, runY + 48, lineX, lineY);
                    g.drawImage(imgBase, runX, runY, 3);
                    // Anchor 17 is top with horizontal centre, so the canopy sits 39 px above
                    // jumpY; it and arrow 0 disappear once arrow 0 hits, and arrow 1 once it hits.
                    if (!hitLeft) {
                        g.drawImage(Background.canopyImage, heroX, jumpY - 39, 17);
                        g.drawRegion(imgArrow, 0, 0, 15, 15, 2, hitX[0], hitY[0], 0);
                    }
                    if (!hitRight) {
                        g.drawRegion(imgArrow, 0, 0, 15, 15, 2, hitX[1], hitY[1], 0);
                    }
                }
                // The rest is drawn both during and after the intro; after landing scroll is 0, so
                // the translate no longer moves it.
                Background.draw(g);
                ParallaxBackground.drawClouds(g);
                Background.drawForeground(g);
                TextRenderer.boldFont.drawString(g, "2.3.0", GameCanvas.screenWidth - 2, 2, 1);
                // Box style 4 on screens 200 px or wider, otherwise 3.
                int boxStyle = GameCanvas.screenWidth >= 200 ? 4 : 3;
                int boxHeight = GameCanvas.hasPointer ? 120 : 100;
                Screen.drawBox(g, panelY, boxStyle, boxHeight, "");
                g.drawImage(imgHero, heroX, jumpY, 3);
                g.drawImage(BattleScreen.logoImage, (GameCanvas.screenWidth / 2) + 50, userField.y - 50, 3);
                if (showHint) {
                    g.drawImage(Background.hintImage, (GameCanvas.screenWidth / 2) + 20, userField.y - 95, 0);
                    g.drawImage(Background.hintImage, (GameCanvas.screenWidth / 2) + 25, userField.y - 70, 0);
                    g.drawImage(Background.hintImage, (GameCanvas.screenWidth / 2) + 17, userField.y - 63, 0);
                }
                // panelY - screenHeight cancels out, so this is (-panelY - commandBarHeight)/21, a
                // negative count whenever panelY and commandBarHeight are positive; the loop then
                // draws one column tile, for i = 0, if any.
                int tileCount = (((GameCanvas.screenHeight - panelY) - GameCanvas.screenHeight) - Screen.commandBarHeight) / 21;
                for (int i = 0; i < tileCount + 1; i++) {
                    g.drawImage(Background.columnImage, userField.x + 65, panelY + GameCanvas.screenHeight + i * 21, 0);
                }

                BattleScreen.particleSystem.paint(g);
                for (int i = 0; i < BattleScreen.sprites.size(); i++) {
                    ((Effect) BattleScreen.sprites.elementAt(i)).paint(g);
                }

                // Field labels are drawn 59 px left of each field.
                TextRenderer.font.drawString(g, (new StringBuffer()).append(Strings.userLabel()).append(":").toString(), userField.x - 59, userField.y + 4, 0);
                userField.paint(g);
                // Resets the clip to the full screen before the password label is drawn.
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                TextRenderer.font.drawString(g, (new StringBuffer()).append(Strings.passLabel()).append(":").toString(), passField.x - 59, passField.y + 4, 0);
                int narrowShift = GameCanvas.screenWidth >= 200 ? 0 : 30;
                int pointerShift = GameCanvas.hasPointer ? 0 : 10;
                // Remember label with its icon 30 px to the right; the icon's source row is 16 *
                // rememberFlag, so 0 shows the top row and 1 the next, and narrow screens shift it
                // 30 px left and non-pointer devices 10 px up.
                TextRenderer.font.drawString(g, Strings.rememberOff(), (panelX + 120) - narrowShift, (passField.y + 35) - pointerShift, 0);
                g.drawRegion(imgRemember, 0, 16 * rememberFlag, 18, 16, 0, ((panelX + 120) - narrowShift) + 30, (passField.y + 35) - pointerShift, 0);
                passField.paint(g);
                if (soundOn) {
                    GameCanvas.dialog.setMessage((new StringBuffer()).append(Strings.progressLabel()).append(" ").append(progress).append("%").toString(), null, null, null);
                }
                // Overlay list: rows are 20 px apart from screen centre and the highlight follows
                // selectedIdx; with 3 names and height 320, rows sit at 160, 180, 200 and the
                // heading at 160 - 30 - 10 = 120.
                if (state == 3) {
                    g.translate(0, 0);
                    g.setColor(56064);
                    g.fillRect(0, GameCanvas.screenHeight / 2 - 3, GameCanvas.screenWidth, Unit.stringCache == null ? Screen.lineHeight : Screen.lineHeight * Unit.stringCache.length);
                    g.setColor(16767817);
                    g.fillRect(0, GameCanvas.screenHeight / 2 + selectedIdx * 20 - 3, GameCanvas.screenWidth, Screen.lineHeight);
                    if (Unit.stringCache != null) {
                        TextRenderer.font.drawString(g, "Ch\u1ECDn m\u00E1y ch\u1EE7", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2 - (Unit.stringCache.length * 20) / 2) - 10, 3);
                        for (int i = 0; i < Unit.stringCache.length; i++) {
                            TextRenderer.smallFont.drawString(g, Unit.stringCache[i], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + i * 20, 3);
                        }

                    } else {
                        TextRenderer.font.drawString(g, "Ch\u1ECDn m\u00E1y ch\u1EE7", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2 - 10) - 10, 3);
                        TextRenderer.smallFont.drawString(g, "<Ch\u01B0a c\u00F3 th\u00F4ng tin>", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
                    }
                }
                break;
        }
        super.paint(g);
    }

    /**
     * Each focus value sets which field is focused and which commands show; focus 2 clears the
     * centre command and puts the remember option on the left key.
     */
    private void updateMenuFocus() {
        if (focus == 0) {
            userField.focused = true;
            passField.focused = false;
            centerCommand = userField.command;
            leftCommand = menuLeft;
        }
        if (focus == 1) {
            userField.focused = false;
            passField.focused = true;
            centerCommand = passField.command;
            leftCommand = menuLeft;
        }
        if (focus == 2) {
            userField.focused = false;
            passField.focused = false;
            centerCommand = null;
            leftCommand = menuOption;
        }
    }

    public final void handleInput() {
        switch (state) {
            case 0: // '\0'
                // Keys 4 and 6 cycle the graphics mode through 0..2 with wrap-around, matching the
                // three names indexed in paint.
                if (GameCanvas.keyDown[4]) {
                    if (++BattleScreen.gameMode > 2) {
                        BattleScreen.gameMode = 0;
                    }
                    Screen.playClick();
                }
                if (GameCanvas.keyDown[6]) {
                    if (--BattleScreen.gameMode < 0) {
                        BattleScreen.gameMode = 2;
                    }
                    Screen.playClick();
                }
                if (GameCanvas.pointerReleased) {
                    // Taps on the 50 px squares left and right of centre set the same key flags,
                    // after this call's checks, so this call does not act on them.
                    if (GameCanvas.pointerInRect(GameCanvas.halfWidth - 50, GameCanvas.halfHeight - 25, 50, 50)) {
                        GameCanvas.keyDown[4] = true;
                    }
                    if (GameCanvas.pointerInRect(GameCanvas.halfWidth, GameCanvas.halfHeight - 25, 50, 50)) {
                        GameCanvas.keyDown[6] = true;
                    }
                }
                break;

            case 1: // '\001'
                if (GameCanvas.keyDown[4]) {
                    // Volume moves in steps of 10, lowered only while above 0 and raised only
                    // while below 100.
                    if (soundVolume > 0) {
                        soundVolume -= 10;
                    }
                    Screen.playClick();
                }
                if (GameCanvas.keyDown[6]) {
                    if (soundVolume < 100) {
                        soundVolume += 10;
                    }
                    Screen.playClick();
                }
                break;

            case 2: // '\002'
                // Form input is accepted only after landing; keys 2 and 8 move focus up and down
                // with wrap-around.
                if (slideActive) {
                    if (GameCanvas.keyDown[2]) {
                        focus--;
                        if (focus < 0) {
                            focus = 2;
                        }
                        updateMenuFocus();
                        Screen.playClick();
                    }
                    if (GameCanvas.keyDown[8]) {
                        focus++;
                        if (focus > 2) {
                            focus = 0;
                        }
                        Screen.playClick();
                        updateMenuFocus();
                    }
                    if (GameCanvas.pointerReleased) {
                        // The remember tap target is a 30 px square near the icon, offset by the
                        // current sway.
                        if (GameCanvas.pointerInRect((panelX + 140) - shakeOffset, passField.y + 28, 30, 30)) {
                            toggleRemember();
                        }
                        // The first tap on a field focuses it; a tap on the field already focused
                        // opens it for editing.
                        if (GameCanvas.pointerInRect(userField.x, userField.y, userField.width, userField.height)) {
                            if (focus != 0) {
                                focus = 0;
                            } else {
                                userField.open();
                            }
                            updateMenuFocus();
                        }
                        if (GameCanvas.pointerInRect(passField.x, passField.y, passField.width, passField.height)) {
                            if (focus != 1) {
                                focus = 1;
                            } else {
                                passField.open();
                            }
                            updateMenuFocus();
                        }
                    }
                }
                // During the intro key 13 turns on fireHeld; after it, a set fireHeld returns
                // early and skips super.handleInput.
                if (running) {
                    if (GameCanvas.keyDown[13]) {
                        fireHeld = true;
                        Screen.playClick();
                    }
                } else if (fireHeld) {
                    return;
                }
                break;

            case 3: // '\003'
                if (Unit.stringCache != null) {
                    if (GameCanvas.keyDown[8]) {
                        Screen.playClick();
                        selectedIdx++;
                        if (selectedIdx > Unit.stringCache.length - 1) {
                            selectedIdx = 0;
                        }
                    } else if (GameCanvas.keyDown[2]) {
                        Screen.playClick();
                        selectedIdx--;
                        if (selectedIdx < 0) {
                            selectedIdx = Unit.stringCache.length - 1;
                        }
                    }
                    // A tap counts only when the pointer moved less than 10 px vertically; the row
                    // is (pointerY - screenHeight / 2) / 20, so with height 320 a tap at 205 gives
                    // row 2, and division truncating toward zero maps taps up to 19 px above
                    // centre to row 0.
                    if (GameCanvas.pointerReleased && Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10) {
                        int i = (GameCanvas.pointerY - GameCanvas.screenHeight / 2) / 20;
                        // Tapping the row that is already selected runs the left command's action
                        // before the index is reassigned and clamped.
                        if (i == selectedIdx && leftCommand != null) {
                            leftCommand.action.run();
                        }
                        selectedIdx = i;
                        if (selectedIdx < 0) {
                            selectedIdx = 0;
                        }
                        if (selectedIdx > Unit.stringCache.length - 1) {
                            selectedIdx = Unit.stringCache.length - 1;
                        }
                    }
                }
                break;
        }
        super.handleInput();
    }

    /**
     * Parks the user field left of the screen and the password field right of it, each edgeOffset
     * px past the edge.
     */
    private void layoutBoxes() {
        userField.x = -edgeOffset;
        passField.x = GameCanvas.screenWidth + edgeOffset;
    }

    /**
     * Resets progress to 0 and maxProgress to 15, reads /agent.txt as UTF-8 text and loads the
     * remember and bpa images. A missing resource gives a null stream, whose NullPointerException
     * is caught like any read failure and leaves agentData "". An IOException on the first image
     * skips the second; imgBase and imgArrow take whatever Background and GameEntity hold when
     * this runs.
     */
    public static void cinitclone() {
        progress = 0;
        maxProgress = 15;
        loaded = false;
        InputStream inputStream = "".getClass().getResourceAsStream("/agent.txt");
        try {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            agentData = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            agentData = "";
        }
        try {
            imgRemember = Image.createImage("/map/remember.png");
            imgBpa = Image.createImage("/bpa.png");
        } catch (IOException ioexception) {
        }
        imgBase = Background.baseImage;
        imgArrow = GameEntity.rocketImage;
    }

    /**
     * Resets every static field to null, zero or false; afterwards maxProgress and agentData stay
     * empty until cinitclone runs again, and imgHero is set again only by the constructor.
     */
    public static void clears() {
        instance = null;
        LoginScreen.imgHero = null;
        LoginScreen.imgBase = null;
        LoginScreen.imgArrow = null;
        soundOn = false;
        LoginScreen.progress = 0;
        LoginScreen.maxProgress = 0;
        loaded = false;
        LoginScreen.rememberFlag = 0;
        LoginScreen.soundVolume = 0;
        LoginScreen.imgRemember = null;
        LoginScreen.imgBpa = null;
        LoginScreen.agentData = null;
    }

    static {
        // Runs once at class initialisation: Static.regClass(25) first, then cinitclone to set the
        // static values and images.
        Static.regClass(25);
        cinitclone();
    }
}
