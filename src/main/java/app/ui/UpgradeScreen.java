/*
 * Runs a horizontal carousel of ten character cards, and the left command acts on the selected
 * card. open records the parent screen and builds each card's ItemBank from the player's attack or
 * defense frames, then refreshButtons sets leftCommand. Keys 4 and 6, or taps on either side, move
 * selectedIndex with wraparound, and update slides every card until the selected one reaches
 * centerX. The buy and reset actions read the static selectedIndex, stride, costs and
 * secondaryCosts directly when they run.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UpgradeScreen extends Screen {

  public static UpgradeScreen instance;

  private Screen   parent;
  private static String[]   statLabels;
  /**
   * One row per card: element 0 is printed after the first label, and elements 1 and 2 set the two
   * bars.
   */
  private static int[][]    statValues;
  private static Image         barImage;
  public   static int          selectedIndex;
  /**
   * Subtracted from selectedIndex before the upgrade actions report it.
   */
  public static int            stride;
  /**
   * A 0 gives the card the buy commands and its price text; any other value gives it the reset
   * command.
   */
  public static byte[]         locked;
  public static int[]          costs;
  /**
   * -1 means the card has no second price: no choice popup, and that part of the price is left
   * blank.
   */
  public static int[]          secondaryCosts;
  public static byte[]         statBase;
  public static byte[]         statBase2;
  private ItemBank[] slots;
    
  /**
   * True only when update finds the selected card centred; paint can still clear it.
   */
  private boolean   showDetails;
  private int       spacing;
  
  private int[]     cardX;
  private int       centerX;
  private int       cardCount;
  
  static {
    Static.regClass(48);
    cinitclone();
  }

  public static void cinitclone() {
    // Trailing spaces pad each label; paint appends a value only to the first one.
    statLabels = new String[]{Strings.getStatLabel0()+"          ",Strings.getStatLabel1()+"   ",Strings.getStatLabel2()+"  "};
    statValues     = new int[10][];
    selectedIndex  = 2;
    stride         = 3;
    locked         = new byte[10];
    costs          = new int[10];
    secondaryCosts = new int[10];
    // Takes whatever BattleScreen.lockImage holds at this moment.
    barImage       = BattleScreen.lockImage;
  }
  
  
  
  public UpgradeScreen() {
    this.slots = new ItemBank[10];
    this.spacing = (GameCanvas.screenWidth / 2) - 50;
    this.cardCount = 10;
    // statBase and statBase2 need at least ten entries before construction; cinitclone does not
    // set them.
    UpgradeScreen.statValues[0] = new int[]{UpgradeScreen.statBase2[0], UpgradeScreen.statBase[0], GameEntity.rawData[0]};
    UpgradeScreen.statValues[1] = new int[]{UpgradeScreen.statBase2[1], UpgradeScreen.statBase[1], GameEntity.rawData[1]};
    UpgradeScreen.statValues[2] = new int[]{UpgradeScreen.statBase2[2], UpgradeScreen.statBase[2], GameEntity.rawData[2]};
    UpgradeScreen.statValues[3] = new int[]{UpgradeScreen.statBase2[3], UpgradeScreen.statBase[3], GameEntity.rawData[3]};
    UpgradeScreen.statValues[4] = new int[]{UpgradeScreen.statBase2[4], UpgradeScreen.statBase[4], GameEntity.rawData[4]};
    UpgradeScreen.statValues[5] = new int[]{UpgradeScreen.statBase2[5], UpgradeScreen.statBase[5], GameEntity.rawData[5]};
    UpgradeScreen.statValues[6] = new int[]{UpgradeScreen.statBase2[6], UpgradeScreen.statBase[6], GameEntity.rawData[6]};
    UpgradeScreen.statValues[7] = new int[]{UpgradeScreen.statBase2[7], UpgradeScreen.statBase[7], GameEntity.rawData[7]};
    UpgradeScreen.statValues[8] = new int[]{UpgradeScreen.statBase2[8], UpgradeScreen.statBase[8], GameEntity.rawData[8]};
    UpgradeScreen.statValues[9] = new int[]{UpgradeScreen.statBase2[9], UpgradeScreen.statBase[9], 0};
    this.rightCommand = new MenuCommand(Strings.backLabel(), new UpgradeScreenAction(this));
    // At width 240, spacing is 70 and startX is 120 - 94 * 10 / 2 = -350; update then slides the
    // row until the selected card is centred.
    int startX = (GameCanvas.screenWidth >> 1) - ((24 + this.spacing) * this.cardCount / 2);
    this.cardX = new int[this.cardCount];
    for (int j = 0; j < this.cardCount; ++j) {
        this.cardX[j] = startX + j * this.spacing;
    }
    this.centerX = GameCanvas.screenWidth >> 1;
  }

  protected final void handleAction() {
    this.parent.onShow();
  }

  public final void open(Screen screen) {
    this.parent = screen;
    GameCanvas.updatables.removeAllElements();
    GameCanvas.menuScreen.count = 0;
    Captions captions = TerrainMidlet.player;
    for (short index = 0; index < 10; ++index) {
      // A set team flag picks the card's defense frames, otherwise its attack frames; each row is
      // {card index, row 0-4, frame}.
      boolean upgraded = TerrainMidlet.teamFlags[index];
      this.slots[index] = new ItemBank(new short[][]{
        {index, 0, upgraded ? captions.defenseFrames[index][0] : captions.attackFrames[index][0]},
        {index, 1, upgraded ? captions.defenseFrames[index][1] : captions.attackFrames[index][1]},
        {index, 2, upgraded ? captions.defenseFrames[index][2] : captions.attackFrames[index][2]},
        {index, 3, upgraded ? captions.defenseFrames[index][3] : captions.attackFrames[index][3]},
        {index, 4, upgraded ? captions.defenseFrames[index][4] : captions.attackFrames[index][4]}
      });
    }
     this.refreshButtons();
    super.onShow();
  }
  
  public final void handleInput() {
    if (GameCanvas.keyDown[4]) {
        // Steps back with wraparound, then places the two preceding cards one and two spacings to
        // the left. Moving from 1 to 0 puts cards 9 and 8 beside card 0 instead of at their
        // far-right positions.
        UpgradeScreen.selectedIndex = this.prevIndex(UpgradeScreen.selectedIndex);
        int prev = this.prevIndex(UpgradeScreen.selectedIndex);
        int prev2 = this.prevIndex(prev);
        this.cardX[prev] = this.cardX[UpgradeScreen.selectedIndex] - this.spacing;
        this.cardX[prev2] = this.cardX[UpgradeScreen.selectedIndex] - (this.spacing << 1);
        refreshButtons();
    }
    if (GameCanvas.keyDown[6]) {
        // Mirror of the left step: the two following cards go to the right.
        UpgradeScreen.selectedIndex = this.nextIndex(UpgradeScreen.selectedIndex);
        int next1 = this.nextIndex(UpgradeScreen.selectedIndex);
        int next2 = this.nextIndex(next1);
        this.cardX[next1] = this.cardX[UpgradeScreen.selectedIndex] + this.spacing;
        this.cardX[next2] = this.cardX[UpgradeScreen.selectedIndex] + (this.spacing << 1);
        refreshButtons();
    }
    if (GameCanvas.pointerReleased) {
        // Taps left of a 60-pixel centre strip step back, taps right of it step forward, and taps
        // inside it run leftCommand; the command bar is excluded.
        if (GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - Screen.commandBarHeight)) {
            selectedIndex = this.prevIndex(selectedIndex);
            int t1 = this.prevIndex(selectedIndex);
            int t2 = this.prevIndex(t1);
            cardX[t1] = cardX[selectedIndex] - spacing;
            cardX[t2] = cardX[selectedIndex] - (spacing << 1);
            refreshButtons();
        }
        if (GameCanvas.pointerInRect(GameCanvas.screenWidth / 2 + 30, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - Screen.commandBarHeight)) {
            selectedIndex = this.nextIndex(selectedIndex);
            int t1 = this.nextIndex(selectedIndex);
            int t2 = this.nextIndex(t1);
            cardX[t1] = cardX[selectedIndex] + spacing;
            cardX[t2] = cardX[selectedIndex] + (spacing << 1);
            refreshButtons();
        }
        if (GameCanvas.pointerInRect(GameCanvas.screenWidth / 2 - 30, 0, 60, GameCanvas.screenHeight - Screen.commandBarHeight)){
          leftCommand.action.run();
        }
    }
    super.handleInput();
    Screen.resetKeys();
  }
  
  public final void refreshButtons() {
        if (UpgradeScreen.locked[UpgradeScreen.selectedIndex] == 0) {
            final MenuCommand firstStatCmd  = new MenuCommand(Strings.buyFirstLabel(), new BuyFirstStatAction(this));
            final MenuCommand secondStatCmd = new MenuCommand(Strings.buySecondLabel(), new BuySecondStatAction(this));
            MenuCommand  showPopupCmd = new MenuCommand(Strings.confirmLabel(), new ShowChoicesAction(this, firstStatCmd, secondStatCmd));
            // With a second price, the confirm command opens a popup offering both purchases;
            // without one, the first-stat purchase runs directly.
            if (UpgradeScreen.secondaryCosts[UpgradeScreen.selectedIndex] != -1) {
                this.leftCommand = showPopupCmd;
            }
            else {
                this.leftCommand = firstStatCmd;
            }
        }
        else {
            this.leftCommand = new MenuCommand(Strings.confirmLabel(), new ResetAndBackAction(this));
        }
    }
  
  public final void update() {
    ParallaxBackground.updateLayers();
    showDetails = false;
    // The shift applies after the subtraction, so every card moves half the gap, at least 1, and
    // never overshoots: a gap of 25 moves 12, 6, 3, 2, 1, 1.
    int step = Math.max(Math.abs(centerX - cardX[selectedIndex] >> 1), 1);
    if (cardX[selectedIndex] < centerX) {
      for (int i = 0; i < cardCount; i++) {
        cardX[i] += step;
      }
      return;
    } else if (cardX[selectedIndex] > centerX) {
      for (int i = 0; i < cardCount; i++) {
        cardX[i] -= step;
      }
      return;
    }
    showDetails = true;
  }
  
   public final void paint(Graphics graphics) {
    Background.draw(graphics);
    ParallaxBackground.drawSky(graphics);
    int centerY = GameCanvas.screenHeight >> 1;
    TextRenderer.titleText.drawString(graphics, ImageBank2.characterNames[selectedIndex], (GameCanvas.screenWidth / 2), centerY - 62, 2);
    int cardY = centerY - 11;
    for (int i = 0; i < this.cardCount; ++i) {
        this.slots[i].draw(graphics, 0, 0, this.cardX[i], cardY);
        if (UpgradeScreen.locked[i] == 0) {
            // Anchor 17 is HCENTER | TOP, so the image hangs centred 5 pixels below the card's y.
            graphics.drawImage(UpgradeScreen.barImage, this.cardX[i], cardY + 5, 17);
            if (UpgradeScreen.selectedIndex == i) {
                String icon1 = UpgradeScreen.costs[UpgradeScreen.selectedIndex] + Strings.getPrimarySuffix();
                String icon2 = UpgradeScreen.secondaryCosts[UpgradeScreen.selectedIndex] + Strings.getSecondarySuffix();
                if (UpgradeScreen.secondaryCosts[UpgradeScreen.selectedIndex] == -1) {
                    icon2 = "";
                }
                TextRenderer.smallText.drawString(graphics, icon1 + "-" + icon2, this.cardX[i], cardY + 30, 2);
                // Price text replaces the stats panel for a selected card whose locked entry is 0.
                this.showDetails = false;
            }
        }
    }
    
    if (this.showDetails) {
        centerY -= 4;
        int labelX = (GameCanvas.screenWidth / 2) - 60;
        int labelY = centerY + 20;
        TextRenderer.smallText.drawString(graphics, UpgradeScreen.statLabels[0] + UpgradeScreen.statValues[UpgradeScreen.selectedIndex][0], labelX, labelY, 0);
        labelY += 14;
        TextRenderer.smallText.drawString(graphics, UpgradeScreen.statLabels[1], labelX, labelY, 0);
        labelY += 14;
        TextRenderer.smallText.drawString(graphics, UpgradeScreen.statLabels[2], labelX, labelY, 0);
        labelY = centerY + 20;
        graphics.setColor(0);
        graphics.fillRect(labelX + 70, labelY + 18, 50, 10);
        graphics.fillRect(labelX + 70, labelY + 32, 50, 10);
        graphics.setColor(4868682);
        graphics.fillRect(labelX + 72, labelY + 20, 46, 6);
        graphics.fillRect(labelX + 72, labelY + 34, 46, 6);
        graphics.setColor(16741888);
        // Each bar is 46 pixels wide: element 1 fills it at 35 and element 2 at 100, so a value of
        // 50 in element 2 draws 23 pixels.
        graphics.fillRect(labelX + 72, labelY + 20, UpgradeScreen.statValues[UpgradeScreen.selectedIndex][1] * 46 / 35, 6);
        graphics.fillRect(labelX + 72, labelY + 34, UpgradeScreen.statValues[UpgradeScreen.selectedIndex][2] * 46 / 100, 6);
    }
    graphics.setColor(16777215);
    super.paint(graphics);
}


  
  public final void confirm() {
    final Captions captions = TerrainMidlet.player;
    // The team flag at the player's kind decides whether attackPath or defensePath receives the
    // selected card's ItemBank.
    if (!TerrainMidlet.teamFlags[captions.kind]) {
      captions.attackPath = this.slots[UpgradeScreen.selectedIndex];
    }
    else {
      captions.defensePath = this.slots[UpgradeScreen.selectedIndex];
    }
    this.parent.onShow();
  }
  
  private int nextIndex(final int m) {
    // Wraps 9 to 0, and prevIndex wraps 0 to 9.
    if (m + 1 > this.cardCount - 1) {
      return 0;
    }
    return m + 1;
  }
  
  private int prevIndex(final int m) {
    if (m - 1 < 0) {
      return this.cardCount - 1;
    }
    return m - 1;
  }

    public static void clears() {
        // selectedIndex becomes 0 here but 2 in cinitclone, and the constructor fails on the null
        // statValues until cinitclone runs again.
        UpgradeScreen.instance = null;
        UpgradeScreen.statLabels = null;
        UpgradeScreen.statValues = null;
        UpgradeScreen.barImage = null;
        UpgradeScreen.selectedIndex = 0;
        UpgradeScreen.stride = 0;
        UpgradeScreen.locked = null;
        UpgradeScreen.costs = null;
        UpgradeScreen.secondaryCosts = null;
        UpgradeScreen.statBase = null;
        UpgradeScreen.statBase2 = null;
    }
}
