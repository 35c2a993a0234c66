/*
 * Draws a scrolling list panel over the previous screen and handles key and pointer input for it.
 * Each record in items gets a 40-pixel row showing its name, the first wrapped line of its
 * description, and an icon chosen by messageSent. Input updates selected and targetScroll.
 * updateSlide, through updateScroll, eases scrollY and the horizontal slideOffset toward their
 * targets each tick. The three soft-key actions receive this screen and read items and selected
 * from it, so the index must stay inside items whenever the list is non-empty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import coreLG.Core;

public final class ItemListScreen4 extends BaseScreen {

	/**
	 * Holds ItemRecord objects; paint and every action cast elements to that type.
	 */
	public Vector items;
	public int selected;
	/**
	 * Where scrolling is heading; handleInput sets it and updateScroll moves scrollY toward it.
	 */
	private int targetScroll;
	private int scrollY;
	/**
	 * Keeps only the low 4 bits between steps, as a sixteenth-pixel remainder.
	 */
	private int scrollVelocity;
	private int scrollDelta;
	/**
	 * Upper clamp for targetScroll; it is never assigned in this class.
	 */
	public int maxScroll;
	/**
	 * Horizontal offset of the panel contents; updateSlide halves it toward zero.
	 */
	private int slideOffset;
	/**
	 * Screen drawn underneath in paint and shown again by RefreshAction2, so show must run before
	 * the first paint.
	 */
	public BaseScreen previous;
	/**
	 * scrollY at the moment a drag began; drag distance is added to it.
	 */
	private int dragStartScroll;
	private boolean dragging;
	public static ItemListScreen4 instance;

	
	static {
		Static.regClass( 32 );
		cinitclone();
	}
	
	
	/**
	 * Clearing the event queue drops input queued for the earlier screen so it does not reach this
	 * list.
	 */
	public final void show( BaseScreen previous ) {
		this.previous = previous;
		Core.eventQueue.removeAllElements();
		Core.ticker.position = 0;
		super.display();
	}	
	
	
	public final void updateScroll() {
		// move scrollY towards targetScroll in 1/16 steps, carrying the remainder
		if ( scrollY != targetScroll ) {
			// Each step adds four times the gap and then divides by 16, so scrollY covers about a
			// quarter of the gap. Example: scrollY 0, target 100 gives velocity 400 and scrollY
			// 25, then a gap of 75 gives 300, moving 18 to 43 with remainder 12.
			scrollDelta = (targetScroll - scrollY) << 2;
			scrollVelocity += scrollDelta;
			scrollY += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}
	}
	
	
	/**
	 * Left soft key opens the picker for the selected row, right returns to previous, and center
	 * opens the options menu.
	 */
	public ItemListScreen4() {
		items = new Vector();
		dragStartScroll = 0;
		dragging = false;
		leftItem = new MenuItem(Texts.selectLabel(), new ItemSelectAction2(this));
		rightItem = new MenuItem(Texts.backLabel(), new RefreshAction2(this));
		centerItem = new MenuItem("Menu", new ShowMenuAction(this));
	}
	
	
	public final void paint( Graphics g ) {
		
		int x;
		
		// The previous screen is painted first so the panel appears as an overlay.
		previous.paint(g);

		g.setClip(10, 20, Core.screenWidth - 19, Core.screenHeight - 59);
		g.setColor(0xcafbff);
		g.fillRect(10, 20, Core.screenWidth - 20, Core.screenHeight - 60);
		g.setColor(0x4f9375);
		g.drawRect(10, 20, Core.screenWidth - 20, Core.screenHeight - 60);
		g.translate(10, 20);
		// slideOffset shifts everything drawn after this for the slide-in effect.
		g.translate(slideOffset, 0);
		Fonts.titleFont.drawString(g, Texts.listTitle(), 10, 3, 0);
		g.setColor(0x157aba);
		g.fillRect(1, 25, Core.screenWidth - 21, BaseScreen.lineHeight);
		Fonts.headerFont.drawString(
			g, 
			Texts.nameHeader(), 
			10, 
			28, 
			0
		);
		Fonts.headerFont.drawString(
			g, 
			Texts.actionLabel(), 
			Core.screenWidth - 45, 
			28, 
			2
		);
		if (items.size() == 0) {
			Fonts.bodyFont.drawString(g, Texts.emptyListLine1(), Core.centerX - 10, 50, 2);
			Fonts.bodyFont.drawString(g, Texts.emptyListLine2(), Core.centerX - 10, 75, 2);
			Fonts.bodyFont.drawString(g, Texts.emptyListLine3(), Core.centerX - 10, 90, 2);
		}
		
		// Moves the origin below the header bar and clips to the list area, so rows scrolled out
		// of view are cut off.
		g.translate(0, 25 + BaseScreen.lineHeight);
		g.setClip(0, 0, Core.screenWidth - 20, Core.screenHeight - 25 - 21 - 40 - BaseScreen.lineHeight);
		// Shifting up by scrollY makes row i appear at i*40 - scrollY.
		g.translate(0, -scrollY);
		
		x = 0;
		
		for ( int i = 0; i < items.size(); ++i ) {
			if ( i == selected ) {
				g.setColor(0xffd200);
				// The highlight is 38 pixels tall inside a 40-pixel row, leaving a 2-pixel gap
				// between rows.
				g.fillRect(2, x, Core.screenWidth - 21 - 2, 38);
			}
			ItemRecord item = (ItemRecord) items.elementAt(i);
			g.drawImage(CounterHud.icons[0], 10, x + 4, 0);
			Fonts.bodyFont.drawString(g, item.name, 30, x + 3, 0);
			// Only the first wrapped line of the description fits in the row.
			Fonts.bodyFont.drawString(
				g, 
				Fonts.bodyFont.wrapLines(
					item.description, 
					Core.screenWidth - 80)[0], 
					10, 
					x + BaseScreen.lineHeight, 
					0
				);
			g.drawImage(
				GameScreen2.levelIcons[ item.messageSent ? 0 : 1 ], 
				Core.screenWidth - 40, 
				x + 20, 
				Graphics.HCENTER|Graphics.VCENTER
			);
			x += 40;
		}
		
		// Drawn last, so the base screen's content lands above the list.
		super.paint(g);
	}
	
	
	
	public final void handleInput() {
		
		boolean moved;
		
		super.handleInput();
		
		moved = false;
		
		if (Core.keyStates[8] ) {
			// Clearing the flag makes one key press move one row.
			Core.keyStates[8] = false;
			// move down
			++selected;
			// Moving past the last row wraps to the first, and moving above the first wraps to the
			// last.
			if ( selected == items.size() )
				selected = 0;
			moved = true;
		} else if (Core.keyStates[2] ) {
			Core.keyStates[2] = false;
			// move up
			--selected;
			if ( selected < 0 )
				selected = items.size() - 1;
			moved = true;
		}
		
		if ( moved ) {
			// Aims to put the selected row near mid-screen, clamped to [0, maxScroll]. Example:
			// selected 5, centerY 160, lineHeight 20 gives 200 - 120 = 80.
			targetScroll = selected * 40 - (Core.centerY - (BaseScreen.lineHeight << 1));
			if ( targetScroll > maxScroll )
				targetScroll = maxScroll;
			if ( targetScroll < 0 )
				targetScroll = 0;
			// At either end scrollY snaps straight to the target, so wrapping does not animate
			// across the whole list.
			if ( selected == items.size() - 1 || selected == 0 ) {
				scrollY = targetScroll;
			}
		}
		
		if ( Core.pointerDragged ) {
			if ( !dragging ) {
				dragging = true;
				dragStartScroll = scrollY;
			}
			// Dragging the pointer upward (pressY above pointerY) scrolls the list down.
			targetScroll = dragStartScroll + (Core.pressY - Core.pointerY);
			if ( targetScroll > maxScroll )
				targetScroll = maxScroll;
			if ( targetScroll < 0 )
				targetScroll = 0;
		}
		
		if ( Core.pointerReleased ) {
			int y;
			int pos;
			dragging = false;
			y = Core.pressY - Core.pointerY;
			if ( Core.isPointerInside(0, 20, Core.screenWidth, Core.screenHeight - 60) ) {
				// a tap (not a drag) selects the row; tapping the selected row activates it
				if ( Math.abs(y) < 10 ) {
					y = 20 + (BaseScreen.lineHeight << 1);
					// Converts the tap's y into a row index using targetScroll. Example:
					// lineHeight 20, targetScroll 0, pointerY 100 gives (100 - 60) / 40 = 1.
					pos = (targetScroll + Core.pointerY - y) / 40;
					// A tap on the already-selected row runs the left soft-key action, or the
					// center one if there is no left item.
					if ( pos == selected ) {
						if ( leftItem != null )
							leftItem.callback.perform();
						else if ( centerItem != null )
							centerItem.callback.perform();
					}
					selected = pos;
					if ( selected < 0 )
						selected = 0;
					if ( selected >= items.size() )
						selected = items.size() - 1;
				}
			}
		}
	}
	
	
	public final void updateSlide() {

		if ( slideOffset != 0 ) {
			// Halves the offset each tick. Positive values reach 0 on their own, but -1 stays at
			// -1 because -(-1) >> 1 is 0, so the next check snaps it to 0.
			slideOffset += (-slideOffset >> 1);
		}
		if ( slideOffset == -1 )
			slideOffset = 0;
		updateScroll();
	}
	
	
	public static void cinitclone() {
		
	}
	
	
	/**
	 * Releases the static instance reference.
	 */
	public static void clears() {
		ItemListScreen4.instance = null;
	}
}
