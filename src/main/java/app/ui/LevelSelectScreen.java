/*
 * Lays out one page of levels as a scrolling grid of 90-pixel columns and 57-pixel rows and
 * reports the chosen level. enter sizes the page and the grid, and handleInput and paint depend on
 * the columns and levelCount values it sets. Keys and taps move selectedIndex with wraparound.
 * clampScroll turns the selected row into targetScroll, and update eases scrollY toward it.
 * Confirming runs SelectAction, which calls handleAction to map the page index to a global level
 * index.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

/**
 * Level grid screen; each page shows one slice of Language.count, and static state is reset
 * by clears() and rebuilt by cinitclone().
 */
public final class LevelSelectScreen extends Screen {

  public static LevelSelectScreen instance;
  
  // Camera/scrolling
  private int targetScroll;
  private int scrollY;
  /**
   * Carries the leftover sixteenths of a pixel from one stepScroll call to the next.
   */
  private int scrollVelocity;
  private int scrollStep;
  /**
   * Largest scrollY that still shows the last row; enter never leaves it negative.
   */
  private int maxScroll;
  
  // Grid layout
  private int columns;
  private int gridOffsetX;
  private int rowCount;
  private int pageOffset;

  private static int itemCount;

  /**
   * Static, so every instance shares it; it indexes the current page, not all of Language.count.
   */
  private static int selectedIndex;
  private static int[] itemX;
  private static int centerX;
  private static int cellWidth;
  private static int tileWidth;
  private static int tileHeight;
  private static int[] lanes;
  private int levelCount;
      
  /**
   * If true, the screen lists the levels that follow the first page.
   */
  public boolean secondPage;
  
  static {
    Static.regClass(47);
    // Runs once when the class loads; after clears() empties the state, cinitclone must run again
    // before enter.
    cinitclone();
  }

  public static void cinitclone() {
    selectedIndex = 0;
    cellWidth = 100;             // horizontal distance between level items
    tileWidth = 80;
    tileHeight = 50;
    itemCount = Language.count; // number of level items
    itemX = new int[Language.count];
  }

  private int savedScroll = 0;
  private boolean dragging = false;

  public LevelSelectScreen() {

  }

  public final void stepScroll() {
    if (scrollY != targetScroll) {
      // Moves a quarter of the remaining gap per call in 1/16-pixel fixed point: from 0 toward
      // 100, velocity 400 moves 25 and keeps 0; the next gap of 75 moves 18 and keeps 12
      // sixteenths.
      scrollStep = (targetScroll - scrollY) << 2;
      scrollVelocity += scrollStep;
      scrollY += scrollVelocity >> 4;
      scrollVelocity &= 15;
    }
  }

  public final void enter() {
    // The second page holds the last ImageBank2.mapIds.length levels, and the first page holds
    // the rest.
    levelCount = secondPage ? ImageBank2.mapIds.length : (Language.count - ImageBank2.mapIds.length);
    // itemCount mirrors levelCount so the left and right keys wrap within this page.
    itemCount = levelCount;
    columns = GameCanvas.screenWidth / 90;
    // With a 240-pixel screen, columns is 2, the margin (240 - 180) >> 1 is 30, and the cell
    // centres are at 70 and 160.
    gridOffsetX = ((GameCanvas.screenWidth - columns * 90) >> 1) + 40;
    BattleScreen.camera = new Model();
    for (int j = 0; j < itemCount; j++) {
      itemX[j] = j * cellWidth;
    }

    centerX = GameCanvas.screenWidth >> 1;
    // Starts on the middle item; an empty page gives index 0, and itemX[0] would not exist if
    // Language.count is 0.
    selectedIndex = itemCount / 2;
    pageOffset = (centerX - itemX[selectedIndex]) / 2;

    if (lanes == null) {
      lanes = new int[]{-50, 100, 190};
    }
    leftCommand  = new MenuCommand(Strings.confirmLabel(), new SelectAction(this));
    rightCommand = new MenuCommand(Strings.backLabel(), new StartLevelAction(this));

    pageOffset = GameCanvas.screenHeight - (5 + Screen.commandBarHeight);

    // Rounds up, so 7 levels in 2 columns give 4 rows.
    rowCount = levelCount / columns;
    if ((levelCount % columns) != 0) {
      rowCount++;
    }

    // Content height is 57 per row plus 40; 4 rows give 268, so a visible height of 200 leaves 68
    // to scroll.
    maxScroll = rowCount * 57 + 40 - pageOffset;
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    clampScroll();
    super.onShow();
  }

  protected final void handleAction() {
    GameCanvas.showCancelDialog(Strings.startPrompt());
    int offset = secondPage ? (Language.count - ImageBank2.mapIds.length) : 0;
    if (selectedIndex < levelCount) {
      int levelIndex = selectedIndex + offset;
      if(levelIndex != -1){
        // The index is sent as a byte, so it arrives unchanged only within 0 to 127.
        Analytics.getInstance().selectLevel((byte)levelIndex);
        GameCanvas.showInfoDialog(Strings.waitMessage());
      }
    }
  }

