/*
 * Shows a scrollable menu of MenuEntry rows grouped under header rows (number -1), each header
 * titled from titles by its iconIndex. setEntries must run before painting or input: it sorts the
 * given entries by iconIndex, inserts a header before each new group, orders each group by number,
 * resets selection and computes maxScroll. Key navigation skips headers, drags and taps move
 * scrollTarget, and update eases scrollOffset toward it each frame. The commands go to
 * MenuSelectAction, MenuBackAction and MenuCloseAction; clears drops the static images and titles.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.coreLG.GameCanvas;

/**
 * A screen that displays a list of items that can be scrolled.
 *
 */
public final class MenuListScreen extends Screen
{
	public static MenuListScreen instance;
	/**
	 * Position scrollOffset eases toward; input clamps it to 0..maxScroll.
	 */
	private int scrollTarget;
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollDelta;
    private int maxScroll;
    /**
     * Index into entries, header rows included; setEntries starts it at 1, the first row after the
     * first header.
     */
    public int selectedIndex;
    /**
     * Group titles indexed by a header entry's iconIndex.
     */
    public static String[] titles = null;
    private static Image statusIcons;
    private static Image headerBackground;
    private static Image itemIcons;
    public Vector entries;
       
    private int savedOffset = 0;
    private boolean offsetSaved = false;
    
    static 
    {
    	Static.regClass(46);
    	cinitclone();
    }
    
    public static void cinitclone()
    {
    	MenuListScreen.titles = null;
    	MenuListScreen.statusIcons = BattleScreen.statImage;
    	MenuListScreen.headerBackground = BattleScreen.trsImage;
    	MenuListScreen.itemIcons = BattleScreen.iconImage;
    }
    
	public MenuListScreen()
	{
		this.leftCommand = new MenuCommand(Strings.selectLabel(), new MenuSelectAction(this));
		this.rightCommand = new MenuCommand(Strings.okLabel(), new MenuBackAction(this));
		this.centerCommand = new MenuCommand(Strings.cancelLabel(), new MenuCloseAction(this));
	}
	
	public final void paint(Graphics g)
	{
		Background.draw(g);
		
    	// Draw the parallax background
    	ParallaxBackground.drawSky(g);

    	// Draw the ground
    	for (int i = 0; i <= GameCanvas.screenWidth; i += 32)
    	{
    		g.drawImage(ImageBank2.groundTile, i, GameCanvas.screenHeight - 32 - 30, 0);
    	}
        // Clips off the bottom command area, giving back 10 px on screens narrower than 150 px.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - Screen.lineHeight - 15 + (GameCanvas.screenWidth >= 150 ? 0 : 10));
        
        if (GameCanvas.isRim)
        	g.translate(0, 6);
        
        g.translate(0, -this.scrollOffset);
        int y = 0;
        
        // Extra vertical padding used on Rim devices for the highlight and row spacing.
        byte estY = (byte)(GameCanvas.isRim ? 10 : 0);
        
        for(int i = 0; i < this.entries.size(); i++)
        {
        	MenuEntry entry = ((MenuEntry)this.entries.elementAt(i));
        	
            // Header rows are never highlighted, even when selected by a tap.
            if (i == this.selectedIndex && entry.number != -1)
            {
            	g.setColor(16767817);
            	g.fillRect(1, y + 3 - estY, GameCanvas.screenWidth - 2, Screen.lineHeight + (estY << 1));
            }
            
            if (entry.number == -1)
            {
            	if (!GameCanvas.isRim)
            	{
            		// Draws one tile more than the width divides into, covering the partial last
            		// tile: 176 / 32 = 5 gives 6 tiles reaching 192.
            		for(int b = 0; b <= GameCanvas.screenWidth / MenuListScreen.headerBackground.getWidth(); b++)
            			g.drawImage(MenuListScreen.headerBackground, b * MenuListScreen.headerBackground.getWidth(), y + 2, 0);
            	}
            	else
            	{
            		for(int b = 0; b <= GameCanvas.screenWidth / MenuListScreen.headerBackground.getWidth(); b++)
            			g.drawImage(MenuListScreen.headerBackground, b * MenuListScreen.headerBackground.getWidth(), y - 9, 0);
            		
            		for(int b = 0; b <= GameCanvas.screenWidth / MenuListScreen.headerBackground.getWidth(); b++)
            			g.drawImage(MenuListScreen.headerBackground, b * MenuListScreen.headerBackground.getWidth(), y + 13, 0);
            	}
            	TextRenderer.headerFont.drawString(g, MenuListScreen.titles[entry.iconIndex], 10, y + 3, 0);
            	// Header rows are 3 px taller than item rows, or 43 px on Rim.
            	y += (GameCanvas.isRim ? 43 : Screen.lineHeight + 3);
            }
            else
            {
            	// If drawing the icon for this iconIndex throws, the first icon frame is drawn
            	// instead, since 0 times any index is 0.
            	try
            	{
            		g.drawRegion(MenuListScreen.itemIcons, 0, 14 * entry.iconIndex, 12, 14, 0, 10, y + 6, 0);
            	}
            	catch (Exception ex)
            	{
            		g.drawRegion(MenuListScreen.itemIcons, 0, 0 * entry.iconIndex, 12, 14, 0, 10, y + 6, 0);
            	}
            	
            	if (entry.customTitle != null && entry.customTitle != "")
            		TextRenderer.itemFont.drawString(g, entry.customTitle, 30, y + 5, 0);
            	else
            		TextRenderer.itemFont.drawString(g, new StringBuffer(String.valueOf(Strings.defaultEntryName())).append(" ").append(entry.number).toString(), 30, y + 5, 0);
            	
            	// Status 0 to 2 picks one of three 7-pixel icons (status 2 reads from source y
            	// 14); other values draw no icon.
            	if (entry.status >= 0 && entry.status <= 2)
                	g.drawRegion(MenuListScreen.statusIcons, 0, (int)entry.status * 7, 7, 7, 0, GameCanvas.screenWidth - 20, y + 9, 0);
                
                y += (GameCanvas.isRim ? 40 : Screen.lineHeight);
            }
        }
    	
    	super.paint(g);
	}
	
