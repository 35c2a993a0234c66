/*
 * Shows a scrollable grid of ShopItem entries, a wallet line, the selected item's description,
 * price and name, and an amount-picker overlay. setItems loads the list and derives the row count
 * and scroll limit. selectItem refreshes the texts and rebuilds the soft commands according to
 * which prices an item has. In amountMode, input changes multiplier, which PriceAPrompt,
 * PriceBPrompt and their confirm callbacks read when buying; otherwise input moves the selection.
 * Scroll state is static and shared: paint and dragging set scrollTarget, and updateScroll eases
 * scrollPos toward it.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen3 extends DialogScreen {
	
	
	public static ItemListScreen3 instance;  
	private int selectedIndex;
	/**
	 * Static, so every instance shares one list; setItems empties the previous vector before
	 * replacing it.
	 */
	private static Vector items;
	private int screenWidth = GameCanvas.screenWidth;
	/**
	 * Grid geometry is set by the constructor: 8 columns of 20-pixel cells, or, in the large
	 * layout, 4 columns of 40-pixel cells with a small offset.
	 */
	private static int columns;
	private static int rowCount;
	private static int cellSize;
	private static int cellOffsetX;
	private static int cellOffsetY;
	MenuItem extraCommand;
	/**
	 * scrollTarget is the wanted grid offset; updateScroll moves scrollPos toward it, and
	 * scrollVel carries the low 4 bits left over between frames.
	 */
	private static int scrollTarget;
	private static int scrollPos;
	private static int scrollVel;
	private static int scrollAccel;
	/**
	 * Largest allowed scrollPos, set by setItems; it is negative for short lists, and updateScroll
	 * then ends at 0.
	 */
	private static int maxScroll;
	Vector visibleItems = new Vector();
	/**
	 * Starts as itemImage height divided by 16; setItems replaces it with the list size, which key
	 * navigation wraps against.
	 */
	private int itemCount = GameScreen.itemImage.getHeight() / 16;
	private Scroller nameScroller =new Scroller(0, 1);
	ShopItem currentItem;
	private String itemName = "";
	private String itemDesc = "";
	private String itemInfo = "";
	/**
	 * Quantity for the current purchase; selectItem resets it to 1, and only amountMode input
	 * changes it.
	 */
	int multiplier = 1;
	/**
	 * When set, handleInput adjusts multiplier instead of moving the selection, and paint draws
	 * the amount panel.
	 */
	boolean amountMode;
	/**
	 * Drag anchor: scrollPos is captured on the first frame of a drag and released by the next
	 * pointer press.
	 */
	private static int savedScroll;
    private static boolean scrollHeld;

	private String subInfo;
	
	static {Static.regClass(49); cinitclone();}
	public static void cinitclone() {
		items = new Vector();
		ItemListScreen3.columns = 8;
		savedScroll = 0;
		scrollHeld = false;
	}
	public ItemListScreen3() {
		
		this.listX = GameCanvas.screenWidth/2 - 85; 
		this.listY = (GameCanvas.screenHeight - BaseScreen.softkeyHeight)/2 - 85; 
		this.clipHeight = 180; this.rowPadding = 4;
		this.title = Strings.getListTitle();
	    initLayout();
		if (GameCanvas.largeLayout) {
		ItemListScreen3.columns = 4;
		ItemListScreen3.cellOffsetX =9;
		ItemListScreen3.cellOffsetY =5;
		ItemListScreen3.cellSize = 40;
		
		}else {
		ItemListScreen3.columns = 8;
		ItemListScreen3.cellOffsetX = 0;
		ItemListScreen3.cellOffsetY = 0;
		ItemListScreen3.cellSize = 20;
		}
	   
	}
	
	private void rebuildCommands() {
		
		final MenuItem itemA = new MenuItem(Strings.getLabelA(), new PriceAPrompt(this));
	    final MenuItem itemB = new MenuItem(Strings.getLabelB(), new PriceBPrompt(this));
	    final MenuItem menu = new MenuItem("Menu", new ItemMenuCallback(this, itemA, itemB));
	    // With no current item only mainCommand is set; the right and left commands keep their
	    // earlier values.
	    if (this.currentItem == null) {
	        this.mainCommand = itemA;
	        return;
	    } else {
	        // A price of -1 means that currency is not offered. Both prices give the choice menu,
	        // only priceB gives the coin prompt, and anything else gives the gold prompt.
	        if (this.currentItem.priceB != -1 && this.currentItem.priceA != -1) {
	            this.mainCommand = menu;
	        } else if (this.currentItem.priceA == -1 && this.currentItem.priceB != -1) {
	            this.mainCommand = itemB;
	        } else {
	            this.mainCommand = itemA;
	        }
	    }
		this.rightCommand = new MenuItem(Strings.getDetailLabel(), new ItemDetailCallback(this));
		this.extraCommand = new MenuItem(Strings.getSelectLabel(), new ItemSelectCallback(this, menu, itemB, itemA));
		
		// Uses getCurrentItem, so the list must not be empty here.
		if (getCurrentItem().canBuy)
			this.leftCommand = extraCommand;
		else
			this.leftCommand = null;
	}
	
	
	public ShopItem getCurrentItem() { 
		// Vector.elementAt throws when visibleItems is empty or selectedIndex is out of range.
		return (ShopItem)visibleItems.elementAt(selectedIndex); 
		} 

	public void setItems(Vector list){
		selectedIndex = 0;
		// Clears the vector given to the previous call before switching to the new one.
		items.removeAllElements(); 
		items = list;
		visibleItems.removeAllElements(); 
		for (int i = 0; i < items.size(); i++){
			ShopItem item = (ShopItem)items.elementAt(i);
			
			visibleItems.addElement(item); 
		}
		itemCount = visibleItems.size(); 
			// Rounds up: 20 items in 8 columns give 2 full rows plus 1, so 3.
			rowCount = visibleItems.size() / columns;
			if(itemCount % columns != 0) 
				{
				rowCount++; 
				} 
			// With 20-pixel cells, 3 rows give 60 - 70 = -10 and 5 rows give 30.
			maxScroll = (rowCount * cellSize) - 70;
			currentItem = (ShopItem)visibleItems.elementAt(selectedIndex);
			itemName = currentItem.name;
			
			itemDesc = currentItem.description ;
			// This text always shows priceA and level; selectItem later builds the fuller text
			// that drops absent prices.
			itemInfo =  Strings.getPriceLabel() + ": " + currentItem.priceA +  Strings.getGoldLabel() + "(" + currentItem.level  + Strings.getUnitLabel() + ")" ;
		}
	
	public void setItemImage(int id, Image setImg){
		// Sets the icon on every visible item whose id matches, including duplicates.
		for (int i = 0; i < visibleItems.size(); i++)
			{
			ShopItem item = (ShopItem)visibleItems.elementAt(i);
			if (item.id == id)
				item.icon = setImg;
			} 
		
		}
	
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(0x3A7AB8);
		g.fillRoundRect(screenWidth / 2 - 85, listY + 23, 170, 78, 6, 6);
	int selected = selectedIndex;
	int y = listY + 29;
	int x = screenWidth / 2 - 78;
	int rX = 0; int rY = 0;
	int cellX = 0; int cellY = 0;
	
	
	// Limits grid drawing to a 170x72 window; translating by -scrollPos shifts later rows up into
	// it.
	g.setClip(x - 2,  y - 2, 170, 72);
	
	g.translate(0, -scrollPos);
	g.setColor(0xFFDB49);
	for (int i = 0; i < visibleItems.size(); i++)
	{
		ShopItem item = (ShopItem)visibleItems.elementAt(i);
		cellX = x + rX * cellSize + cellOffsetX;
		cellY = y + rY * cellSize + cellOffsetY;
		
		if (i == selected) {
			g.fillRect(cellX - (GameCanvas.largeLayout ? 12 : 2), cellY - (GameCanvas.largeLayout ? 12 : 2), 
					(GameCanvas.largeLayout ? 40 : 20), (GameCanvas.largeLayout ? 40 : 20));
			// Small layout only: keeps the selected row one cell below the window top, so row 3
			// gives a target of 40; the -20 from row 0 is clamped away in updateScroll.
			if(!GameCanvas.largeLayout )
				scrollTarget = cellY - (y + 20);
			
		}
		
		// Items given a quantity in amountMode get a blue square behind their icon.
		if(item.marked) {
			g.setColor(0x55A4F2);
			g.fillRect(cellX , cellY,16,16 );
		}
		
		item.paint(g, cellX, cellY);
		
		rX++; 
		if( rX == columns)
		{
			rX = 0;
			rY++;
			}
		}
	
	// Resets the clip and cancels the scroll translation, so the text below is drawn unscrolled.
	g.setClip(0,0,1000,1000); 
	g.translate(0,-g.getTranslateY());
	int posY = listY + 103;
	int posX = screenWidth / 2 - 85 ;
	
	String itemMoney = Strings.getGoldPrefix() + ": " + TerrainMidlet.player.gold + Strings.getGoldLabel() + "-" + TerrainMidlet.player.coins + Strings.getCoinLabel() ;
	
	int textWidth = Fonts.titleFont.width(itemName);
	int maxVisibleWidth = 150;
    int scrollAmount;
    // Only names wider than 155 pixels drive nameScroller, which receives the overflow beyond 150:
    // a 190-pixel name passes 40.
    if (textWidth > 155) {
    MathUtil.bounce(nameScroller, (textWidth - maxVisibleWidth )) ;

	}
    scrollAmount = nameScroller.offset ;
    Fonts.titleFont.drawText(g, itemMoney, screenWidth/2, posY - 1,3 );
    
    g.setColor(0x24496D); 
	g.fillRoundRect(posX, posY + 14, 170, 16,6,6);
	g.fillRoundRect(posX, posY + 34, 170, 16,6,6);
	g.fillRoundRect(posX, posY + 54, 170, 16,6,6);
	
	Fonts.smallFont.drawText(g, itemDesc, posX + 6, posY + 15, 0);
  Fonts.bodyFont.drawText(g, itemInfo, posX + 6, posY + 35, 0);
  
  g.setClip(posX, posY, 170, clipHeight); 
  Fonts.bodyFont.drawText(g, itemName, posX + 6 + scrollAmount , posY + 55, 0);
  
  drawDetails(g);
  
  // Amount panel drawn over the list while amountMode is on, showing multiplier.
  if (amountMode) { 
      int midY = GameCanvas.screenHeight / 2;
      int midX = GameCanvas.screenWidth / 2;
  
     BaseScreen.drawPanel(midX - 75, midY - 30, 150, 60, g);

      String title = Strings.getAmountTitle();
      Fonts.titleFont.drawText(g, title, GameCanvas.dialogX, midY - 15, 2);
  
      String amt = multiplier + " " + Strings.getUnitsLabel();
      Fonts.titleFont.drawText(g, amt, midX, midY + 18 - 15, 2);
  
      // Movable icons based on frameCount
      int offset1 = (GameCanvas.frameCount % 3);
      g.drawRegion(GameScreen2.levelIcons[3], 0, 0, 13, 11, 4, midX - 40 + offset1, midY + 20 - 15, 0);
      int offset2 = (GameCanvas.frameCount % 3);
      g.drawRegion(GameScreen2.levelIcons[3], 0, 0, 13, 11, 7, midX + 30 - offset2, midY + 20 - 15, 0);
  	}
	}
	
	public void updateScroll() {
		super.updateScroll();
		// ease the scroll position toward the target
		if (scrollPos != scrollTarget) {
			// Quarter-distance step with a 4-bit remainder. Target 40 from pos 0 gives vel 160,
			// pos 10, vel 0; the next frame gives vel 120, pos 17, vel 8.
			scrollAccel = ((scrollTarget - scrollPos) << 2);
			scrollVel += scrollAccel;
			scrollPos += (scrollVel >> 4); 
		    scrollVel &= 0xF;
		}
			// Clamps even when already at the target; the lower bound is checked last, so a
			// negative maxScroll still ends at 0.
			if (scrollPos > maxScroll)
				scrollPos = maxScroll;
			 
			
				if (scrollPos < 0)
					scrollPos = 0;
			}
	
	private void selectItem() {
		// A new selection drops any quantity picked for other items: multiplier goes back to 1,
		// and every count and mark is cleared.
		multiplier = 1;
		for (int i = 0; i < visibleItems.size(); i++) {
            ShopItem li = (ShopItem) visibleItems.elementAt(i);
            li.count = 0;
            li.marked = false;
        }
		currentItem = (ShopItem)visibleItems.elementAt(selectedIndex);
		itemName = currentItem.name;
		itemDesc = currentItem.description;
	     // Absent prices are dropped, and the dash appears only between two prices. priceA 100
	     // with priceB 5 gives 100 plus the gold label, a dash, then 5 plus the coin label; priceA
	     // -1 leaves only the coin part.
	     String B = currentItem.priceA == -1 ? "" : "-";
	     B += currentItem.priceB +Strings.getCoinLabel();
	     B = currentItem.priceB == -1 ? "" : B;
	     String A = currentItem.priceA +  Strings.getGoldLabel();
	     A = currentItem.priceA == -1 ? "" : A;
	     subInfo = currentItem.level <= 0 ? "" : ("(") + (currentItem.level) + (Strings.getUnitLabel() + ")") ;
	     
        itemInfo = Strings.getPriceLabel() + ": " + A  + B + subInfo ;
        rebuildCommands();
        
        nameScroller.offset = 0;
	}
	
	public void handleInput() {
        super.handleInput();

        // In amount mode, key 4 or a tap in the 100-pixel strip left of centre lowers multiplier,
        // and key 6 or a tap right of centre raises it; both write it to item.count.
        if (amountMode) {
        	ShopItem item = getCurrentItem();
            if (GameCanvas.keyPressed[4]
                || GameCanvas.pointerPressed
                && GameCanvas.inRect(GameCanvas.screenWidth / 2 - 100, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
                GameCanvas.keyPressed[4] = false;
                multiplier--;
                // At zero the item is unmarked and the quantity floors at 0.
                if (multiplier <= 0) {
                	item.marked = false;
                    multiplier = 0;
                }

                item.count = multiplier;
            }

            if (GameCanvas.keyPressed[6]
                || GameCanvas.pointerPressed
                && GameCanvas.inRect(
                    GameCanvas.screenWidth / 2,
                    GameCanvas.screenHeight / 2 - 100,
                    100,
                    200)) {

                GameCanvas.keyPressed[6] = false;
              
				
          // Only when ownedCount is 5 or less and multiplier is already above 100 is it set back
          // to 100; otherwise it grows by one and the item is marked.
          if (item.ownedCount <= 5 && multiplier > 100)
          multiplier = 100;

                else
                    multiplier++;
                
                item.count = multiplier;
				item.marked = true;
         
                    
            }

            // Grid navigation is skipped while an amount is being chosen.
            return;
        }

        
		// Keys 4 and 6 step one item with wraparound: stepping back from 0 goes to itemCount - 1.
		if(GameCanvas.keyPressed[4]) {
			 GameCanvas.keyPressed[4] = false;
			 selectedIndex--;
			 if (selectedIndex < 0)
				 selectedIndex  = itemCount - 1;
			selectItem();
					}
		if(GameCanvas.keyPressed[6]) {
			 GameCanvas.keyPressed[6] = false;
			 selectedIndex++;
			 if(selectedIndex > itemCount - 1)
				 selectedIndex = 0;
			 selectItem();
				  }
		
		// Keys 8 and 2 jump a whole row, clamped to the list ends: with 8 columns and 20 items, 15
		// becomes 19.
		if(GameCanvas.keyPressed[8]) {
			 GameCanvas.keyPressed[8] = false;
			 selectedIndex += columns;
			 if(selectedIndex> itemCount - 1)
				 selectedIndex = itemCount - 1;
			 selectItem();
				  }
		
		if(GameCanvas.keyPressed[2]) {
			 GameCanvas.keyPressed[2] = false;
			 selectedIndex -= columns;
			 if(selectedIndex < 0)
				 selectedIndex = 0;
			 selectItem();
				  }
		// Dragging sets scrollTarget to the scroll position at drag start plus the vertical drag
		// distance.
		if (GameCanvas.dragging) { 
              int tempRowCount = rowCount;
              
              if (!scrollHeld) { 
              savedScroll = scrollPos;
              scrollHeld = true;
              } 
          
             scrollTarget = savedScroll + (GameCanvas.pointerY - GameCanvas.pointerDownY); 
      
              if (scrollTarget < 0) {
            	 
            	  scrollTarget = 0;
              }
      
              // This bound uses 40 per row whatever cellSize is, so 4 rows allow 120; updateScroll
              // still clamps scrollPos to maxScroll.
              if (scrollTarget > (tempRowCount * 40) - 40) {
      
            	  scrollTarget = (tempRowCount * 40) - 40;
              }
          }       
	
		if(GameCanvas.pointerPressed) {
			int startY = listY;
			int startX = listX;
			      // Any press ends the current drag anchor, so the next drag captures a fresh
			      // start.
			      scrollHeld = false;
			     
			int index = -1;  
			int yoffs = Math.abs(GameCanvas.pointerY - GameCanvas.pointerDownY);
			// a short tap inside the grid picks the cell under it
			if (yoffs < 10 && GameCanvas.inRect (startX, startY + 20 , 160 , 80)) {
			// Cell from the press point: in the small layout with scrollTarget 0, a press 48 right
			// of listX and 69 below listY gives column 2, row 2, index 18.
			int cX = GameCanvas.pointerDownX ; cX -= startX + 8;
			int cY = GameCanvas.pointerDownY; cY -= startY + (GameCanvas.largeLayout ? 20 : 29);
			 
			 cY += scrollTarget;
    		
			cY /= cellSize;
    		cX /= cellSize;
			index = cX + (cY * columns);
			}
			if (index == -1)
				return;
			
				// Tapping the already selected cell runs mainCommand first; selectItem then resets
				// multiplier to 1.
				if (index == selectedIndex) {
					if(mainCommand != null)
						mainCommand.callback.run(); 
					}
				selectedIndex = index;
				if(selectedIndex < 0)
					selectedIndex = 0;
					// Taps past the last cell select the last item.
					if(selectedIndex > items.size() - 1)
						selectedIndex = items.size() - 1;
					selectItem(); 
        }
     }
    
    
   
	/**
	 * Entering the screen scrolls back to the top and re-selects selectedIndex; selectItem
	 * rebuilds the commands a second time.
	 */
	public void onEnter(BaseScreen screen) {
		super.onEnter(screen);
		scrollTarget = 0;
	    rebuildCommands();
	    selectItem();
	}
	
	/**
	 * Nulls the static state, items included, so cinitclone must run again before setItems is
	 * called.
	 */
	public static void clears() {
		instance = null;
		items = null;
		columns= 0;
		rowCount = 0;
	    cellSize= 0;
	    cellOffsetX =0;
	    cellOffsetY = 0;
	    scrollTarget= 0;
	    scrollPos = 0;
	    scrollVel = 0;
	    scrollAccel = 0;
	     maxScroll = 0;
	     savedScroll = 0;
         scrollHeld = false;
	}
}
