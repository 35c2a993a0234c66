/*
 * Paints a results screen from the global player record in TerrainMidlet.player and from public
 * fields set on it by callers. It shows the name with an optional avatar, power beside the honor
 * icon, playerName in parentheses, score and rank, level and bonus, and a progress bar filled from
 * player.percent with wins over total on top. Its single right command returns to the main menu
 * through BackAction4. Input and the command bar are left to Screen, and clears drops the static
 * instance reference.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.coreLG.GameCanvas;

public final class AchievementScreen extends Screen {

    public static AchievementScreen instance;
    public int level;
    public int bonus;
    public int score;
    public int rank;
    public int wins;
    public int total;
    public int power;
    public String playerName;
    public Image avatar;

    public AchievementScreen() {
        // The back command runs BackAction4, which shows MainMenuScreen.instance again.
        rightCommand = new MenuCommand(Strings.returnLabel(),
                new BackAction4(this));
    }

    public final void paint(Graphics gr) {
        Background.draw(gr);
        String str = "TH\u00c0NH T\u00cdCH"; // "Thành tích"
        TextRenderer.titleFont.drawString(gr, str, GameCanvas.screenWidth / 2, 10, 3);

        // The header name comes from the global player record; the playerName field is shown
        // separately below.
        String name = TerrainMidlet.player.name;

        if (avatar != null) {
            // The avatar sits just left of where the centred name starts: half the name's width
            // plus 20 pixels left of centre.
            gr.drawImage(avatar, GameCanvas.screenWidth / 2 - TextRenderer.normalFont.getWidth(name) / 2 - 20, 41, 0);
        }
        TextRenderer.normalFont.drawString(gr, name, GameCanvas.screenWidth / 2, 40, 2);
        gr.drawImage(Screen.honorIcon, GameCanvas.screenWidth / 2 - 20, 60, 0);
        TextRenderer.normalFont.drawString(gr, String.valueOf(power), GameCanvas.screenWidth / 2 + 3, 62, 0);
        TextRenderer.normalFont.drawString(gr, "(" + playerName + ")", GameCanvas.screenWidth / 2, 80, 2);
        TextRenderer.boldFont.drawString(gr, score + app.ui.Strings.scoreSuffix() + " - " + this.rank + app.ui.Strings.rankSuffix(), GameCanvas.screenWidth / 2, 100, 2);
        Captions player = TerrainMidlet.player;
        // A plus sign is inserted only when level + bonus is not negative; with bonus 5 and level
        // 2 the line reads "Level N +5%", where N is player.level.
        TextRenderer.normalFont.drawString(gr, "Level " + player.level + ((level + bonus < 0) ? " " : " +") + bonus + "%", GameCanvas.screenWidth / 2, 120, 2);

        // progress bar: frame, background, then the filled part
        gr.setColor(0x17393E);
        // Frame is 102 wide so the 100 pixel track has a 1 pixel border; the fill uses
        // percent as pixels, so 0..100 fits the track.
        gr.fillRect(GameCanvas.screenWidth / 2 - 50, 145, 102, 17);
        gr.setColor(0x24496D);
        gr.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, 100, 15);
        gr.setColor(0xFFDB49);
        // The fill width is player.percent in pixels, so 60 fills 60 of the 100 pixel track.
        gr.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, player.percent, 15);
        TextRenderer.normalFont.drawString(gr, wins + "/" + total, GameCanvas.screenWidth / 2, 145, 2);

        // The base paint runs last so the command bar is drawn over the content.
        super.paint(gr);
    }

    public final void handleInput() {
        super.handleInput();
    }

    public final void update() {
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        // At class load this registers the class with Static before cinitclone runs.
        Static.regClass(44);
        cinitclone();
    }
}
