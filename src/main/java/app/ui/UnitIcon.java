/*
 * Describes one unit by kind and draws 16x16 unit icons from a shared sprite sheet taken from
 * BattleScreen.unitIconSheet. A kind indexes the static names, costTable and powerTable arrays to
 * give label, cost and power. In the sheet, kind k's frame starts at y (k + 2) * 16, and a failed
 * draw falls back to a filled square. cinitclone loads the static state and clears nulls it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.coreLG.GameCanvas;

public final class UnitIcon {
   private static Image icon;
   public static String[] names;
   public byte kind;
   public String label;
   public byte level;
   public int posX;
   public int posY;
   public byte frameA;
   public byte frameB;
   public byte cost;
   public byte power;
   public boolean selectable;
   public boolean popup;
   /**
    * Pixel gap between cells in drawGrid; gridColumns is the icon count per row.
    */
   private static int gridGap;
   public static int gridColumns;
   private static byte[] powerTable;
   private static byte[] costTable;

   static {
      Static.regClass(20);
      cinitclone();
   }

   public static void cinitclone() {
      names = Strings.unitNames();
      gridGap = 2;
      gridColumns = 4;
      // Kinds 0 and 1 have power 2 and kinds 12 to 15 have -1, the same kinds the constructor
      // treats specially.
      powerTable = new byte[]{2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1};
      costTable = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1};
      // The sheet is read once here; a null sheet makes drawRegion throw, so every draw falls back
      // to a filled square.
      icon = BattleScreen.unitIconSheet;
   }

   /**
    * kind must be a valid index into names, costTable and powerTable.
    */
   public UnitIcon(byte kind, byte level, int posX, int posY) {
      this.kind = kind;
      this.level = level;
      this.frameA = 0;
      this.frameB = 0;
      this.posX = posX;
      this.posY = posY;
      this.label = names[kind];
      this.cost = costTable[kind];
      this.power = powerTable[kind];
      this.selectable = false;
      // Kinds 0 and 1 set popup and raise level to 99; kinds 12 to 15 are selectable; every other
      // kind keeps the defaults set above.
      switch(kind) {
      case 0:
      case 1:
         this.popup = true;
         this.level = 99;
         return;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      default:
         return;
      case 12:
         this.selectable = true;
         return;
      case 13:
         this.selectable = true;
         return;
      case 14:
         this.selectable = true;
         return;
      case 15:
         this.selectable = true;
      }
   }

   public static void drawIconAt(Graphics graphics, int kind, int x, int y) {
      try {
         // Kind 3 reads source y 80. Anchor 3 centers the frame on (x + 8, y + 8), which puts its
         // top-left at (x, y), the same as drawIcon.
         graphics.drawRegion(icon, 0, kind + 2 << 4, 16, 16, 0, x + 8, y + 8, 3);
      } catch (Exception e) {
         graphics.setColor(16777215);
         graphics.fillRect(x, y, 16, 16);
      }

   }

   public final void drawIcon(Graphics graphics, int x, int y) {
      try {
         // Anchor 0 places the frame's top-left at (x, y).
         graphics.drawRegion(icon, 0, this.kind + 2 << 4, 16, 16, 0, x, y, 0);
      } catch (Exception e) {
         graphics.setColor(16777215);
         graphics.fillRect(x, y, 16, 16);
      }

   }

   /**
    * Icons step 16 + gridGap pixels, plus 22 more when wide: 18 or 40 with gridGap 2. A negative
    * selectedIndex draws no highlight.
    */
   public static void drawGrid(Graphics graphics, int[] kinds, int selectedIndex, int x, int y, boolean wide, byte[] counts) {
      int column = 0;
      int row = 0;
      byte extraGap = (byte)(wide ? 22 : 0);

      int cellX;
      for(int index = 0; index < kinds.length; ++index) {
         cellX = x + column * (16 + gridGap + extraGap);
         int cellY = y + row * (16 + gridGap + extraGap);
         if (selectedIndex >= 0 && index == selectedIndex) {
            // blinking highlight behind the selected icon
            graphics.setColor(GameCanvas.frameTick % 5 > 2 ? 16776960 : 16711680);
            graphics.fillRect(cellX - gridGap / 2, cellY - gridGap / 2, 16 + gridGap, 16 + gridGap);
         }

         try {
            graphics.drawRegion(icon, 0, kinds[index] + 2 << 4, 16, 16, 0, cellX, cellY, 0);
         } catch (Exception e) {
            // The fallback square uses whatever color is current, which is the highlight color
            // after the selected cell.
            graphics.fillRect(cellX, cellY, 16, 16);
         }

         ++column;
         if (column > gridColumns - 1) {
            column = 0;
            ++row;
         }
      }

      column = 0;
      row = 0;

      // A second pass draws counts over all icons. If counts is shorter than kinds, the lookup
      // throws inside the try and that cell's number is skipped.
      for(int index = 0; index < kinds.length; ++index) {
         cellX = x + column * (16 + gridGap + extraGap);
         int cellY = GameCanvas.scene == BattleScreen.instance ? y + row * (16 + gridGap + extraGap) : y + row * (16 + gridGap + extraGap);

         try {
            // a count of 100 is drawn as empty text
            String text = counts[index] == 100 ? "" : String.valueOf(counts[index]);
            TextRenderer.numberFont.drawString(graphics, text, cellX + 12, cellY + 12, 0);
         } catch (Exception e) {
         }

         ++column;
         if (column > gridColumns - 1) {
            column = 0;
            ++row;
         }
      }

   }

   /**
    * Drops the sheet and tables; cinitclone must run again before any icon is constructed or
    * drawn.
    */
   public static void clears() {
      icon = null;
      names = null;
      gridGap = 0;
      gridColumns = 0;
      powerTable = null;
      costTable = null;
   }
}