  public final void paint(Graphics graphics) {
    Background.draw(graphics);
    graphics.setClip(0, 20, GameCanvas.screenWidth, GameCanvas.screenHeight - 20);
    graphics.translate(0, -scrollY);
    int offset = secondPage ? (Language.count - ImageBank2.mapIds.length) : 0;
    for (int idx = 0; idx < levelCount; idx++) {
      int col = idx % columns;
      int row = idx / columns;
      // Index 3 with 2 columns lands in column 1, row 1, at (160, 117) when gridOffsetX is 70.
      int cellX = col * 90 + gridOffsetX;
      int cellY = row * 57 + 60;
      if (idx == selectedIndex) {
        graphics.setColor(3684546);
        graphics.fillRect(cellX - (tileWidth >> 1) - 5, cellY - (tileHeight >> 1) - 5, tileWidth + 10, tileHeight + 10);
      }
      graphics.setColor(16777215);
      graphics.fillRect(cellX - (tileWidth >> 1) + 1, cellY - (tileHeight >> 1) + 1, tileWidth - 2, tileHeight - 2);

      // A missing image or an out-of-range index skips only the picture; the white tile stays.
      try {
        if (ImageBank2.mapImages[(idx + offset)] != null) {
          graphics.drawImage(ImageBank2.mapImages[(idx + offset)], cellX, cellY, 3);
          graphics.drawImage(ImageBank2.mapFrame, cellX, cellY, 3);
        }
      } catch (Exception e) {
      }
    }
    graphics.setClip(0, 0, 1000, 1000);
    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
    graphics.setColor(1133755);
    graphics.fillRect(0, 0, GameCanvas.screenWidth, 20);
    // The number counts from 1 within the page, and the name uses the global index.
    TextRenderer.smallText.drawString(graphics, (selectedIndex + 1) + ". " + Language.names[(selectedIndex + offset)], GameCanvas.screenWidth >> 1, 2, 2);

    super.paint(graphics);

  }

  private void clampScroll() {
    // Puts the selected cell's centre at half the screen height minus commandBarHeight: row 3
    // gives 231 - (160 - 20) = 91 on a 320-pixel screen with a 20-pixel bar.
    targetScroll = (selectedIndex / columns) * 57 + 60 - (GameCanvas.screenHeight / 2 - Screen.commandBarHeight);
    if (targetScroll > maxScroll) {
      targetScroll = maxScroll;
    }
    if (targetScroll < 0) {
      targetScroll = 0;
    }
    // Vertical moves wrap to the first or last level, so the view jumps there instead of gliding
    // across the whole list.
    if (selectedIndex == levelCount - 1 || selectedIndex == 0) {
      scrollY = targetScroll;
    }
  }

  public final void handleInput() {
    try {
      super.handleInput();
      if (GameCanvas.keyDown[2]) {
        // Key 2 moves up one row; passing the top goes to the last level, not to the same column.
        selectedIndex -= columns;
        if (selectedIndex < 0) {
          selectedIndex = levelCount - 1;
        }
        clampScroll();
      }
      if (GameCanvas.keyDown[8]) {
        selectedIndex += columns;
        if (selectedIndex > levelCount - 1) {
          selectedIndex = 0;
        }
        clampScroll();
      }
      if (GameCanvas.keyDown[4]) {
        selectedIndex--;
        if (selectedIndex < 0) {
          selectedIndex = itemCount - 1;
        }
        pageOffset = (centerX - itemX[selectedIndex]) / 2;
        clampScroll();
      }
      if (GameCanvas.keyDown[6]) {
        selectedIndex++;
        if (selectedIndex >= itemCount) {
          selectedIndex = 0;
        }
        pageOffset = (centerX - itemX[selectedIndex]) / 2;
        clampScroll();
      }
      Screen.resetKeys();
      if (GameCanvas.pointerDown) {
        // Records scrollY once per drag; after that, targetScroll moves down the list as the
        // finger moves up.
        if (!dragging) {
          savedScroll = scrollY;
          dragging = true;
        }

        int dragAmount = GameCanvas.pointerStartY - GameCanvas.pointerY;
        targetScroll = savedScroll + dragAmount;
        if (targetScroll < 0) targetScroll = 0;
        if (targetScroll > maxScroll) targetScroll = maxScroll;
      }

      if (GameCanvas.pointerReleased) {
        dragging = false;
        int dragDistance = Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY);
        if (dragDistance < 10) {
          int topOffset = Screen.pointerOffset + 5;
          int touchRow = (targetScroll + (GameCanvas.pointerY - topOffset)) / 57;
          // Columns are 90 wide and start 45 left of the first centre; with gridOffsetX 70, x =
          // 120 gives (120 - 25) / 90 = 1.
          int touchCol = (GameCanvas.pointerX - (gridOffsetX - 45)) / 90;
          if (touchCol < 0) {
            touchCol = 0;
          }
          if (touchCol >= columns) {
            touchCol = columns - 1;
          }
          int selectedIndex2 = touchRow * columns + touchCol;

          // Tapping the cell that is already selected confirms it; any other tap only selects.
          if (selectedIndex2 == selectedIndex) {
            if (leftCommand != null) {
              leftCommand.action.run();
            } else if (centerCommand != null) {
              centerCommand.action.run();
            }
          }

          // A tap below the last level clamps to the final index, and a tap does not call
          // clampScroll.
          selectedIndex = selectedIndex2;
          if (selectedIndex < 0) {
            selectedIndex = 0;
          }
          if (selectedIndex >= levelCount) {
            selectedIndex = levelCount - 1;
          }
        }
      }
    } catch (Exception e) {
      // Any exception ends this pass silently and skips the remaining input steps.
      return;
    }
  }

  public final void update() {
    stepScroll();
  }

  public static void clears() {
    // After this, enter would fail on the null itemX until cinitclone runs.
    instance = null;
    itemCount = 0;
    selectedIndex = 0;
    itemX = null;
    centerX = 0;
    cellWidth = 0;
    tileWidth = 0;
    tileHeight = 0;
    lanes = null;
  }

}
