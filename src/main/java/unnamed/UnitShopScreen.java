/*
 * Unit selection carousel. Ten units are laid out in a row; updateScroll slides the selected one
 * to the screen centre, and paint draws its name, lock and cost, or its stats once it settles.
 * Keys or side taps change selected, place the two incoming neighbours beside it, then call
 * rebuildCommands, which picks the left command: a gold or coin buy for a locked unit,
 * StartBattleCallback for an unlocked one. The static arrays and selected and typeBase are shared
 * with the buy and battle callbacks.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UnitShopScreen extends BaseScreen{
	
	public static UnitShopScreen instance;
	/**
	 * One ImageSet per unit, rebuilt in onEnter; confirmSelection stores the chosen one on the
	 * player.
	 */
	private ImageSet[] items;
	private int spacing = GameCanvas.screenWidth / 2 - 50;
	private BaseScreen parentScreen;
	private int visibleCount = 10;
	/**
	 * Current x of each unit; updateScroll shifts them all together toward centerX.
	 */
	private int[] itemX;
	private int centerX;
	private static String[] statLabels;
		
	/**
	 * Per unit: hp, attack and Projectile.cache value, copied in the constructor; the last unit's
	 * third value is 0.
	 */
	private static int[][] unitStats;
	
	/**
	 * True only on frames where the selected unit sits exactly at centerX and is unlocked; it
	 * enables the stats panel.
	 */
	private boolean allMaxed;
	private static Image itemIcon;
	/**
	 * Focused unit, 0 to 9; the buy and battle callbacks read it statically.
	 */
	public static int selected;
	public static int typeBase;
	/**
	 * One entry per unit; 0 means locked, which draws the lock icon and cost and offers buying
	 * instead of battle.
	 */
	public static byte unlockState[];
	/**
	 * Gold and coin prices per unit; a costB of -1 means there is no coin price.
	 */
	public static int[] costA;
	public static int[] costB;
	public static byte [] baseAtk;
	public static byte [] baseHp;
	
	static {Static.regClass(48); cinitclone();}
	public static void cinitclone() {
		statLabels =
            new String[]{
                Strings.getHpLabel() + "          ",
                Strings.getAttackLabel() + "   ",
                Strings.getDefenseLabel() + "  "
            };
		
        unitStats = new int[10][];
        selected = 2;
        typeBase = 3;
        unlockState = new byte[10];
		costA = new int[10];
		costB = new int[10]; 
		itemIcon = GameScreen.lockImage;
	}
	
	public UnitShopScreen() {
		items = new ImageSet[10];
		// baseHp and baseAtk must hold 10 entries and Projectile.cache at least 9 before
		// construction; cinitclone allocates neither baseHp nor baseAtk.
		unitStats[0] = new int[] { baseHp[0], baseAtk[0], Projectile.cache[0] };
		unitStats[1] = new int[] { baseHp[1], baseAtk[1], Projectile.cache[1] };
		unitStats[2] = new int[] { baseHp[2], baseAtk[2], Projectile.cache[2] };
		unitStats[3] = new int[] { baseHp[3], baseAtk[3], Projectile.cache[3] };
		unitStats[4] = new int[] { baseHp[4], baseAtk[4], Projectile.cache[4] };
		unitStats[5] = new int[] { baseHp[5], baseAtk[5], Projectile.cache[5] };
		unitStats[6] = new int[] { baseHp[6], baseAtk[6], Projectile.cache[6] };
		unitStats[7] = new int[] { baseHp[7], baseAtk[7], Projectile.cache[7] };
		unitStats[8] = new int[] { baseHp[8], baseAtk[8], Projectile.cache[8] };
		unitStats[9] = new int[] { baseHp[9], baseAtk[9], 0 };
	
		rightCommand = new MenuItem(Strings.getBackLabel(), new BackCallback(this));
		
	
		int base = GameCanvas.screenWidth >> 1;
		// On a 240-pixel screen, spacing is 70 and startX is 120 - 940/2 = -350, so icons start at
		// -350, -280 and so on up to 280.
		int startX = base - ((24 + spacing) * visibleCount) / 2;
		itemX = new int[visibleCount];
		for (int i = 0; i < visibleCount; i++)
			itemX[i] = startX + i * spacing;
		centerX = GameCanvas.screenWidth >> 1;
	}
	
	/**
	 * parentScreen is set only by onEnter, which must run first.
	 */
	protected void onBack() {
		parentScreen.show();
	}
	
	public void rebuildCommands() {
		// Locked units get a buy command; unlocked ones get a battle command.
		if (unlockState[selected] == 0) {
			
			MenuItem itemA = new MenuItem(Strings.getLabelA(), new BuyAction0(this));
			
			MenuItem itemB = new MenuItem(Strings.getLabelB(), new BuyAction1(this));
			
			MenuItem buy = new MenuItem(Strings.getSelectLabel(), new MenuChoiceCallback(this, itemA, itemB));
			
			// With a coin price the player picks gold or coins from a menu; otherwise the gold buy
			// runs directly.
			if (costB[selected] != -1) {
				leftCommand = buy;
				
			} else {
				leftCommand = itemA;
			}
			
			
		}else {
			leftCommand = new MenuItem(Strings.getSelectLabel(), new StartBattleCallback(this));
			
		}
	}
	
	public void onEnter(BaseScreen parent) {
		parentScreen = parent;
		// Clears any popups and resets the shared list scroll before the screen is shown.
		GameCanvas.popups.removeAllElements();
		GameCanvas.listState.scroll = 0;
		PlayerSlot ply = TerrainMidlet.player;
		for (short i = 0; i < 10; i++) {
			boolean upgraded = TerrainMidlet.upgraded[i];
			
			// Five rows per unit, each holding the unit index, the row 0 to 4, and a value from
			// upgradePrices when TerrainMidlet.upgraded[i] is set, else from basePrices.
			items[i] = new ImageSet(new short[][] { 
				new short[] { 
					i, 0, upgraded ? ply.upgradePrices[i][0] : ply.basePrices[i][0] 
				},
				new short[] { 
					i, 1, upgraded ? ply.upgradePrices[i][1] : ply.basePrices[i][1] 
				},
				new short[] { 
					i, 2, upgraded ? ply.upgradePrices[i][2] : ply.basePrices[i][2] 
				},
				new short[] { 
					i, 3, upgraded ? ply.upgradePrices[i][3] : ply.basePrices[i][3] 
				},
				new short[] { 
					i, 4, upgraded ? ply.upgradePrices[i][4] : ply.basePrices[i][4] 
				},
			});
			    
		}
		
		
		rebuildCommands();
		super.show();
	}
	
	public void updateScroll() {
		
		Particles.update();
		allMaxed = false;
		// slide all items halfway toward the centre each frame
		int delta = Math.max(Math.abs((centerX - itemX[selected]) >> 1), 1);
		
		if (itemX[selected] < centerX) {
			for (int i = 0; i < visibleCount; i++) 
				itemX[i] += delta;
			
		} else if (itemX[selected] > centerX) {
			for (int i = 0; i < visibleCount; i++)
				itemX[i] -= delta;
		}else {
			allMaxed = true;
		}
	}
	public void paint(Graphics g) {
		ImageBank.draw(g); 
		Particles.render(g);
		int baseY = GameCanvas.screenHeight >> 1;
		final int textY = baseY - 62;
	
		Fonts.menuFont.drawText(g, GameScreen2.characterNames[selected], GameCanvas.screenWidth/2, textY, 2);
	
		final int iconY = baseY - 11;
		for (int i = 0; i < visibleCount; i++) {
		
			items[i].draw(g, 0, 0, itemX[i], iconY);
			 // Every locked unit shows the lock icon; only the selected one also shows its price
			 // text.
			 if (unlockState[i] == 0) {
		            g.drawImage(itemIcon, itemX[i], iconY + 5, 17);
		  	if (selected ==i) {
			 String costAText = costA[selected] + Strings.getGoldLabel();
             String costBText = costB[selected] + Strings.getCoinLabel();
         
             if (costB[selected] == -1) {
                 // Without a coin price the text ends in the dash, e.g. 100 plus the gold label
                 // and '-'.
                 costBText = "";
             }
			Fonts.boldFont.drawText(g, costAText + "-" + costBText, itemX[i], iconY + 30, 2);
			// Hides the stats panel while a locked unit is selected.
			allMaxed = false;
			}
			}  
          
		}
		
		if (allMaxed) {
			baseY -=4;
        final int panelX = GameCanvas.screenWidth / 2 - 60;

        Fonts.boldFont.drawText(g, statLabels[0] + unitStats[selected][0], panelX, baseY + 20, 0);
        Fonts.boldFont.drawText(g, statLabels[1], panelX, baseY + 34, 0);
        Fonts.boldFont.drawText(g, statLabels[2], panelX, baseY + 48, 0);

        g.setColor(0x0000);
        g.fillRect(panelX + 70, baseY + 38, 50, 10);
        g.fillRect(panelX + 70, baseY + 52, 50, 10);

        
        g.setColor(0x4A4A4A);
        g.fillRect(panelX + 72, baseY + 40, 46, 6);
        g.fillRect(panelX + 72, baseY + 54, 46, 6);

        
        g.setColor(0xFF7600);
        // Bars are 46 pixels when full: attack is full at 35 and the third stat at 100, so attack
        // 14 gives 18 pixels.
        g.fillRect(panelX + 72, baseY + 40, unitStats[selected][1] * 46 / 35, 6);
        g.fillRect(panelX + 72, baseY + 54, unitStats[selected][2] * 46 / 100, 6);
    
        
        }
		 
		g.setColor(0xFFFFFF);
       
		super.paint(g);
	}
	
	public void confirmSelection() {
		

	
		// Stores the chosen unit in slotA or slotB, depending on TerrainMidlet.upgraded for the
		// player's slotIndex, then returns to the parent.
		if (!TerrainMidlet.upgraded [TerrainMidlet.player.slotIndex] )
			TerrainMidlet.player.slotA = items[selected];
		else
			TerrainMidlet.player.slotB = items[selected];

		parentScreen.show();
	}
	
	public void handleInput() {
		// tap two-side to navigate
		if (GameCanvas.keyPressed[4]) {
	// Moves back one with wraparound, then places the two previous units one and two spacings left
	// of it, so wrapped units enter from the left instead of sliding across the whole row.
	selected = prevIndex(selected);
	int idx1 = prevIndex(selected);
	int idx2 = prevIndex(idx1);

	itemX[idx1] = itemX[selected] - spacing;
	itemX[idx2] = itemX[selected] - 2 * spacing;

	rebuildCommands();
}


		if (GameCanvas.keyPressed[6]) {
			// Mirror of the backward step: the next two units are placed one and two spacings
			// right of the new selection.
			selected = nextIndex(selected);

			int idx1 = nextIndex(selected);
			int idx2 = nextIndex(idx1);

			itemX[idx1] = itemX[selected] + spacing;
			itemX[idx2] = itemX[selected] + 2 * spacing;
			
			rebuildCommands();
		}

		if (GameCanvas.pointerPressed) {

			// Taps above the soft-key bar: left of the 60-pixel centre strip go back, right of it
			// go forward.
			if (GameCanvas.inRect(0, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - BaseScreen.softkeyHeight)) {
				
				selected = prevIndex(selected);

				int idx1 = prevIndex(selected);
				int idx2 = prevIndex(idx1);

				itemX[idx1] = itemX[selected] - spacing;
				itemX[idx2] = itemX[selected] - 2 * spacing;

				rebuildCommands();
			

			}

			if (GameCanvas.inRect(GameCanvas.screenWidth / 2 + 30, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - BaseScreen.softkeyHeight)) {
				
				selected = nextIndex(selected);

				int idx1 = nextIndex(selected);
				int idx2 = nextIndex(idx1);

				itemX[idx1] = itemX[selected] + spacing;
				itemX[idx2] = itemX[selected] + 2 * spacing;

				rebuildCommands();
			
			}

			if (GameCanvas.inRect(GameCanvas.screenWidth / 2 - 30, 0, 60, GameCanvas.screenHeight  - BaseScreen.softkeyHeight)) {
				// A tap in the centre strip runs the current left command, which is buy or battle.
				leftCommand.callback.run();
			}
			}
		super.handleInput(); 
		// Key flags are reset only after the base screen has handled them.
		resetKeys();
	}

	
	/**
	 * Wraps over the 10 units: 9 goes to 0, and prevIndex sends 0 to 9.
	 */
	private int nextIndex(int i) {
		if (i + 1 > visibleCount - 1) {
			return 0;
		}else {
			return i + 1;
		}
	}
	
	private int prevIndex(int i) {
		if (i - 1 < 0) {
			return visibleCount - 1;
			
		}else
		return i - 1;
	}


	/**
	 * Nulls the static state; cinitclone must run again and baseHp and baseAtk must be set before
	 * another instance is built.
	 */
	public static void clears() {
		instance = null;
		statLabels = null;
		unitStats = null;
		itemIcon = null;
		selected =0;
		typeBase = 0;
		unlockState = null;
		costA = null;
		costB = null;
		baseAtk =null;
		baseHp = null;
		}
	
}