	/**
	 * Sorts the caller's Vector in place. Example: (iconIndex, number) pairs (1,5), (0,3), (1,2)
	 * become H0, (0,3), H1, (1,2), (1,5). Each entry is inserted after the last row in its group
	 * whose number does not exceed its own, stopping at the group header.
	 */
	public final void setEntries(Vector _entries) 
	{
		this.entries = new Vector();
		byte treeLevel = -1;
		sortEntries(_entries, 0, _entries.size() - 1);
        for(int i = 0; i < _entries.size(); i++) 
        {
            MenuEntry entry = ((MenuEntry)_entries.elementAt(i));
            
            if (treeLevel < entry.iconIndex) 
            {
                treeLevel = entry.iconIndex;
                // A header is added only just before an entry of its group, so two headers are
                // never adjacent; handleInput relies on this when it skips a single header.
                this.entries.addElement(new MenuEntry(entry.iconIndex));
            }
            
            int idx = this.entries.size() - 1;
            while (idx > 0 && ((MenuEntry)this.entries.elementAt(idx)).number != -1 && 
                            ((MenuEntry)this.entries.elementAt(idx)).number > entry.number) 
            {
                idx--;
            }
            
            this.entries.insertElementAt(entry, idx + 1);
        }
        this.scrollOffset = (this.scrollTarget = 0);
        this.selectedIndex = 1;
        
        // Leaves 70 px of the screen for fixed areas; a negative result means everything fits and
        // becomes 0.
        this.maxScroll = this.entries.size() * (GameCanvas.isRim ? 40 : Screen.lineHeight) - (GameCanvas.screenHeight - 70);
        
        if (this.maxScroll < 0) 
            this.maxScroll = 0;
	}

	/**
	 * Quicksort by iconIndex with the last element as pivot. It recurses on the left part and
	 * loops on the right. Equal keys may change order, but setEntries orders each group by number
	 * afterwards.
	 */
	private static void sortEntries(Vector entries, int left, int right) 
    {
        while (right - left > 0) 
        {
            byte pivotValue = ((MenuEntry)entries.elementAt(right)).iconIndex;
            int pivotIndex = right;
            int leftBound = left - 1;
            int rightBound = pivotIndex;
            while (true) 
            {
                // This scan stops at pivotIndex at the latest, because that element equals the
                // pivot.
                leftBound++;
                if (((MenuEntry)entries.elementAt(leftBound)).iconIndex >= pivotValue)
                {
                    while (rightBound > 0)
                    {
                        rightBound--;
                        if (((MenuEntry)entries.elementAt(rightBound)).iconIndex <= pivotValue)
                            break;
                    }
                    
                    // When the scans cross, the pivot is swapped into leftBound, which is its
                    // final place.
                    if (leftBound >= rightBound) 
                    {
                        swap(entries, leftBound, pivotIndex);
                        sortEntries(entries, left, leftBound - 1);
                        left = leftBound + 1;
                        break;
                    }
                    
                    swap(entries, leftBound, rightBound);
                }
            }
        }
    }

	private static void swap(Vector entries, int a, int b) 
	{
		Object tmp = entries.elementAt(b);
		entries.setElementAt(entries.elementAt(a), b);
		entries.setElementAt(tmp, a);
	}

	/**
	 * idx counts header rows too, so it must be a position in the grouped list.
	 */
	public final void setCustomTitle(int idx, String title) 
	{
		((MenuEntry)this.entries.elementAt(idx)).customTitle = title;
	}
	
