/*
 * Shows map thumbnails in a scrollable grid, moves a highlight by keys or taps, and requests the
 * chosen level from the network cache. setup sizes the grid, update moves selectedIndex and sets
 * targetScroll, updateScene eases scrollOffset toward it, and paint draws the cells shifted by
 * scrollOffset. When flipped, the items are the last mapData.length levels; otherwise they are the
 * first levelCount minus mapData.length.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageGridScreen extends BaseScreen {
  public static ImageGridScreen instance;
  private int targetScroll;
  private int scrollOffset;
  private int scrollVelocity;
  private int scrollDelta;
  private int maxScroll;
  private int columns;
  private int gridLeft;
  private int rows;
  private int viewHeight;
  private static int count;
  private static int selectedIndex;
  private static int[] columnOffsets;
  private static int centerX;
  private static int cellSpacing;
  private static int cellWidth;
  private static int cellHeight;
  private static int[] presetOffsets;
  
  private int itemTotal;
  public boolean flipped;
  private int savedScroll = 0;
  private boolean scrolling = false;
  
  static {
    Static.regClass(47);
    cinitclone();
  }
  
  public static void cinitclone() {
    selectedIndex = 0;
    cellSpacing = 100;
    cellWidth = 80;
    cellHeight = 50;
    count = GameMap.levelCount;
    columnOffsets = new int[GameMap.levelCount];
  }
  
  /**
   * Fixed-point easing: four times the gap is added to a velocity counted in sixteenths, whole
   * pixels are applied and the rest carries over. Going from 0 toward 100, the first step moves 25
   * and the next moves 18 with 12 carried, so each step covers about a quarter of the remaining
   * gap.
   */
  public final void animateScroll() {
    if (scrollOffset != targetScroll) {
      scrollDelta = targetScroll - scrollOffset << 2;
      scrollVelocity += scrollDelta;
      scrollOffset += (scrollVelocity >> 4);
      scrollVelocity &= 0xF;
    }
  }
  
  public final void setup() {
    itemTotal = (flipped ? GameScreen2.mapData.length : GameMap.levelCount - GameScreen2.mapData.length);
    count = itemTotal;
    // Only full 90-pixel columns are used; the spare width is split evenly and 40 added to reach
    // cell centres, so a 240-wide canvas gives 2 columns centred at 70 and 160.
    columns = (GameCore.canvas.width / 90);
    gridLeft = ((GameCore.canvas.width - columns * 90 >> 1) + 40);
    GameScreen.camera = new Camera();
    for (int i = 0; i < count; i++) {
      columnOffsets[i] = (i * cellSpacing);
    }
    centerX = (GameCore.canvas.width >> 1);
    selectedIndex = (count / 2);
    viewHeight = ((centerX - columnOffsets[selectedIndex]) / 2);
    if (presetOffsets == null) {
      presetOffsets = new int[] { -50, 100, 190 };
    }
    primaryItem = new MenuItem(Strings.getPickLabel(), new ImageGridSelectAction(this));
    tertiaryItem = new MenuItem(Strings.getCancelLabel(), new ImageGridRefreshAction(this));
    viewHeight = (GameCore.canvas.height - (5 + softkeyHeight));
    // Rows round up, so 7 items in 2 columns give 4 rows.
    rows = (itemTotal / columns);
    if (itemTotal % columns != 0) {
      rows += 1;
    }
    // Content height is 57 pixels per row plus 40; content that fits on screen gives 0.
    maxScroll = (rows * 57 + 40 - viewHeight);
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    updateScroll();
    super.setup();
  }
  
  /**
   * Maps the grid position to a level index by adding the flipped offset and requests it as a
   * byte; a position past itemTotal only gets the loading notice.
   */
  protected final void confirmSelection()
  {
    GameCore.canvas.showNotice(Strings.getLoadingText());
    int offset = flipped ? GameMap.levelCount - GameScreen2.mapData.length : 0;
    if (selectedIndex < itemTotal) {
      int idx = selectedIndex + offset;
      if (idx != -1) {
        Cache.getNetwork().requestIndex((byte)idx);
        GameCore.canvas.showAlert(Strings.getStatusText());
      }
    }
  }
  
  public final void paint(Graphics g) {
    ImageBank.drawBackground(g);
    g.setClip(0, 20, GameCore.canvas.width, GameCore.canvas.height - 20);
    g.translate(0, -scrollOffset);
    int offset = flipped ? GameMap.levelCount - GameScreen2.mapData.length : 0;
    for (int itemIdx = 0; itemIdx < itemTotal; itemIdx++) {
      // The cell centre is column times 90 plus gridLeft, and row times 57 plus 60; with 2 columns
      // and gridLeft 70, item 5 sits at (160, 174).
      int col = itemIdx % columns;
      int row = itemIdx / columns;
      int startX = col * 90 + gridLeft;
      int startY = row * 57 + 60;
      if (itemIdx == selectedIndex) {
        g.setColor(3684546);
        g.fillRect(startX - (cellWidth >> 1) - 5, startY - (cellHeight >> 1) - 5, cellWidth + 10, cellHeight + 10);
      }
      g.setColor(16777215);
      g.fillRect(startX - (cellWidth >> 1) + 1, startY - (cellHeight >> 1) + 1, cellWidth - 2, cellHeight - 2);
      // A missing image or an index past the image array leaves a plain cell.
      try {
        if (GameScreen2.mapImages[(itemIdx + offset)] != null) {
          g.drawImage(GameScreen2.mapImages[(itemIdx + offset)], startX, startY, 3);
          g.drawImage(GameScreen2.frameImage, startX, startY, 3);
        }
      }
      catch (Exception e) {}
    }
    g.setClip(0, 0, 1000, 1000);
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setColor(1133755);
    g.fillRect(0, 0, GameCore.canvas.width, 20);
    Fonts.itemFont.drawString(g, selectedIndex + 1 + ". " + GameMap.levelNames[(selectedIndex + offset)], GameCore.canvas.width >> 1, 2, 2);
    super.paint(g);
  }
  
  /**
   * Centres the selected row above the menu area, clamped to 0..maxScroll. Selection 6 in 2
   * columns is row 3 at y 231, so a 320-high canvas with a 20-pixel menu gives 231 - 140 = 91.
   * Jumps to the first or last item snap instead of easing.
   */
  private void updateScroll() {
    int targetRow = selectedIndex / columns;
    targetScroll = (targetRow * 57 + 60 - (GameCore.canvas.height / 2 - softkeyHeight));
    if (targetScroll > maxScroll) {
      targetScroll = maxScroll;
    }
    if (targetScroll < 0) {
      targetScroll = 0;
    }
    if ((selectedIndex == itemTotal - 1) || (selectedIndex == 0)) {
      scrollOffset = targetScroll;
    }
  }
  
  public final void update() {
    try
    {
      super.update();
      // Key states 2 and 8 move one row; passing either end wraps to the last or first item.
      if (GameCore.canvas.keyStates[2]) {
        selectedIndex -= columns;
        if (selectedIndex < 0) {
          selectedIndex = (itemTotal - 1);
        }
        updateScroll();
      }
      if (GameCore.canvas.keyStates[8]) {
        selectedIndex += columns;
        if (selectedIndex > itemTotal - 1) {
          selectedIndex = 0;
        }
        updateScroll();
      }
      if (GameCore.canvas.keyStates[4]) {
        selectedIndex -= 1;
        if (selectedIndex < 0) {
          selectedIndex = (count - 1);
        }
        viewHeight = ((centerX - columnOffsets[selectedIndex]) / 2);
        updateScroll();
      }
      if (GameCore.canvas.keyStates[6]) {
        selectedIndex += 1;
        if (selectedIndex >= count) {
          selectedIndex = 0;
        }
        viewHeight = ((centerX - columnOffsets[selectedIndex]) / 2);
        updateScroll();
      }
      BaseScreen.updateBase();
      // While the pointer is held, the target is the scroll saved at touch-down plus the vertical
      // travel, clamped.
      if (GameCore.canvas.pointerHeld) {
        if (!scrolling) {
          savedScroll = scrollOffset;
          scrolling = true;
        }
        targetScroll = (savedScroll + (GameCore.canvas.pointerY - GameCore.canvas.pointerStartY));
        if (targetScroll < 0) {
          targetScroll = 0;
        }
        if (targetScroll > maxScroll) {
          targetScroll = maxScroll;
        }
      }
      if (!GameCore.canvas.pointerReleased) {
        return;
      }
      scrolling = false;
      // A release that moved 10 pixels or more was a drag, not a tap.
      if (Math.abs(GameCore.canvas.pointerY - GameCore.canvas.pointerStartY) >= 10) {
        return;
      }
      
      int headerSize = lineHeight + 5;
      // Grid cell under the tap: row from the vertical position, column from the horizontal one
      int tappedIndex = (targetScroll + GameCore.canvas.pointerStartY - headerSize) / 57 * columns + (GameCore.canvas.pointerX - (gridLeft - 40)) / 90;
      // Tapping the highlighted cell runs the pick action, or the secondary one when there is no
      // pick.
      if (tappedIndex == selectedIndex) {
        if (primaryItem != null) {
          primaryItem.action.run();
        } else if (secondaryItem != null) {
          secondaryItem.action.run();
        }
      }
      
      selectedIndex = tappedIndex;
      if (selectedIndex < 0) {
        selectedIndex = 0;
      }
      if (selectedIndex < itemTotal) {
        return;
      }
      selectedIndex = (itemTotal - 1);
    }
    catch (Exception e)
    {
    }
  }
  
  public final void updateScene() {
    animateScroll();
  }
  

  /**
   * Drops the shared instance and static state; cinitclone must run again before setup, which
   * writes into columnOffsets.
   */
  public static void clears()
  {
    instance = null;
    count = 0;
    selectedIndex = 0;
    columnOffsets = null;
    centerX = 0;
    cellSpacing = 0;
    cellWidth = 0;
    cellHeight = 0;
    presetOffsets = null;
  }
}
