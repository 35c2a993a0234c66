/*
 * Grid of item icons with a selection cursor that scrolls vertically. handleInput moves the
 * selection with keys and, on pointer devices, turns drags into a target scrollOffset and short
 * taps into a selection. stepScroll eases the drawn scrollPos toward that target on each call.
 * paintGrid draws the cells and records the origin that the tap hit-test in handleInput reads, so
 * a grid must be painted before taps on it mean anything. The scroll fields are static, so every
 * instance shares them, and clears resets them.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

public final class ScrollableGrid {
   private int[] items;
   public int selected;
   private int cellPad;
   private int halfPad;
   private int columns;
   private int rows;
   /**
    * Two cell heights: key navigation scrolls once the selected row's top lies more than this
    * below scrollPos.
    */
   private int doubleCell;
   public int cellWidth;
   private int viewHeight;
   private int iconSize;
   private int cellStep;
   private int itemCount;
   private boolean scrollable;
   private int iconOffset = 4;
   /**
    * scrollPos captured when a drag starts; each drag frame adds the pointer's travel to it.
    */
   private int scrollBase = 0;
   private boolean wasDragging = false;
   /**
    * Scroll target shared by all instances; handleInput sets it and stepScroll moves scrollPos
    * toward it.
    */
   private static int scrollOffset;
   /**
    * Scroll amount that paintGrid actually applies.
    */
   private static int scrollPos;
   /**
    * Fractional carry between stepScroll calls, in sixteenths of a pixel.
    */
   private static int scrollVelocity;
   private static int scrollDelta;
   private int originX;
   private int originY;

   static {
      Static.regClass(21);
      cinitclone();
   }

   /**
    * columns must be nonzero. Rows round up: 10 items in 4 columns give 2 full rows plus 1 for the
    * partial row, so 3.
    */
   public ScrollableGrid(int[] items, int columns, int visibleRows) {
      this.items = items;
      this.cellPad = 4;
      this.itemCount = this.items.length;
      this.halfPad = this.cellPad / 2;
      if (!GameCanvas.hasPointer) {
         this.iconSize = 16;
         this.iconOffset = 0;
      } else {
         this.iconSize = 37;
         this.iconOffset = 9;
      }

      this.cellStep = this.cellPad + this.iconSize;
      this.columns = columns;
      this.rows = this.items.length / this.columns;
      if (items.length % this.columns != 0) {
         ++this.rows;
      }

      // With a pointer, 4 columns give cellWidth 4 * 41 = 164, and 3 visible rows give viewHeight
      // 123 - 2 = 121.
      this.cellWidth = this.columns * (this.cellPad + this.iconSize);
      this.viewHeight = visibleRows * (this.cellPad + this.iconSize);
      if (GameCanvas.hasPointer) {
         this.viewHeight -= 2;
      }

      // Shift binds looser than +, so this is (cellPad + iconSize) * 2, for example 40 when
      // iconSize is 16.
      this.doubleCell = this.cellPad + this.iconSize << 1;
      this.scrollable = true;
   }

   public final void handleInput() {
      // Up and down move by a whole row and stop at the first or last item. Left and right move by
      // one and wrap around the ends. Each key flag is cleared when used, so one press moves the
      // selection once.
      if (GameCanvas.keyDown[2]) {
         GameCanvas.keyDown[2] = false;
         this.selected -= this.columns;
         if (this.selected < 0) {
            this.selected = 0;
         }
      }

      if (GameCanvas.keyDown[8]) {
         GameCanvas.keyDown[8] = false;
         this.selected += this.columns;
         if (this.selected > this.items.length - 1) {
            this.selected = this.items.length - 1;
         }
      }

      if (GameCanvas.keyDown[4]) {
         GameCanvas.keyDown[4] = false;
         --this.selected;
         if (this.selected < 0) {
            this.selected = this.items.length - 1;
         }
      }

      if (GameCanvas.keyDown[6]) {
         GameCanvas.keyDown[6] = false;
         ++this.selected;
         if (this.selected > this.items.length - 1) {
            this.selected = 0;
         }
      }

      // keep the selected row inside the visible window when navigating by keys
      if (!GameCanvas.hasPointer && this.scrollable) {
         int rowTop;
         // With cellStep 20 and 4 columns, selecting item 13 gives rowTop 3 * 20 = 60. With
         // scrollPos 0, 60 > 40, so the target becomes 20.
         if ((rowTop = this.selected / this.columns * (this.cellPad + this.iconSize)) > scrollPos + this.doubleCell) {
            scrollOffset = rowTop - this.doubleCell;
         } else if (rowTop < scrollPos) {
            scrollOffset = rowTop;
         }
      }

      // Pointer layout always uses a 41-pixel pitch, the same step paintGrid uses with a pointer,
      // so taps map onto the drawn cells.
      int pointerCell = 37 + this.cellPad;
      int touched;
      if (GameCanvas.pointerDown) {
         // The first frame of a drag records where scrolling stood, so the drag moves relative to
         // that point.
         if (!this.wasDragging) {
            this.scrollBase = scrollPos;
            this.wasDragging = true;
         }

         // Moving the pointer 30 pixels up from the drag start puts the target 30 pixels further
         // down the grid than scrollBase.
         if ((scrollOffset = this.scrollBase + (GameCanvas.pointerStartY - GameCanvas.pointerY)) < 0) {
            scrollOffset = 0;
         }

         // Upper scroll limit: with 5 rows and viewHeight 121, the limit is 5*41-121 = 84. This
         // check runs after the zero clamp, so the limit is floored at zero.
         if (scrollOffset > this.rows * pointerCell - this.viewHeight) {
            scrollOffset = Math.max(0, this.rows * pointerCell - this.viewHeight);
         }
      }

      if (GameCanvas.pointerReleased) {
         this.wasDragging = false;
         // a short drag counts as a tap on a cell
         if (Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10) {
            // The hit rectangle and cell origin come from the last paintGrid call.
            boolean inside = GameCanvas.pointerInRect(this.originX, this.originY, this.cellWidth, this.viewHeight);
            if (inside) {
               // Tapping the already selected cell runs the scene's left command; the tap then
               // selects whatever cell it hit.
               if ((touched = (scrollOffset + GameCanvas.pointerY - this.originY - this.halfPad) / pointerCell * this.columns + (GameCanvas.pointerX - this.originX - this.halfPad) / pointerCell) == this.selected) {
                  if (GameCanvas.scene == ShopScreen.instance && ShopScreen.instance.leftCommand != null) {
                     ShopScreen.instance.leftCommand.action.run();
                  }

                  if (GameCanvas.scene == ImageBank2.instance && ImageBank2.instance.leftCommand != null) {
                     ImageBank2.instance.leftCommand.action.run();
                  }
               }

               // A tap on empty cells past the last item, or at a negative index, is clamped into
               // range.
               this.selected = touched;
               if (this.selected < 0) {
                  this.selected = 0;
               }

               if (this.selected > this.items.length - 1) {
                  this.selected = this.items.length - 1;
               }
            }
         }
      }

   }

   // eases scrollPos toward scrollOffset, keeping the 4-bit fractional remainder in scrollVelocity
   public final void stepScroll() {
      // Each call closes about a quarter of the gap. With target 40 and pos 0: delta 160, pos
      // becomes 10, carry 0. On the next call delta is 120, pos becomes 17 and the carry is 8.
      if (this.scrollable && scrollPos != scrollOffset) {
         scrollDelta = scrollOffset - scrollPos << 2;
         scrollVelocity += scrollDelta;
         scrollPos += scrollVelocity >> 4;
         scrollVelocity &= 15;
      }

   }

   /**
    * Stores x and y for the tap hit-test. When scrollable, it clips to the view plus a margin,
    * fills the background panel and shifts drawing up by scrollPos.
    */
   public final void paintGrid(int x, int y, Graphics graphics, int[] counts) {
      this.originX = x;
      this.originY = y;
      int step;
      if (this.scrollable) {
         graphics.setClip(x - 2, y - 2, this.cellWidth + 4, this.viewHeight + 18);
         graphics.setColor(4156571);
         graphics.fillRoundRect(x - 2, y - 2, this.cellWidth + 4, this.viewHeight + 6, 6, 7);
         graphics.translate(0, -scrollPos);
      }

      // The highlight color is fixed with a pointer. Otherwise it switches between two colors,
      // using the first while frameTick % 5 is 0 to 2.
      graphics.setColor(GameCanvas.hasPointer ? 16767817 : (GameCanvas.frameTick % 5 <= 2 ? 0 : 16777215));
      if (GameCanvas.hasPointer) {
         step = 37 + this.cellPad;
      } else {
         step = this.cellStep;
      }

      int column = 0;
      int row = 0;

      for(int index = 0; index < this.itemCount; ++index) {
         int cellX = x + column * step + this.halfPad;
         int cellY = y + row * step + this.halfPad;
         if (this.selected == index) {
            graphics.fillRect(cellX - (GameCanvas.hasPointer ? 2 : 1), cellY - (GameCanvas.hasPointer ? 2 : 1), this.iconSize + this.halfPad, this.iconSize + this.halfPad);
         }

         // Drawing is shifted up by scrollPos, so adding scrollPos keeps this clip on the fixed
         // on-screen view.
         graphics.setClip(x, y + scrollPos, this.cellWidth, this.viewHeight);
         UnitIcon.drawIconAt(graphics, this.items[index], cellX + this.iconOffset, cellY + this.iconOffset);
         // counts may be shorter than items; missing or negative entries draw no number.
         if (index <= counts.length - 1 && counts[index] >= 0) {
            TextRenderer.numberFont.drawString(graphics, String.valueOf(counts[index]), cellX + 9 + this.iconOffset, cellY + 10 + this.iconOffset, 0);
         }

         ++column;
         if (column > this.columns - 1) {
            column = 0;
            ++row;
         }
      }

      // Undoes the scroll shift and restores a full-screen clip for later drawing.
      if (this.scrollable) {
         graphics.translate(0, scrollPos);
         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

   }

   public static void cinitclone() {
   }

   /**
    * Resets the shared scroll state, so the next grid shown starts at the top.
    */
   public static void clears() {
      scrollOffset = 0;
      scrollPos = 0;
      scrollVelocity = 0;
      scrollDelta = 0;
   }
}
