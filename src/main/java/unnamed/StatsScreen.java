/*
 * Paints the local player's summary: name with an optional portrait, gold, class name, attack and
 * defense, a level line and an experience bar. The values come from public fields that this class
 * never assigns and from TerrainMidlet.player. Back runs StatsRefreshAction, which returns to the
 * main menu. onUpdate does nothing, so only the base update runs.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatsScreen extends BaseScreen {
    public static StatsScreen instance;

    public int hp;
    public int mp;
    public int attack;
    public int defense;
    public int exp;
    public int maxExp;
    public int gold;
    public String className;
    public Image portrait;

    static {
        Static.regClass(44);
        cinitclone();
    }

    public StatsScreen() {
        backCommand = new MenuItem(Strings.returnLabel(), new StatsRefreshAction(this));
    }

    public final void paint(Graphics graphics) {
        Graphics graphics2 = graphics;
        ImageBank.drawBackground(graphics2);
        Fonts.title.drawString(graphics2, "TH\u00c0NH T\u00cdCH", GameCanvas.width / 2, 10, 3);
        String string = TerrainMidlet.player.name;
        if (this.portrait != null) {
            // Places the portrait 20 px left of the centred name's left edge.
            graphics2.drawImage(this.portrait, GameCanvas.width / 2 - Fonts.body.stringWidth(string) / 2 - 20, 41, 0);
        }
        Fonts.body.drawString(graphics2, string, GameCanvas.width / 2, 40, 2);
        graphics2.drawImage(iconImage, GameCanvas.width / 2 - 20, 60, 0);
        Fonts.body.drawString(graphics2, String.valueOf(this.gold), GameCanvas.width / 2 + 3, 62, 0);
        Fonts.body.drawString(graphics2, "(" + this.className + ")", GameCanvas.width / 2, 80, 2);
        Fonts.accent.drawString(graphics2, String.valueOf(this.attack) + Strings.pointsSuffix() + " - " + this.defense + Strings.countSuffix(), GameCanvas.width / 2, 100, 2);
        PlayerSlot playerSlot = TerrainMidlet.player;
        // hp 10, mp 30 and level 5 give "Level 5 +30%"; when hp + mp is negative the "+" is left
        // out.
        Fonts.body.drawString(graphics2, "Level " + playerSlot.level + (this.hp + this.mp < 0 ? " " : " +") + this.mp + "%", GameCanvas.width / 2, 120, 2);
        graphics2.setColor(1521982);
        // Draws a 102x17 frame with a 100x15 inner bar filled by the player's expPercent, one
        // pixel per percent, e.g. 45 fills 45 px.
        graphics2.fillRect(GameCanvas.width / 2 - 50, 145, 102, 17);
        graphics2.setColor(2378093);
        graphics2.fillRect(GameCanvas.width / 2 - 50 + 1, 146, 100, 15);
        graphics2.setColor(16767817);
        graphics2.fillRect(GameCanvas.width / 2 - 50 + 1, 146, playerSlot.expPercent, 15);
        // Writes the exp/maxExp text over the top of the bar.
        Fonts.body.drawString(graphics2, String.valueOf(this.exp) + "/" + this.maxExp, GameCanvas.width / 2, 145, 2);
        super.paint(graphics);
    }

    public final void onUpdate() {
    }

    public final void update() {
        super.update();
    }

    public static void clears() {
        instance = null;
    }

    public static void cinitclone() {
    }
}
