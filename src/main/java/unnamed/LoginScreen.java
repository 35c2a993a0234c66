/*
 * Runs the login screen through four states. States 0 and 1 pick a graphics mode and a sound
 * volume. In state 2 an intro animation plays, with the camera scrolling down from high in the sky
 * and two icons sliding in to hit a figure. A panel then drops and bounces into place under the
 * username and password boxes. State 3 overlays a server list. update() advances the animation and
 * effects, paint() draws the frame for the current state, and handleKeys() changes focus, options
 * or the selected server. They share the position, speed and flag fields, and the static fields
 * hold resources and settings that clears() resets.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen extends BaseScreen
{

    public static LoginScreen instance;
    public ChatBox userBox;
    public ChatBox passBox;
    /**
     * 0 selects the username box, 1 the password box and 2 the remember option; updateFocus() maps
     * each value to box activity and soft keys.
     */
    int focus;
    /**
     * Horizontal distance used by layoutFields() to park the two boxes off opposite screen edges.
     */
    private int boxOffset;
    private int boxWidth;
    private static Image pointerImage;
    private static Image heroImage;
    private static Image iconImage;
    private int heroX;
    private int heroY;
    private int panelY;
    private int fighterX;
    /**
     * Resting y of the dropping panel. The intro stops at panelLimit + 10, and the bounce later
     * settles at panelLimit.
     */
    private int panelLimit;
    private int menuX;
    private int hitX;
    private int hitY;
    /**
     * While set, update() raises progress by 2 per frame up to maxProgress, and paint() shows it
     * as a percentage in the shared dialog.
     */
    public static boolean showProgress;
    public static int progress;
    public static int maxProgress;
    /**
     * 0 is the graphics option, 1 the sound option, 2 the login form with its intro animation, and
     * 3 the server list drawn over the form.
     */
    public byte state;
    /**
     * True while the intro sequence runs; cleared when the panel reaches panelLimit + 10, which
     * also sets dropping and finished.
     */
    public boolean animating;
    /**
     * When set, speedBoost becomes 15 so every animated step moves faster.
     */
    public boolean fastForward;
    private boolean dropping;
    public static boolean initialized;
    String message;
    private int panelOffset;
    /**
     * Vertical camera offset. It starts at -1500 and rises toward 0 during the intro, and paint()
     * translates by -scrollY so world y values in that range come into view.
     */
    private int scrollY;
    MenuItem loginButton;
    MenuItem menuButton;
    private MenuItem rememberButton;
    /**
     * Index into ServerList.names, drawn as a highlight row 20 pixels apart in state 3.
     */
    int serverIndex;
    private int speedX;
    /**
     * Vertical speed of the bounce: grows by 3 per frame and is set to -bounceSpeed on each
     * landing.
     */
    private int fallSpeed;
    /**
     * Bounce strength, lowered by 4 on each landing: 17, 13, 9, 5, 1, after which landings no
     * longer push the panel upward.
     */
    private int bounceSpeed;
    /**
     * Horizontal sway added to the fighter's x. frame cycles 0 to 29 and wobble falls during
     * frames 0 to 15 and rises otherwise, changing only on even ticks.
     */
    private int wobble;
    private int frame;
    /**
     * Set once the first sliding icon has reached the fighter; it then stops the fighter's sway
     * and its trail of effects.
     */
    private boolean leftHit;
    /**
     * Set once the second sliding icon has reached the figure at heroX + 80.
     */
    private boolean rightHit;
    /**
     * Raised when the intro ends. After 20 more updates it triggers a burst, sprites and particles
     * once, then clears itself.
     */
    private boolean finished;
    /**
     * x positions of the two sliding icons. Both start just past the right edge and move left by
     * 10 and 12 pixels per frame plus speedBoost.
     */
    private int spriteX[];
    private int spriteY[];
    private int speedBoost;
    private int timer;
    /**
     * x offsets of seven clouds. A cloud only moves while it is inside the visible band.
     */
    private int cloudX[];
    private int hillX[];
    private int treeX[];
    /**
     * 1 when the remember option is on and 0 otherwise. It is persisted under "remember" and
     * selects the 16-pixel row of rememberIcon that is drawn.
     */
    public static int rememberFlag;
    private boolean showHint;
    /**
     * bgX, bgY, bgSpeed and bgScroll describe four background images that drift left and wrap
     * round past the right edge.
     */
    private int bgX[];
    private int bgY[];
    private int bgSpeed[];
    private int bgScroll[];
    /**
     * Sound volume in percent, changed in steps of 10 in state 1.
     */
    public static int volume;
    private static Image rememberIcon;
    private static Image hintImage;
    /**
     * Text of the /agent.txt resource, passed to NetManager.setAgent when logging in.
     */
    private static String agentData;

    static 
    {
        // The class is registered with Static under 25 before the static fields are initialised.
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Resets the progress fields and reloads the agent text and the two images. It is called from
     * the static initialiser, and it can be called again to refill what clears() emptied.
     */
    public static void cinitclone()
    {
        progress = 0;
        maxProgress = 15;
        initialized = false;
        String s = "";
        InputStream inputstream = s.getClass().getResourceAsStream("/agent.txt");
        try
        {
            // When /agent.txt is missing, the stream is null and available() throws inside this
            // try, so agentData falls back to an empty string.
            byte abyte0[] = new byte[inputstream.available()];
            inputstream.read(abyte0);
            inputstream.close();
            agentData = new String(abyte0, "UTF-8");
        }
        catch (Exception exception) {
            agentData = "";
        }
        // If an image fails to load, the IOException is ignored and the field keeps its previous
        // value.
        try {
            rememberIcon = Image.createImage("/map/remember.png");
            hintImage = Image.createImage("/bpa.png");
        }
        catch (IOException _ex) {
        }
        heroImage = ImageBank.heroImage;
        iconImage = ImageBank22.projectileImage;
    }
    
        /**
         * Sets up the intro scene and restores the saved settings. The intro scene covers the
         * background, cloud, hill and tree positions, the camera starting at -1500, and the
         * sliding icons. The saved settings are volume, graphics mode, RGB drawing, the last
         * username and password, and the remember flag. It then sizes and places the two input
         * boxes and creates the soft-key items.
         */
        public LoginScreen()
    {
        message = "";
        bgY = (new int[] {
            40, 70, 90, 160
        });
        bgSpeed = (new int[] {
            -5, -3, -4, -3
        });
        // The camera starts 1500 pixels above its final position; update() raises it toward 0.
        scrollY = -1500;
        fallSpeed = 0;
        bounceSpeed = 17;
        spriteX = (new int[] {
            MainCanvas.width + 15, MainCanvas.width + 15
        });
        spriteY = new int[2];
        cloudX = (new int[] {
            -50, 0, 30, MainCanvas.width / 2, MainCanvas.width - 10, MainCanvas.width + 20, 100
        });
        hillX = (new int[] {
            MainCanvas.width / 2 - 20, 50, MainCanvas.width / 2 + 40, 100, MainCanvas.width - 40, MainCanvas.width - 10, 100
        });
        treeX = (new int[] {
            MainCanvas.width - 80, MainCanvas.width / 2, MainCanvas.width / 2 - 50, 30
        });
        showHint = true;
        bgX = (new int[] {
            MainCanvas.width, MainCanvas.width + 100, MainCanvas.width - 10, MainCanvas.width + 50
        });
        bgScroll = new int[4];
        volume = MathUtil.loadByte("sound");
        // When the stored volume is zero or negative, the volume defaults to 50 and is then
        // applied.
        if(volume <= 0)
        {
            volume = 50;
            Hud.setVolume(0);
        }
        Hud.setVolume(volume);
        state = 0;
        animating = true;
        pointerImage = GameScreen.logoImage;
        if(GameScreen.hud == null)
            GameScreen.hud = new EffectPlayer();
        GameScreen.hud.addEffect(-100, -100, (byte)19);
        GameScreen.sprites = new Vector<>();
        new Sprite(-100, -100, (byte)0);
        // Restores the graphics mode; -1 is treated as unset and replaced by mode 0.
        GameScreen.mode = (byte)MathUtil.loadByte("graphic");
        if(GameScreen.mode == -1)
            GameScreen.mode = 0;
        Hazard.drawRgb = MathUtil.loadByte("drawRGB") == 0;
        // Wide screens (200 px or more) also leave room for the bottom bar above the 125-pixel
        // panel.
        panelOffset = MainCanvas.width >= 200 ? MainCanvas.height - BaseScreen.bottomBarHeight - 125:MainCanvas.height - 125;
        heroX = -100;
        heroY = scrollY + 60;
        fighterX = -100;
        panelY = heroY + 120;
        spriteY[0] = panelY - 39;
        // The second icon starts high above, near the camera's starting offset of -1500, and
        // travels with the first part of the scroll.
        spriteY[1] = -1450;
        GameMap.viewHeight = MainCanvas.height;
        // Box width is the screen width minus 30, clamped to 70..99, and forced to 70 on screens
        // under 200 px. Example: width 240 gives 210, clamped to 99.
        boxWidth = MainCanvas.width - 30;
        if(boxWidth < 70)
            boxWidth = 70;
        if(boxWidth > 99)
            boxWidth = 99;
        if(MainCanvas.width < 200)
            boxWidth = 70;
        // The shift binds looser than the minus, so this is (width - boxWidth) / 2; for width 240
        // it is (240 - 99) >> 1 = 70, plus 29 gives 99.
        boxOffset = MainCanvas.width - boxWidth >> 1;
        boxOffset += 29;
        userBox = new ChatBox();
        userBox.y = MainCanvas.centerY - lineHeight - 9;
        userBox.width = boxWidth;
        userBox.height = lineHeight + 2;
        userBox.active = true;
        userBox.showBorder = true;
        userBox.setInputType(3);
        passBox = new ChatBox();
        passBox.y = MainCanvas.centerY - 4;
        passBox.width = boxWidth;
        passBox.height = lineHeight + 2;
        passBox.active = false;
        passBox.showBorder = true;
        passBox.setInputType(2);
        // The boxes are prefilled from the strings stored under "caroun" and "caropass".
        userBox.setText(MathUtil.loadString("caroun"));
        passBox.setText(MathUtil.loadString("caropass"));
        rememberFlag = MathUtil.loadByte("remember");
        if(rememberFlag == -1)
            rememberFlag = 0;
        layoutFields();
        // On narrow screens the panel stops 40 pixels above the username box's initial y instead
        // of 40 above panelOffset.
        panelLimit = MainCanvas.width >= 200 ? panelOffset - 40:userBox.y - 40;
        focus = 0;
        loginButton = new MenuItem(Texts.login(), new LoginAction(this));
        menuButton = new MenuItem("Menu", new MenuAction(this));
        rememberButton = new MenuItem(Texts.remember(), new RememberAction(this));
        if(rememberFlag == 1)
            rememberButton.label = Texts.remembered();
        okCommand = new MenuItem(Texts.ok(), new OkAction(this));
    }

    /**
     * Refreshes through TerrainMidlet and parks the boxes off screen before the base class handles
     * entry.
     */
    public final void onEnter()
    {
        TerrainMidlet.refresh();
        layoutFields();
        super.onEnter();
    }

    /**
     * Points the session at TerrainMidlet's host and port and sets the server id and agent text on
     * NetManager. It then sends the client information and shows a connecting notice.
     */
    public static void sendLogin()
    {
        SessionManager session = SessionManager.getInstance();
        session.setServer(TerrainMidlet.host, TerrainMidlet.port);
        NetManager.getInstance().setServerId(TerrainMidlet.serverId);
        NetManager.getInstance().setAgent(agentData);
        NetManager.getInstance().sendClientInfo();
        MainCanvas.showInfo(Texts.connecting());
    }

    /**
     * Returns to the login form with its soft keys, opens the connection only if the session is
     * not already connected, and asks for a server id when none is known (-1). It then sends the
     * username, lowercased, with the password and the "2.3.0" string.
     */
    public final void connect()
    {
        state = 2;
        centerCommand = userBox.inputField;
        okCommand = loginButton;
        menuCommand = menuButton;
        SessionManager session = SessionManager.getInstance();
        if(!session.connected)
            sendLogin();
        else
            MainCanvas.showInfo(Texts.alreadyConnected());
        if(TerrainMidlet.serverId == -1)
            NetManager.getInstance().requestServerId();
        NetManager.getInstance().login(userBox.text().toLowerCase(), passBox.text(), "2.3.0");
    }

    /**
     * Advances one frame. States 0 and 1 only animate particles. States 2 and 3 run the intro
     * while animating is set, then the timed finishing effects and the bounce. The shared effect
     * player and every sprite are updated in every state.
     */
    public final void update()
    {
        if(scrollY > 0)
            scrollY = 0;
        if(fastForward)
            speedBoost = 15;
        else
            speedBoost = 0;
        switch(state)
        {
        default:
            break;

        case 0: // '\0'
        case 1: // '\001'
            Particles.update();
            break;

        case 2: // '\002'
        case 3: // '\003'
            if(animating)
            {
                for(int i = 0; i < 4; i++)
                {
                    // Even-indexed images move twice their speed and odd ones once. Example:
                    // bgSpeed[0] = -5 moves 10 px left per frame without fast-forward.
                    bgX[i] += bgSpeed[i] * (2 - i % 2) - speedBoost;
                    bgY[i] += bgScroll[i] * (2 - i % 2);
                    // When an image has fully left the left edge, it reappears 50 px past the
                    // right edge.
                    if(bgX[i] + Particles.images[i % 2].getWidth() < 0)
                        bgX[i] = MainCanvas.width + 50;
                }

                heroX += 2 + speedBoost;
                // The first icon only starts sliding once the hero is about halfway across, and it
                // leaves a trail of effect 19 until leftHit.
                if(heroX >= MainCanvas.width / 2 - 10)
                {
                    spriteX[0] -= 10 + speedBoost;
                    if(!leftHit)
                        GameScreen.hud.addEffect(spriteX[0] + 20, spriteY[0] + 5, (byte)19);
                }
                // The second icon moves once the hero passes a third of the width and stops at x
                // -15. Its trail is skipped during fast-forward.
                if(spriteX[1] > -15 && heroX > MainCanvas.width / 3)
                {
                    spriteX[1] -= 12 + speedBoost;
                    if(!rightHit && speedBoost == 0)
                        GameScreen.hud.addEffect(spriteX[1] + 20, spriteY[1] + 5, (byte)19);
                }
                if(!leftHit)
                {
                    fighterX = heroX + wobble;
                    hitX = fighterX - 1;
                    hitY = panelY - 40;
                    frame++;
                    if(frame == 30)
                        frame = 0;
                    if(MainCanvas.tick % 2 == 0)
                        if(frame <= 15)
                            wobble--;
                        else
                            wobble++;
                }
                // The second icon counts as a hit when it reaches heroX + 80 while on screen. This
                // happens once: a sprite appears there, and outside fast-forward six particles
                // burst upward with random horizontal speeds.
                if(spriteX[1] <= MainCanvas.width && heroX >= 0 && spriteX[1] <= heroX + 80 && !rightHit)
                {
                    rightHit = true;
                    new Sprite(heroX + 80, heroY, (byte)0);
                    if(speedBoost == 0)
                    {
                        for(int i = 0; i < 6; i++)
                        {
                            int vx = MathUtil.randomInt(i + 1);
                            int j = MathUtil.randomRange(-8, -5);
                            GameScreen.hud.addParticle(heroX + 80, heroY, vx, j, (byte)3);
                        }

                    }
                }
                // Once the first icon reaches heroX - 12, the whole block below runs on every
                // frame: the panel falls, the camera scrolls and the background rises until the
                // panel passes panelLimit + 10.
                if(spriteX[0] <= MainCanvas.width && heroX >= 0 && spriteX[0] <= heroX - 12)
                {
                    if(!leftHit)
                    {
                        leftHit = true;
                        new Sprite(hitX, hitY, (byte)0);
                        if(speedBoost == 0)
                        {
                            for(int i = 0; i < 6; i++)
                            {
                                int vx = MathUtil.randomInt(i + 1);
                                int j = MathUtil.randomRange(-8, -5);
                                GameScreen.hud.addParticle(hitX, hitY, vx, j, (byte)3);
                            }

                        }
                    }
                    if(leftHit)
                        fighterX -= 2 + speedBoost / 3;
                    if(fighterX <= MainCanvas.width / 2 - 10)
                        fighterX = MainCanvas.width / 2 - 10;
                    // speedX grows by 1 per frame (16 with fast-forward), and half of it is added
                    // to panelY, so the panel accelerates downward.
                    speedX += 1 + speedBoost;
                    panelY += speedX / 2 + speedBoost;
                    for(int i = 0; i < bgY.length; i++)
                        bgY[i] -= 2 + speedBoost;

                    // The camera only scrolls while no sprites are alive, unless fast-forward is
                    // on.
                    if(GameScreen.sprites.size() == 0 || speedBoost != 0)
                        scrollY += speedX / 2 + 2 + speedBoost;
                    if(scrollY > 0)
                        scrollY = 0;
                    hitX = (heroX + wobble) - 1;
                    // Reaching the limit ends the intro. The panel is clamped, the bounce phase
                    // starts, the finishing timer is armed, the camera snaps to 0 and the login
                    // soft keys are installed.
                    if(panelY > panelLimit + 10)
                    {
                        panelY = panelLimit + 10;
                        animating = false;
                        dropping = true;
                        fastForward = false;
                        finished = true;
                        scrollY = 0;
                        centerCommand = userBox.inputField;
                        menuCommand = menuButton;
                        okCommand = loginButton;
                    }
                }
                break;
            }
            else
            if(finished)
            {
                // The finishing effects fire exactly once, 20 updates after the intro ends.
                timer++;
                if(timer == 20)
                {
                    timer = 0;
                    finished = false;
                    GameScreen.hud.addBurst(MainCanvas.width, 0, MainCanvas.width / 2 + 45, userBox.y - 50, 0);
                    if(!fastForward)
                    {
                        // The three sprites are skipped if fast-forward is still set.
                        new Sprite(MainCanvas.width / 2 + 40, userBox.y - 80, (byte)0);
                        new Sprite(MainCanvas.width / 2 + 40, userBox.y - 50, (byte)0);
                        new Sprite(MainCanvas.width / 2 + 40, userBox.y - 20, (byte)0);
                    }
                    int i = 0;
                    do
                    {
                        if(i >= 6)
                            break;
                        int vx = MathUtil.randomInt(i + 1);
                        int j = MathUtil.randomRange(-8, -5);
                        GameScreen.hud.addParticle(MainCanvas.width / 2 + 40, userBox.y - 50, vx, j, (byte)3);
                        i++;
                    } while(true);
                    i = 0;
                    do
                    {
                        if(i >= 6)
                            break;
                        // The second burst uses negated horizontal speeds, so the two bursts
                        // spread in opposite directions.
                        int vx = -MathUtil.randomInt(i + 1);
                        int j = MathUtil.randomRange(-8, -5);
                        GameScreen.hud.addParticle(MainCanvas.width / 2 + 40, userBox.y - 50, vx, j, (byte)2);
                        i++;
                    } while(true);
                    showHint = false;
                }
            }
            if(dropping)
            {
                // Gravity adds 3 per frame. On each landing the panel is clamped to panelLimit and
                // thrown up at -bounceSpeed. For example, the first landing sets fallSpeed to -17
                // and bounceSpeed to 13.
                fallSpeed += 3;
                panelY += fallSpeed;
                if(panelY > panelLimit)
                {
                    panelY = panelLimit;
                    fallSpeed = -bounceSpeed;
                    bounceSpeed -= 4;
                }
            }
            Particles.update();
            Particles.animate();
            userBox.update();
            passBox.update();
            if(showProgress)
            {
                // Progress rises by 2 per update and stops at maxProgress.
                progress += 2;
                if(progress > maxProgress)
                    progress = maxProgress;
            }
            break;
        }
        GameScreen.hud.update();
        for(int i = 0; i < GameScreen.sprites.size(); i++)
            ((Sprite)GameScreen.sprites.elementAt(i)).update();

    }

    /**
     * Typed characters go to the focused box, with focus 1 meaning the password box, and are
     * dropped while any dialog is active.
     */
    public final void inputChar(int i)
    {
        if(MainCanvas.activeDialog != null)
            return;
        if(focus == 0)
            userBox.handleKey(i);
        else
            passBox.handleKey(i);
    }

    /**
     * Flips rememberFlag between 0 and 1, updates the button label and stores the new value under
     * "remember".
     */
    public final void toggleRemember()
    {
        if(rememberFlag == 0)
        {
            rememberFlag = 1;
            rememberButton.label = Texts.remembered();
        } else
        {
            rememberFlag = 0;
            rememberButton.label = Texts.remember();
        }
        MathUtil.saveByte("remember", rememberFlag);
    }

    /**
     * Draws the current state. States 0 and 1 show an option value between two arrow regions that
     * jitter with the tick. States 2 and 3 draw the scrolling intro scene while animating, then
     * the form, panel, labels and effects. In state 3 the server list is added on top.
     */
    public final void paint(Graphics g)
    {
        // The 184-pixel menu narrows to 152 when the screen is not wider than 184, and the boxes
        // are re-placed from it on every paint.
        int menuWidth = 184;
        if(menuWidth >= MainCanvas.width)
            menuWidth = 152;
        menuX = MainCanvas.width / 2 - menuWidth / 2;
        userBox.x = menuX + 70;
        userBox.y = panelOffset + 25;
        passBox.x = menuX + 70;
        passBox.y = panelOffset + 50;
        // On touch screens the password box sits 10 pixels lower.
        if(MainCanvas.touchMode)
            passBox.y = panelOffset + 60;
        switch(state)
        {
        case 0: // '\0'
            ImageBank.drawBackground(g);
            BaseScreen.drawOverlay(g);
            int textY = MainCanvas.centerY - 38;
            Fonts.titleFont.drawString(g, Texts.graphicsTitle(), MainCanvas.centerX, textY, 2);
            Fonts.titleFont.drawString(g, GraphicsLabels.modeNames[GameScreen.mode], MainCanvas.centerX, textY + 18, 2);
            g.drawRegion(GameScreen2.levelIcons[3], 0, 0, 13, 11, 4, (MainCanvas.centerX - 30) + MainCanvas.tick % 3, textY + 27, 3);
            g.drawRegion(GameScreen2.levelIcons[3], 0, 0, 13, 11, 7, (MainCanvas.centerX + 30) - MainCanvas.tick % 3, textY + 27, 3);
            break;

        case 1: // '\001'
            ImageBank.drawBackground(g);
            BaseScreen.drawOverlay(g);
            textY = MainCanvas.centerY - 38;
            Fonts.titleFont.drawString(g, Texts.soundTitle(), MainCanvas.centerX, textY, 2);
            Fonts.titleFont.drawString(g, (new StringBuffer()).append(volume).append("%").toString(), MainCanvas.centerX, textY + 18, 2);
            g.drawRegion(GameScreen.buttonImages[3], 0, 0, 13, 11, 4, (MainCanvas.centerX - 30) + MainCanvas.tick % 3, textY + 27, 3);
            g.drawRegion(GameScreen.buttonImages[3], 0, 0, 13, 11, 7, (MainCanvas.centerX + 30) - MainCanvas.tick % 3, textY + 27, 3);
            if(MainCanvas.width > 200)
                g.drawImage(hintImage, MainCanvas.centerX, 10, 3);
            break;

        case 2: // '\002'
        case 3: // '\003'
            // From here on y values are world coordinates. With scrollY at -1500 the view shows
            // world y -1500 to -1500 + height, and at 0 it shows the final layout.
            g.translate(0, -scrollY);
            if(animating)
            {
                g.setColor(0x64cffd);
                g.fillRect(0, scrollY, MainCanvas.width, MainCanvas.height);
                g.setColor(0x742a00);
                for(int i = 0; i < 4; i++)
                    g.drawImage(Particles.images[i % 2], bgX[i], bgY[i] - 1500, 0);

                for(int i = 0; i < 7; i++)
                {
                    int y = -1200 + i * 120;
                    // Clouds, hills and trees sit at fixed world heights and are drawn only within
                    // the visible band plus 50 pixels above it.
                    if(y >= scrollY - 50 && y <= scrollY + MainCanvas.height)
                    {
                        g.drawImage(Particles.images[0], cloudX[i], y, 0);
                        // Cloud positions advance inside paint, and only for clouds currently in
                        // view.
                        cloudX[i] += 1 + speedBoost;
                    }
                }

                for(int i = 0; i < 7; i++)
                {
                    int y = -1100 + i * 200;
                    if(y >= scrollY - 50 && y <= scrollY + MainCanvas.height)
                    {
                        g.drawImage(Particles.images[1], (hillX[i] + (i << 2)) - 90, y, 0);
                        if(MainCanvas.tick % 2 == 0)
                            hillX[i] += 1 + speedBoost;
                    }
                }

                for(int i = 0; i < 4; i++)
                {
                    int y = -700 + i * 300;
                    if(y >= scrollY - 50 && y <= scrollY + MainCanvas.height)
                        g.drawImage(ImageBank.decorImage, treeX[i] - 50, y, 0);
                }

                // Two lines join the hero's lower edge to hitX, hitY, the point update() keeps
                // beside the fighter.
                g.drawLine(heroX - 5, heroY + 48, hitX, hitY);
                g.drawLine(heroX + 5, heroY + 48, hitX, hitY);
                g.drawImage(heroImage, heroX, heroY, 3);
                if(!leftHit)
                {
                    g.drawImage(ImageBank.fighterImage, fighterX, panelY - 39, 17);
                    g.drawRegion(iconImage, 0, 0, 15, 15, 2, spriteX[0], spriteY[0], 0);
                }
                if(!rightHit)
                    g.drawRegion(iconImage, 0, 0, 15, 15, 2, spriteX[1], spriteY[1], 0);
            }
            ImageBank.drawBackground(g);
            Particles.paint(g);
            ImageBank.drawGround(g);
            Fonts.versionFont.drawString(g, "2.3.0", MainCanvas.width - 2, 2, 1);
            int panelCols = MainCanvas.width >= 200 ? 4 : 3;
            int panelW = MainCanvas.touchMode ? 120 : 100;
            BaseScreen.drawPanel(g, panelOffset, panelCols, panelW, "");
            g.drawImage(pointerImage, fighterX, panelY, 3);
            g.drawImage(GameScreen.logo2Image, MainCanvas.width / 2 + 50, userBox.y - 50, 3);
            if(showHint)
            {
                g.drawImage(ImageBank.puffImage, MainCanvas.width / 2 + 20, userBox.y - 95, 0);
                g.drawImage(ImageBank.puffImage, MainCanvas.width / 2 + 25, userBox.y - 70, 0);
                g.drawImage(ImageBank.puffImage, MainCanvas.width / 2 + 17, userBox.y - 63, 0);
            }
            int rows = ((MainCanvas.height - panelOffset) - MainCanvas.height) - BaseScreen.bottomBarHeight;
            rows /= 21;
            for(int r = 0; r < rows + 1; r++)
                g.drawImage(ImageBank.pillarImage, userBox.x + 65, (panelOffset + MainCanvas.height) + r * 21, 0);

            GameScreen.hud.paint(g);
            for(int s = 0; s < GameScreen.sprites.size(); s++)
                ((Sprite)GameScreen.sprites.elementAt(s)).paint(g);

            Fonts.titleFont.drawString(g, (new StringBuffer()).append(Texts.username()).append(":").toString(), userBox.x - 59, userBox.y + 4, 0);
            userBox.paint(g);
            g.setClip(0, 0, MainCanvas.width, MainCanvas.height);
            Fonts.titleFont.drawString(g, (new StringBuffer()).append(Texts.password()).append(":").toString(), passBox.x - 59, passBox.y + 4, 0);
            int offX = MainCanvas.width < 200 ? 30 : 0;
            int offY = MainCanvas.touchMode ? 0 : 10;
            Fonts.titleFont.drawString(g, Texts.remember(), (menuX + 120) - offX, (passBox.y + 35) - offY, 0);
            // The source y 16 * rememberFlag picks the unchecked or checked row of the icon sheet.
            g.drawRegion(rememberIcon, 0, 16 * rememberFlag, 18, 16, 0, ((menuX + 120) - offX) + 30, (passBox.y + 35) - offY, 0);
            passBox.paint(g);
            // The loading dialog is re-shown every frame with the current percentage.
            if(showProgress)
                MainCanvas.dialog.show((new StringBuffer()).append(Texts.loading()).append(" ").append(progress).append("%").toString(), null, null, null);
            if(state == 3)
            {
                g.translate(0, 0);
                g.setColor(0xdb00);
                // Background band sized by the number of server names, or one line high when there
                // are none. The highlight then follows serverIndex in 20-pixel steps from the
                // middle of the screen.
                g.fillRect(0, MainCanvas.height / 2 - 3, MainCanvas.width, ServerList.names != null ? lineHeight * ServerList.names.length : lineHeight);
                g.setColor(0xffdb49);
                g.fillRect(0, (MainCanvas.height / 2 + serverIndex * 20) - 3, MainCanvas.width, lineHeight);
                if(ServerList.names != null)
                {
                    // The title sits above the list, which is centred vertically in rows 20 pixels
                    // apart.
                    Fonts.titleFont.drawString(g, "Chọn máy chủ", MainCanvas.width / 2, (MainCanvas.height / 2 - 20 * ServerList.names.length / 2) - 10, 3);
                    for(int row = 0; row < ServerList.names.length; row++)
                        Fonts.listFont.drawString(g, ServerList.names[row], MainCanvas.width / 2, MainCanvas.height / 2 + row * 20, 3);

                } else
                {
                    Fonts.titleFont.drawString(g, "Chọn máy chủ", MainCanvas.width / 2, (MainCanvas.height / 2 - 10) - 10, 3);
                    Fonts.listFont.drawString(g, "<Chưa có thông tin>", MainCanvas.width / 2, MainCanvas.height / 2, 3);
                }
            }
            break;
        }
        super.paint(g);
    }

    /**
     * Applies focus to the boxes and soft keys. The two boxes take the centre key as their input
     * field, and the remember option removes the centre key and puts rememberButton on OK.
     */
    private void updateFocus()
    {
        if(focus == 0)
        {
            userBox.active = true;
            passBox.active = false;
            centerCommand = userBox.inputField;
            okCommand = loginButton;
        }
        if(focus == 1)
        {
            userBox.active = false;
            passBox.active = true;
            centerCommand = passBox.inputField;
            okCommand = loginButton;
        }
        if(focus == 2)
        {
            userBox.active = false;
            passBox.active = false;
            centerCommand = null;
            okCommand = rememberButton;
        }
    }

    /**
     * Reads input for the current state and then lets the base class handle its own keys. The
     * form's focus and tap handling only run once the panel is in its bounce phase.
     */
    public final void handleKeys()
    {
        switch(state)
        {
        case 0: // '\0'
            if(MainCanvas.keyPressed[4])
            {
                GameScreen.mode++;
                // Graphics mode cycles through 0, 1 and 2 in both directions.
                if(GameScreen.mode > 2)
                    GameScreen.mode = 0;
                BaseScreen.playClickSound();
            }
            if(MainCanvas.keyPressed[6])
            {
                GameScreen.mode--;
                if(GameScreen.mode < 0)
                    GameScreen.mode = 2;
                BaseScreen.playClickSound();
            }
            // The checks above have already run for this call, so taps on either half of the arrow
            // area only take effect if these key flags are still set on a later call.
            if(MainCanvas.pointerPressed)
            {
                if(MainCanvas.isPointerIn((MainCanvas.centerX - 50), MainCanvas.centerY - 25, 50, 50))
                    MainCanvas.keyPressed[4] = true;
                if(MainCanvas.isPointerIn(MainCanvas.centerX, MainCanvas.centerY - 25, 50, 50))
                    MainCanvas.keyPressed[6] = true;
            }
            break;

        case 1: // '\001'
            if(MainCanvas.keyPressed[4])
            {
                // The volume moves in steps of 10 and is only lowered while above 0 and only
                // raised while below 100.
                if(volume > 0)
                    volume -= 10;
                BaseScreen.playClickSound();
            }
            if(MainCanvas.keyPressed[6])
            {
                if(volume < 100)
                    volume += 10;
                BaseScreen.playClickSound();
            }
            break;

        case 2: // '\002'
            if(dropping)
            {
                if(MainCanvas.keyPressed[2])
                {
                    // Focus wraps through the three values 0, 1, 2 in either direction.
                    focus = focus - 1;
                    if(focus < 0)
                        focus = 2;
                    updateFocus();
                    BaseScreen.playClickSound();
                }
                if(MainCanvas.keyPressed[8])
                {
                    focus = focus + 1;
                    if(focus > 2)
                        focus = 0;
                    BaseScreen.playClickSound();
                    updateFocus();
                }
                if(MainCanvas.pointerPressed)
                {
                    // The tap area for the remember option moves with wobble.
                    if(MainCanvas.isPointerIn((menuX + 140) - wobble, passBox.y + 28, 30, 30))
                        toggleRemember();
                    if(MainCanvas.isPointerIn(userBox.x, userBox.y, userBox.width, userBox.height))
                    {
                        // The first tap on a box focuses it, and a second tap on the focused box
                        // calls its activate().
                        if(focus != 0)
                            focus = 0;
                        else
                            userBox.activate();
                        updateFocus();
                    }
                    if(MainCanvas.isPointerIn(passBox.x, passBox.y, passBox.width, passBox.height))
                    {
                        if(focus != 1)
                            focus = 1;
                        else
                            passBox.activate();
                        updateFocus();
                    }
                }
            }
            if(animating)
            {
                // During the intro the key at index 13 switches on fast-forward for the rest of
                // it.
                if(MainCanvas.keyPressed[13])
                {
                    fastForward = true;
                    BaseScreen.playClickSound();
                }
            } else
            if(fastForward)
                return;
            break;

        case 3: // '\003'
            if(ServerList.names != null)
            {
                if(MainCanvas.keyPressed[8])
                {
                    BaseScreen.playClickSound();
                    serverIndex++;
                    // The selection wraps between the first and last server.
                    if(serverIndex > ServerList.names.length - 1)
                        serverIndex = 0;
                } else
                if(MainCanvas.keyPressed[2])
                {
                    BaseScreen.playClickSound();
                    serverIndex--;
                    if(serverIndex < 0)
                        serverIndex = ServerList.names.length - 1;
                }
                // A tap counts only if the pointer moved less than 10 pixels vertically since it
                // was pressed.
                if(MainCanvas.pointerPressed && Math.abs(MainCanvas.pointerStartY - MainCanvas.pointerY) < 10)
                {
                    // Rows are 20 pixels apart from the middle of the screen. For height 320 and
                    // pointerY 205, (205 - 160) / 20 = 2. Tapping the row already selected runs
                    // the OK command before the index is set.
                    int row = MainCanvas.pointerY - MainCanvas.height / 2;
                    row /= 20;
                    if(row == serverIndex && okCommand != null)
                        okCommand.action.onAction();
                    serverIndex = row;
                    // Taps above the list truncate or fall to negative rows and clamp to 0, and
                    // taps below clamp to the last server.
                    if(serverIndex < 0)
                        serverIndex = 0;
                    if(serverIndex > ServerList.names.length - 1)
                        serverIndex = ServerList.names.length - 1;
                }
            }
            break;
        }
        super.handleKeys();
    }

    /**
     * Parks the username box boxOffset pixels off the left edge and the password box the same
     * distance past the right edge. paint() sets both x positions again on its next call.
     */
    private void layoutFields()
    {
        userBox.x = -boxOffset;
        passBox.x = MainCanvas.width + boxOffset;
    }

    /**
     * Clears the static instance, images and agent text, and resets progress, remember flag and
     * volume to zero.
     */
    public static void clears()
    {
        instance = null;
        pointerImage = null;
        heroImage = null;
        iconImage = null;
        showProgress = false;
        progress = 0;
        maxProgress = 0;
        initialized = false;
        rememberFlag = 0;
        volume = 0;
        rememberIcon = null;
        hintImage = null;
        agentData = null;
    }

}