	public final void animateScroll()
	{
		if (this.scrollOffset != this.scrollTarget)
		{
			// eases the offset towards the target
			this.scrollDelta = (this.scrollTarget - this.scrollOffset) << 2;
			this.scrollVelocity += this.scrollDelta;
			// Moves in 1/16-pixel units; masking keeps the remainder, so gaps under 4 px still
			// close over several frames.
			this.scrollOffset += this.scrollVelocity >> 4;
			this.scrollVelocity &= 15;
		}
	}
	
	public final void update() 
	{
		// update the parallax layers
		ParallaxBackground.updateLayers();
		animateScroll();
		
		// Once the offset is above the top and within 15 px of the target, the target snaps to 0;
		// past maxScroll the margin is 10 px.
		if (Math.abs(this.scrollTarget - this.scrollOffset) < 15 && this.scrollOffset < 0)
			this.scrollTarget = 0;
		
		if (Math.abs(this.scrollTarget - this.scrollOffset) < 10 && this.scrollOffset > this.maxScroll)
			this.scrollTarget = this.maxScroll;
	}
	
	public final void handleInput() 
	{
		super.handleInput();
		
		boolean dirty = false;
		
		if(GameCanvas.keyDown[8])
		{
			GameCanvas.keyDown[8] = false;
			// Moving down wraps to 1, past the first header, and steps over one header: in H0, a,
			// H1, b, going down from a lands on b, and down from b lands on a.
			this.selectedIndex++;
			if(this.selectedIndex >= this.entries.size())
				this.selectedIndex = 1;
			if(((MenuEntry)this.entries.elementAt(this.selectedIndex)).number == -1)
				this.selectedIndex++;
			
			if(this.selectedIndex >= this.entries.size())
				this.selectedIndex = 1;
			
			dirty = true;
		}
		else if(GameCanvas.keyDown[2])
		{
			GameCanvas.keyDown[2] = false;
			// Moving up steps over one header and wraps to the last row: up from a hits H0, goes
			// to -1 and so to b.
			this.selectedIndex--;
			if(this.selectedIndex < 0)
				this.selectedIndex = this.entries.size() - 1;
			if(((MenuEntry)this.entries.elementAt(this.selectedIndex)).number == -1)
				this.selectedIndex--;
			
			if(this.selectedIndex < 0)
				this.selectedIndex = this.entries.size() - 1;
			
			dirty = true;
		}
		
		if (GameCanvas.pointerDown) {
			if (!offsetSaved) {
				savedOffset = scrollOffset;
				offsetSaved = true;
			}
			
			scrollTarget = savedOffset + (GameCanvas.pointerStartY - GameCanvas.pointerY);
			
			if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			}
			if (scrollTarget < 0) {
				scrollTarget = 0;
			}
		}
		
		int hh = GameCanvas.isRim ? 40 : Screen.lineHeight;
		int _y;
		int newIndex;
		if (GameCanvas.pointerReleased) {
			offsetSaved = false;
			if (Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10) {
				_y = 5;
				// Maps the tap to a row: target 0, pointer y 45, lineHeight 20 gives 40 / 20 = 2.
				// A tapped header row can be selected, and MenuSelectAction does nothing for it.
				newIndex = (scrollTarget + GameCanvas.pointerY - _y) / hh;
				
				if (newIndex == selectedIndex) {
					if (this.leftCommand != null) {
						this.leftCommand.action.run();
					} else if (this.rightCommand != null) {
						this.rightCommand.action.run();
					}
				}
				
				selectedIndex = newIndex;
				
				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
				
				if (selectedIndex >= entries.size()) {
					selectedIndex = entries.size() - 1;
				}
			}
		}
		
		if(dirty)
		{
			// Centres the selection: index 5 with lineHeight 20 on a 320 px screen gives 100 - 132
			// = -32, which is clamped to 0.
			this.scrollTarget = this.selectedIndex * (GameCanvas.isRim ? 40 : Screen.lineHeight) - (GameCanvas.screenHeight - 35 - Screen.lineHeight) / 2;
			
			if (this.scrollTarget > this.maxScroll)
				this.scrollTarget = this.maxScroll;
			
			if (this.scrollTarget < 0)
				this.scrollTarget = 0;
			
			// At either end the offset jumps to the target with no easing.
			if (this.selectedIndex == this.entries.size() - 1 || this.selectedIndex == 0)
                this.scrollOffset = this.scrollTarget;
		}
	}
	
	static void goBack(MenuListScreen screen) {
		Analytics.getInstance().cancel();
		GameCanvas.showCancelDialog(Strings.doneMessage());
	}
	
	
	/**
	 * Instance scroll fields are left as they are; only static state and the instance reference
	 * are cleared.
	 */
	public static void clears()
	{
		MenuListScreen.instance = null;
		MenuListScreen.titles = null;
		MenuListScreen.statusIcons = null;
		MenuListScreen.headerBackground = null;
		MenuListScreen.itemIcons = null;
	}
}
