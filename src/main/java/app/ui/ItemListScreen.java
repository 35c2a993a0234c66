/*
 * Shows one crafting formula (an ItemEntry) at a time from items. Left and right change the
 * selection and rebuild the soft-key commands. Held up or down, or a pointer drag, moves a scroll
 * target, and update eases scrollPos toward it. paint shifts all content by scrollPos. The list
 * must hold at least one entry before show, because rebuildMenus, paint and update all read the
 * selected entry.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends Screen {
    public static ItemListScreen instance;
    public Vector items = new Vector();
    public BaseScreen parent;
    public int selected = 0;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public final void addItem(ItemEntry item) {
        this.items.addElement(item);
    }

    /**
     * rebuildMenus runs before onShow so the commands already match the current selection when the
     * screen appears.
     */
    public final void show(BaseScreen parent) {
        this.parent = parent;
        this.rebuildMenus();
        super.onShow();
    }

    /** Eases the scroll position toward the scroll target. */
    public final void smoothScroll() {
       if (this.scrollPos !=this.scrollTarget) {
          // Additive operators bind tighter than shifts, so this is four times the remaining
          // distance. The position then advances by velocity/16, and only the low 4 bits of
          // velocity carry over. Example: target 100, pos 0 gives delta 400 and pos 25 (vel 0).
          // Next, delta 300 gives pos 43 with vel 12 kept.
          this.scrollDelta =this.scrollTarget -this.scrollPos << 2;
          this.scrollVel +=this.scrollDelta;
          this.scrollPos +=this.scrollVel >> 4;
          this.scrollVel &= 15;
       }
    }
   /**
    * Where the view should end up; input keeps it within 0..maxScroll.
    */
   private int scrollTarget;
   private int scrollPos;
   /**
    * Fraction below 16 carried between frames, so slow approaches still arrive.
    */
   private int scrollVel;
   private int scrollDelta;
   private int maxScroll;

	public final void handleInput() {
      super.handleInput();
		if(GameCanvas.keyDown[4]) {
			GameCanvas.keyDown[4] = false;
			selected--;
			// Both directions wrap around, so the selection always stays inside the list.
			if(selected < 0) selected = items.size()-1;
			rebuildMenus();
		}
		if(GameCanvas.keyDown[6]) {
			GameCanvas.keyDown[6] = false;
			selected++;
			if(selected > items.size()-1) selected = 0;
			rebuildMenus();
		}
      // keyHeld repeats every frame while pressed, moving 20 pixels per frame. The clamp uses the
      // maxScroll computed by the last update.
      if (GameCanvas.keyHeld[8]) {
         this.scrollTarget += 20;
         if (this.scrollTarget > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
         }
      }

      if (GameCanvas.keyHeld[2]) {
         this.scrollTarget -= 20;
         if (this.scrollTarget < 0) {
            this.scrollTarget = 0;
         }
      }
        if (GameCanvas.pointerDown) {
            // The scroll position is saved once per press. The target is then that position plus
            // how far the pointer moved up from where the press started, so dragging up scrolls
            // down.
            if (!this.scrollSaved) {
                this.savedScroll = this.scrollPos;
                this.scrollSaved = true;
            }

            this.scrollTarget = this.savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }

            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
        } else {
            // Cleared on release so the next drag starts from wherever scrolling stopped.
            this.scrollSaved = false;
        }
    }

	public final void rebuildMenus() {
		rightCommand = new MenuCommand(Strings.back(), new ReturnCommand(this));
		leftCommand = new MenuCommand("Menu", new OpenSlotListCommand(this));
		// Claim is offered only for finished entries; otherwise the center command is removed.
		ItemEntry i = (ItemEntry)items.elementAt(selected);
		if(i.finished) centerCommand = new MenuCommand(Strings.claimReward(), new ApplyItemCommand(this));
		else centerCommand = null;
	}

   private int savedScroll = 0;
   private boolean scrollSaved = false;
	public final void paint(Graphics g) {
      Background.draw(g);
      g.translate(0, -this.scrollPos);
		ItemEntry i = (ItemEntry) items.elementAt(selected);

		// Header
		TextRenderer.largeFont.drawString(g, Strings.itemScreenTitle(), GameCanvas.screenWidth/2, 5, 3);
		if(i.product != null) {
			TextRenderer.smallFont.drawString(g, i.product.name, GameCanvas.screenWidth / 2, 30, 3);
			// The icon sits 10 pixels to the right of the centred name's right edge.
			i.product.draw(g, GameCanvas.screenWidth/2 + TextRenderer.smallFont.getWidth(i.product.name)/2 + 10, 30);
		}

		// Description lines
		for(int line=0; line<i.details.length; line++) {
			// Rows below are offset by detailHeight rather than by the number of lines, so
			// detailHeight must equal 18 times details.length.
			TextRenderer.normalFont.drawString(g, i.details[line], GameCanvas.screenWidth/2, 50+line*18, 3);
		}

		// Player level against the required level
		TextRenderer.normalFont.drawString(g, Strings.levelLabel() + ": " + TerrainMidlet.player.level + "/" + i.levelRequired, GameCanvas.screenWidth/2, 53 + i.detailHeight, 3);

		// Required item and whether it is owned
		i.requiredEquip.draw(g, GameCanvas.screenWidth/2-70-8, 78-8 + i.detailHeight);
		TextRenderer.smallFont.drawString(g, "1x " + i.requiredEquip.name, GameCanvas.screenWidth/2-55, 71 + i.detailHeight, 0);
		TextRenderer.smallFont.drawString(g, i.hasEquip?"1/1":"0/1", GameCanvas.screenWidth/2+70, 71 + i.detailHeight, 3);

		// Material rows
		for(int row=0; row<i.materialIcons.length; row++) {
			// Missing material icons leave a gap but the name and count still draw; materialNames
			// and materialCounts must be at least as long as materialIcons.
			if(i.materialIcons[row] != null) g.drawImage(i.materialIcons[row], GameCanvas.screenWidth/2-70, 97 + row*18 + i.detailHeight, 3);
			TextRenderer.smallFont.drawString(g, i.materialNames[row], GameCanvas.screenWidth/2-55, 89 + row*18 + i.detailHeight, 0);
			TextRenderer.smallFont.drawString(g, i.materialCounts[row], GameCanvas.screenWidth/2+70, 89 + row*18 + i.detailHeight, 3);
      }
      super.paint(g);
	}

   public final void update() {
      smoothScroll();
      ItemEntry i = this.getItem(this.selected);
      // Content height is 105 plus the detail height and 18 per material row, less the visible
      // area. Example: no detail height, 3 rows, height 320, bar 40 gives 159 - 255, clamped to 0.
      this.maxScroll = 105 + i.detailHeight + i.materialIcons.length * 18 - (GameCanvas.screenHeight - Screen.commandBarHeight - 25);
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }
   }

   /**
    * Vector.elementAt throws when index is outside the list.
    */
   public final ItemEntry getItem(int index) {
      return (ItemEntry)this.items.elementAt(index);
   }

   public static void cinitclone() {
   }

   public static void clears() {
      instance = null;
   }

}
