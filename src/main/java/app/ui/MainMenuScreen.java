/*
 * Runs an animated main menu with three levels. setMenu and submenuLabels supply the row labels,
 * and open sizes rowX to the chosen list and sets the level, the cursor and the right command.
 * handleInput moves the cursor with keys, drags and taps. Choosing a row calls close, and update
 * then slides the list out frame by frame before it either runs the chosen row or reopens the
 * level above. Setting inAction keeps the list hidden in paint and stops it sliding back in. fixY,
 * open, clampScroll and smoothScroll share the layout and scroll fields, so fixY runs again after
 * open whenever the row count changes.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

/**
 * Main menu with three levels: top rows (0), a submenu of submenuLabels (1), and match-mode or list
 * choices (2).
 */
public final class MainMenuScreen extends Screen {

	public static MainMenuScreen instance;
	/**
	 * Row highlighted in the current list; it indexes mainLabels or submenuLabels rows and wraps
	 * at both ends under key input.
	 */
	private int selectedIndex = 0;
	/**
	 * Top-menu row positions assigned by setMenu; update compares selectedIndex against them to
	 * pick an action, and clears sets them all back to 0.
	 */
	private static byte menuLoginIdx;
	public static byte titleIndex;
	private static byte menuGuestIdx;
	private static byte menuSettingsIdx;
	private static byte menuStatsIdx;
	private static byte menuTeamIdx;
	public static byte noticeIndex;
	public static String title;
	public static String labelText;
	public static String footer;
	/**
	 * listX is topY - 25 and goes to drawBox together with cutoffX, the animated panel extent that
	 * moves between 38 and actionX; fixY computes actionX as the fully open extent.
	 */
	private int listX;
	private int cutoffX;
	private int actionX;
	/**
	 * Rows of each submenu, indexed by the top-menu row that opens it; slot 6 holds the match-mode
	 * list used at level 2, and cinitclone allocates eight slots.
	 */
	public static String[][] submenuLabels;

	private int topY;
	/** Row height. */
	private int width;
	/**
	 * Swing offset shared by all overflowing top-menu labels; its x is added to their left-aligned
	 * draw position.
	 */
	private Bounds wobble = new Bounds(0, 1);
	/**
	 * Set by close: true runs the highlighted row once the slide-out ends, false returns to the
	 * previous level.
	 */
	private boolean bRevertMenu;

    /**
     * open puts mSelect (back) on the right at level 1 and mSelect2 (exit) at level 0; level 2
     * keeps whichever was set before.
     */
    private MenuCommand mSelect;
    private MenuCommand mSelect2;

	static {
		Static.regClass(17);
		cinitclone();
	}

	/**
	 * Must run again after clears and before setMenu, because clears nulls submenuLabels and
	 * setMenu writes into it.
	 */
	public static void cinitclone() {
		title = "S\u1ef0 KI\u1ec6N";
		submenuLabels = new String[8][];
		initialized = false;
	}

	/**
	 * This first open reads mainLabels, so setMenu must already have run; topY and width are still
	 * 0 here, and onShow recomputes the layout through fixY and startSlideIn.
	 */
	public MainMenuScreen() {
		menuScreen = 0;
		subMenu = 0;
		open(menuScreen, subMenu);

		// prepare buttons
		final OpenSelectedAction openSelected = new OpenSelectedAction(this);
		mSelect = new MenuCommand(Strings.cmdBack(), new ResetFlagAction(this));
		mSelect2 = new MenuCommand(Strings.cmdExit(), new ShowLoginDialogAction(this));
		leftCommand = new MenuCommand(Strings.cmdSelect(), openSelected);
		centerCommand = new MenuCommand("", openSelected);
		rightCommand = mSelect2;
		Captions player = TerrainMidlet.player;
		player.refreshItems();
		// Alternate items are refreshed only when the team flag for the player's kind is set.
		if(TerrainMidlet.teamFlags[player.kind]) {
			player.refreshAltItems();
		}

		if(GameCanvas.hasPointer) {
			width = 32;
		} else {
			width = 20;
		}
	}

	/** Sets view boundaries. */
	private void fixY() {
		// Without a pointer the list starts 10 pixels above mid-screen, so a height of 320 gives
		// topY 150 and listX 125.
		topY = GameCanvas.hasPointer ? 80 : (GameCanvas.screenHeight >> 1) - 10;
		listX = topY - 25;
		// Number of rows that fit, capped at the list length; height 320 with a 20-pixel command
		// bar and 20-pixel rows gives 14, which is capped to 7 for a seven-row list.
		visibleRows = (GameCanvas.screenHeight - Screen.commandBarHeight - 20) / width;
		if(GameCanvas.hasPointer) {
			visibleRows = (GameCanvas.screenHeight - topY - Screen.commandBarHeight - 10) / width;
		}

		if(visibleRows >= rowX.length) {
			visibleRows = rowX.length;
		}

		// Rows times row height plus 35, capped at 154 without a pointer: seven rows of 20 give
		// 175, which is cut to 154.
		actionX = visibleRows * width + 35;
		if(actionX > (GameCanvas.hasPointer ? GameCanvas.screenHeight - Screen.commandBarHeight + 15 - topY : 154)) {
			actionX = GameCanvas.hasPointer ? GameCanvas.screenHeight - Screen.commandBarHeight + 15 - topY : 154;
		}
	}

	public static void setMenu(int selectedIndex) {
		// Index 0 includes the link row at titleIndex; index 1 blanks that row and gives index 2
		// to noticeIndex instead.
		if(selectedIndex==0) {
			menuLoginIdx = 1;
			titleIndex = 2;
			menuGuestIdx = 3;
			menuSettingsIdx = 4;
			menuStatsIdx = 5;
			menuTeamIdx = 6;
			mainLabels = new String[] {
				Strings.battleMenu(), Strings.groupMenu(), Strings.linkMenu(), Strings.joinMenu(), Strings.pendingMenu(), Strings.profileMenu(), Strings.serverMenu()
			};
		}
		if (selectedIndex==1) {
			menuLoginIdx = 1;
			noticeIndex = 2;
			menuGuestIdx = 3;
			menuSettingsIdx = 4;
			menuStatsIdx = 5;
			menuTeamIdx = 6;
			mainLabels = new String[]{
				Strings.battleMenu(), Strings.groupMenu(), "", Strings.joinMenu(), Strings.pendingMenu(), Strings.profileMenu(), Strings.serverMenu()
			};
		}

		// Submenu slots are keyed by top-menu row (0, menuStatsIdx, menuLoginIdx) to match the
		// rows that open them in update.
		submenuLabels[0] = new String[] {
			Strings.playItem(), Strings.quickBattleItem(), Strings.unitShopItem(), Strings.missionItem(), Strings.recordItem(), Strings.trainingItem(), Strings.infoItem()
		};
		submenuLabels[menuStatsIdx] = new String[] {
			Strings.categoryItem(), Strings.profileItem(), Strings.inventoryItem(), Strings.itemListItem(), "B\u1ea2N TH\u00c2N", Strings.detailItem(), Strings.changeInfoItem()
		};
		submenuLabels[6] = new String[] {
			Strings.autoModeItem(), Strings.freeModeItem(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4", Strings.bossModeItem()
		};
		submenuLabels[menuLoginIdx] = new String[] {
			Strings.groupScreenItem(), Strings.groupListItem(), Strings.rankingItem(), Strings.friendItem()
		};
	}

	/**
	 * fixY runs before startSlideIn because startSlideIn computes maxScroll from the topY that
	 * fixY sets.
	 */
	public final void onShow() {
		LoginScreen.loaded = true;
		inAction = false;

		fixY();
		startSlideIn();
		super.onShow();
	}

   /**
    * Current level (0 top, 1 submenu, 2 mode or list choices) and the top row whose submenu is
    * open; both are static and reset by clears.
    */
   private static int menuScreen;
   private static int subMenu;
   public static boolean isBusy;
   // Labels of the top menu
   public static String[] mainLabels;
   // Row x positions
   private static int[] rowX;
	/**
	 * The row count depends on which list is shown; setMenu must have run so mainLabels and
	 * submenuLabels exist.
	 */
	private void open(int nScr, int sel) {
 		// Level 2 treats sel as a submenuLabels slot (6 or 7) and leaves subMenu unchanged, so
 		// update and paint still know which submenu led here.
 		if(nScr==0) {
			rowX = new int[mainLabels.length];
 		} else if(nScr==1) {
  			rowX = new int[submenuLabels[sel].length];
 		} else if(nScr==2) {
  			rowX = new int[submenuLabels[sel].length];
 		}

		menuScreen = nScr;

 		for(int row = 0; row < rowX.length; ++row) {
   			rowX[row] = GameCanvas.screenWidth >> 1;
 		}

		// Level 0 puts the cursor on sel, which is the submenu's own row when going back; level 1
		// starts at row 0 and gets two extra rows of scroll range.
		if(nScr==0) {
			selectedIndex = sel;
			clampScroll(sel, rowX.length);
			rightCommand = mSelect2;
		} else if(nScr==1) {
			subMenu = sel;
			selectedIndex = 0;
			clampScroll(0, rowX.length+2);
			rightCommand = mSelect;
		}
		int touchOffset = GameCanvas.hasPointer ? 5 : 0;
		// Distance the list extends past the drawable area less 30 and the touch offset; for short
		// lists it is negative, and handleInput's drag clamp then ends at 0.
		maxScroll = topY + rowX.length * width - (GameCanvas.screenHeight - Screen.commandBarHeight - 30 - (byte) touchOffset);
	}

	protected final void openSelected() {
		close(true);
	}

	/**
	 * cutoffX restarts at 50, and maxScroll is recomputed with the current topY.
	 */
	public final void startSlideIn() {
      inAction = false;
		scrollingIn = true;
      cutoffX = 50;
		int touchOffset = GameCanvas.hasPointer ? 5 : 0;
		maxScroll = topY + rowX.length * width - (GameCanvas.screenHeight - Screen.commandBarHeight - 30 - (byte) touchOffset);
	}

	/**
	 * Only starts the slide-out; update runs the row or goes back once cutoffX drops below 38.
	 */
	public final void close(boolean bMsg) {
		inAction = false;
		sliding = true;
		bRevertMenu = bMsg;
	}

	/**
	 * Training: the player and a dummy enemy, both with the given equipment, on the given map.
	 */
	public static void startBattle(byte terrain, short[] xs, short[] ys, short[] hps, short[] vsTypes) {
		// The slot list is cleared and refilled with exactly two fighters before
		// BattleScreen.startBattle is called.
		ImageBank2.instance.slots.removeAllElements();

		Captions p = new Captions();
		p.name = "";
		// The first fighter copies the player's id and kind; vsTypes needs at least five entries,
		// one per attackFrames column, or the copy throws.
		p.id = TerrainMidlet.player.id;
		p.kind = TerrainMidlet.player.kind;
		p.level = 1;
		for(int k=0; k<5; k++) p.attackFrames[p.kind][k]=vsTypes[k];
		p.refreshItems();
		ImageBank2.instance.slots.addElement(p);

		p = new Captions();
		// The second fighter uses the same kind and gets no id here.
		p.name = "Enemy";
		p.kind = TerrainMidlet.player.kind;
		p.level = 1;
		for(int k=0; k<5; k++) p.attackFrames[p.kind][k]=vsTypes[k];
		p.refreshItems();
		ImageBank2.instance.slots.addElement(p);

		// The battle screen is created on first use and reused afterwards.
		if(BattleScreen.instance == null) BattleScreen.instance = new BattleScreen();
		BattleScreen.instance.startBattle(terrain, xs, ys, hps, 0);

		BattleScreen.instance.onShow();
		// Observer mode, player 0's power of 70 and the turn index are set after the battle has
		// started.
		BattleScreen.observerMode=true;
		Player.players[0].power = 70;
		BattleScreen.currentPlayer=0;
	}

	public final void openExtraScreen() {
		if(GameScene.instance == null) {
			GameScene.instance = new GameScene();
		}
		GameScene.instance.onEnter(this);
	}

	/** Eases the scroll position toward the scroll target. */
	public final void smoothScroll() {
		// Each frame moves a quarter of the remaining gap and keeps the fraction in scrollVel's
		// low four bits: going from 0 to target 100 gives delta 400 and pos 25; the next frame
		// gives delta 300, pos 43 and vel 12.
		if(scrollPos != scrollTarget) {
			scrollDelta = scrollTarget - scrollPos << 2;
			scrollVel += scrollDelta;
			scrollPos += scrollVel >> 4;
			// For negative values the shift and mask still pair up: -300 moves by -19 and leaves
			// 4.
			scrollVel &= 15;
		}
	}

	/** True while the menu slides out. */
	private boolean sliding = false;
	/** True while the menu slides in. */
	private boolean scrollingIn = false;
	/** How many rows shown. */
	private int visibleRows;
	private int winHeight;
	private int panelWidth;
	private int scrollTarget;
	private int scrollPos;
	private int scrollVel;
	private int scrollDelta;
	private int maxScroll;
	public static boolean initialized;

	public final void update() {
 		// The camera pans by 3 per frame while this menu is up.
 		Model.cameraX += 3;
		BattleScreen.particleSystem.update();
		this.smoothScroll();
		ParallaxBackground.updateLayers();
		ParallaxBackground.updateClouds();
		// Slide the menu in
		if(scrollingIn) {
			// This cap stays in visibleRows after the animation and also limits the tap area in
			// handleInput.
			if(visibleRows > 6) {
				visibleRows = 6;
			}
			int fullHeight = visibleRows*width;

			cutoffX += actionX / 4;
			winHeight = cutoffX-30;
			if(winHeight > fullHeight) {
				winHeight = fullHeight;
			}
			if(cutoffX > actionX) {
				cutoffX = actionX;
				winHeight = fullHeight;
				scrollingIn = false;
			}
		}

		// Slide the menu out, then run the selection or go back
		if(sliding) {
			cutoffX -= actionX / 4;
			winHeight = cutoffX-30;
			if(winHeight < 40) {
				winHeight = 0;
			}

			if(cutoffX < 38) {
				cutoffX = 38;
				winHeight = 0;
				if(bRevertMenu) {
					if(menuScreen==0) {
						// Rows 0, menuLoginIdx and menuStatsIdx open the submenu stored under
						// their own index, so subMenu equals the chosen top row.
						if(selectedIndex == 0) {
							inAction = false;
							open(1, selectedIndex);
						} else if(selectedIndex == menuLoginIdx) {
							inAction = false;
							open(1, selectedIndex);
						} else if(selectedIndex == menuGuestIdx) {
							// Setting inAction keeps the list hidden in paint and stops it sliding
							// back in while the waiting dialog is up.
							inAction = true;
							Analytics.getInstance().joinRoom((byte)0, "");
							GameCanvas.showCancelDialog(Strings.waitingText());
						} else if (selectedIndex == noticeIndex) {
							TextScreen.instance.onShow();
						} else if(selectedIndex == titleIndex) {
							inAction = true;
							GameCanvas.showYesNoDialog(Strings.linkPrompt(), new ApplyFirstOption(this));
						} else if(selectedIndex == menuSettingsIdx) {
							inAction = true;
							Captions player = TerrainMidlet.player;
							// A pending match id above zero is resumed; otherwise an OK dialog
							// appears whose action resets the flag.
							if(player.pendingMatch > 0) {
								Analytics.getInstance().findMatch(player.pendingMatch);
							} else {
								GameCanvas.showOkDialog(Strings.nothingPending(), new ResetFlagAction(this));
							}
						} else if(selectedIndex == menuStatsIdx) {
							open(1, selectedIndex);
						} else if(selectedIndex == menuTeamIdx) {
							inAction = true;
							Session.getInstance().close();
							LoginScreen.instance.onShow();
						}
					}
 					else if(menuScreen==1) {
						if(subMenu == 0) {
							inAction = true;
 							// inAction is set before the switch, and cases that stay in the menu
 							// clear it again so the list slides back in.
 							switch(selectedIndex) {
							case 0:
								inAction = false;
 								// Opens the match-mode rows from submenuLabels[6]; subMenu stays
 								// 0, which level 2 relies on.
 								open(2, 6);
								break;
 							case 1:
								Analytics.getInstance().requestQuickBattle();
								GameCanvas.showCancelDialog(Strings.waitingText());
								break;
							case 2:
								UpgradeScreen.instance.open(this);
								break;
							case 3:
								inAction = true;
								Analytics.getInstance().requestMissions();
								GameCanvas.showInfoDialog(Strings.waitingText());
								break;
							case 4:
								inAction = true;
								ShopScreen.resetQuantities();
								ShopScreen.instance.onEnter(this);
								break;
							case 5:
								// Training sets observer mode and initialized before the request
								// goes out.
								BattleScreen.observerMode = true;
								MainMenuScreen.initialized = true;
 								Analytics.getInstance().requestTraining();
								GameCanvas.showInfoDialog(Strings.waitingText());
 								break;
							case 6:
								if (LuckyWheel.instance==null) LuckyWheel.instance=new LuckyWheel();
								LuckyWheel.instance.enter(MainMenuScreen.instance);
								break;
							default:
								break;
							}
 						} else if(subMenu == menuStatsIdx) {
							inAction = true;
							switch(selectedIndex) {
 							case 0:
								inAction = false;
								open(2, 7);
								break;
							case 1:
								isBusy = true;
								Analytics.getInstance().requestProfile();
 								GameCanvas.showCancelDialog(Strings.waitingText());
								break;
 							case 2:
								GameCanvas.showInfoDialog(Strings.waitingText());
								Analytics.getInstance().requestInventory((byte)0);
								break;
							case 3:
								if (GameScene.instance==null) GameScene.instance=new GameScene();
								Analytics.getInstance().requestItems((byte)0, (byte)-1);
								GameCanvas.showInfoDialog(Strings.waitingText());
								break;
 							case 4:
 								Analytics.getInstance().requestPlayerInfo(TerrainMidlet.player.id);
								GameCanvas.showInfoDialog(Strings.waitingText());
 								break;
 							case 5:
								MenuScreen.instance.enter(this);
								break;
							case 6:
								{
									// FirstAccountStep receives all three prompts and an empty
									// three-slot answer array, while the dialog opens with the
									// first prompt.
									String[] answers = new String[3];
									String[] prompts = new String[3];
									prompts[0] = Strings.firstPrompt();
									prompts[1] = Strings.secondPrompt();
									prompts[2] = Strings.thirdPrompt();
									GameCanvas.options.show(prompts[0], new FirstAccountStep(this, answers, prompts), new ScreenCloseAction(this), 2);
									GameCanvas.popup = GameCanvas.options;
									break;
								}
							default:
								break;
 							}
 						} else if(menuScreen==menuLoginIdx) {
							inAction = true;
 							switch(selectedIndex) {
 							case 0:
								inAction = true;
								Analytics.getInstance().requestUserInfo(TerrainMidlet.player.id);
								GameCanvas.showInfoDialog(Strings.waitingText());
								break;
 							case 1:
								inAction = true;
								Analytics.getInstance().requestGroupList();
 								GameCanvas.showInfoDialog(Strings.waitingText());
 								break;
							case 2:
								inAction = true;
								Analytics.getInstance().requestRanking((byte)0, (byte)-1, (byte)-1, (byte)-1);
								GameCanvas.showInfoDialog(Strings.waitingText());
 								break;
 							case 3:
								inAction = true;
								Analytics.getInstance().requestFriends((byte)0, (byte)-1, (byte)-1);
								GameCanvas.showInfoDialog(Strings.waitingText());
 								break;
							default:
								break;
							}
 						}
 					} else if(menuScreen==2) {
						inAction = true;
						if(subMenu == 0) {
							// The mode is the row minus one: auto gives -1, free gives 0, "1 VS 1"
							// gives 1, and so on up to 5 for the boss row.
							byte mode = (byte)(selectedIndex-1);
							Analytics.getInstance().findMatch(mode);
							GameCanvas.showCancelDialog(Strings.waitingText());
						} else if(subMenu == menuStatsIdx) {
							// Each list row passes its own index as the list type.
							Analytics.getInstance().requestList((byte)selectedIndex, 0);
						}
					}
 					// Layout is recomputed because open may have changed the row count.
 					fixY();
				} else {
					// Open previous menu
					int previous;
 					// Back goes up one level but never below 0; going from level 1 to 0 puts the
 					// cursor back on top row subMenu.
 					if((previous = menuScreen - 1) < 0) {
						previous = 0;
					}
					open(previous, subMenu);
					fixY();
				}
				sliding = false;
				// The list slides back in only when nothing was started; otherwise it stays hidden
				// until startSlideIn runs again.
				if(!inAction) {
					scrollingIn = true;
				}
			}
		}
	}

	/**
	 * Scroll position at the start of a drag and whether it has been captured yet; both reset when
	 * the pointer is released.
	 */
	private int savedScroll=0;
	private boolean scrollSaved=false;
	public final void paint(Graphics gr) {
		Background.draw(gr);
		Background.drawForeground(gr);
		ParallaxBackground.drawClouds(gr);
      super.paint(gr);
		// While an action is pending, only the backgrounds and the base screen are drawn.
		if(inAction) {
			return;
 		}

 		Screen.drawBox(gr, listX, 3, cutoffX, null);
		TextRenderer.boldFont.drawString(gr, "2.3.0", GameCanvas.screenWidth-2, 2, 1);

		if(menuScreen==1 || menuScreen==2) {
			int top;
			int centerX;
			if(!GameCanvas.hasPointer) {
				top = GameCanvas.screenHeight / 2 - 80;
				centerX = GameCanvas.screenWidth >> 1;
			} else {
				centerX = GameCanvas.screenWidth >> 1;
				top = 10;
			}

			// The player card shows only on the first submenu and only on screens at least 200
			// pixels wide.
			if(subMenu==0 && GameCanvas.screenWidth >= 200) {
				// Player card
				ImageBank2.drawIcon(gr, TerrainMidlet.player.currentStep, centerX-60, top+5, 17);
				Captions pls = TerrainMidlet.player;
				// defensePath is used when the team flag for the player's kind is set, attackPath
				// otherwise.
				ItemBank is = TerrainMidlet.teamFlags[pls.kind] ? pls.defensePath : pls.attackPath;
				// For a non-negative tick, values 0 to 2 of frameTick%5 draw frame 4 and 3 to 4
				// draw frame 5.
				Combatant.drawUnit(gr, pls.kind, GameCanvas.frameTick%5<=2 ? 4 : 5, centerX-60, top+40, 0, is);

				int tx = centerX-30;
				TextRenderer.normalFont.drawString(gr, Strings.nameLabel() + ": " + TerrainMidlet.player.name, tx-10, top-20, 0);
				gr.drawImage(Screen.coinIcon, tx-10, top-2, 0);
				TextRenderer.normalFont.drawString(gr, String.valueOf(pls.coins), tx+10, top, 0);
				TextRenderer.normalFont.drawString(gr, "Level: " + TerrainMidlet.player.level, tx-10, top+14, 0);
				TextRenderer.normalFont.drawString(gr, String.valueOf(TerrainMidlet.player.wins) + Strings.winsLabel() + " - " + TerrainMidlet.player.losses + " " + Strings.lossesLabel(), tx-10, top+28, 0);
			}

			// Submenu header
			if(!GameCanvas.hasPointer) {
				// mainLabels[subMenu] is the label of the top row that opened this submenu.
				TextRenderer.largeFont.drawString(gr, mainLabels[subMenu], GameCanvas.screenWidth >> 1, 5, 2);
			}
		}
      this.panelWidth = 152;
      int left = GameCanvas.screenWidth / 2 - this.panelWidth / 2;
      // Clipping to winHeight reveals rows during the slide-in and hides them during the
      // slide-out; the translate shifts everything drawn after it by the scroll offset.
      gr.setClip(left + 5, this.topY, this.panelWidth - 10, this.winHeight);
      gr.translate(0, -this.scrollPos);
      byte touchOffset = (byte)(GameCanvas.hasPointer ? 5 : 0);
      if (!this.sliding) {
         gr.setColor(3374591);
         // The highlight is skipped while sliding out; the arrow is drawn at the left edge and
         // again at the right edge, rotated 180 degrees (transform 3) with anchor 24, which is
         // right and top.
         gr.fillRect(left, this.topY + this.selectedIndex * this.width + touchOffset, this.panelWidth, 22);
         int rowY = this.topY + this.selectedIndex * this.width + touchOffset;
         gr.drawImage(BattleScreen.arrowMenuImage, left, rowY, 0);
         gr.drawRegion(BattleScreen.arrowMenuImage, 0, 0, 14, 21, 3, left + this.panelWidth, rowY, 24);
      }

	    for(int i=0; i<rowX.length; i++) {
			if(menuScreen==0) {
				String str = mainLabels[i];
				int textWidth;
				// Labels too wide for the row swing back and forth
				if((textWidth = TextRenderer.smallFont.getWidth(str)) > 85) {
					MathUtil.bounceOscillator(wobble, textWidth - 85);
				}

				TextRenderer.largeFont.drawString(gr, mainLabels[i],
					textWidth <= 85 ? rowX[i] : left + 8 + wobble.x,
					topY + i * width + touchOffset,
					textWidth <= 85 ? 2 : 0);
			} else if(menuScreen==1) {
				TextRenderer.largeFont.drawString(gr, submenuLabels[subMenu][i], rowX[i], topY + i * width + touchOffset, 2);
			} else if(menuScreen==2) {
				// Level 2 chooses its label slot from subMenu: 6 for the first submenu, 7 for the
				// stats submenu.
				if(subMenu==0) {
					TextRenderer.largeFont.drawString(gr, submenuLabels[6][i], rowX[i], topY + i * width + touchOffset, 2);
				}
				if (subMenu==menuStatsIdx) {
					TextRenderer.largeFont.drawString(gr, submenuLabels[7][i], rowX[i], topY + i * width + touchOffset, 2);
				}
			}
		}
		// The overlay menu is painted last, over the list, when it has entries.
		if(GameCanvas.menuScreen.count != 0) {
			GameCanvas.menuScreen.paint(gr);
		}
	}

	/** Handles keys and touch on the menu. */
	public final void handleInput() {
		// Input is ignored during both slide animations, so the cursor cannot change mid-slide.
		if(scrollingIn || sliding) {
			return;
		}
		boolean moved = false;
		// Keys 2 and 8 move up and down with wrap-around, so up from row 0 lands on the last row;
		// clearing the flag makes one press move one row.
		if(GameCanvas.keyDown[2]) {
			GameCanvas.keyDown[2] = false;
			moved = true;
			selectedIndex = selectedIndex-1 >=0 ? selectedIndex-1 : rowX.length-1;
 		} else if(GameCanvas.keyDown[8]) {
			moved = true;
			GameCanvas.keyDown[8] = false;
			selectedIndex = selectedIndex +1 <= rowX.length-1 ? selectedIndex+1 : 0;
 		}
		if (GameCanvas.pointerDown) {
			// Drags are measured from the scroll position captured on the first pressed frame;
			// dragging up 40 pixels from scroll 0 targets 40, clamped to 0..maxScroll.
			if (!this.scrollSaved) {
				this.savedScroll = this.scrollPos;
				this.scrollSaved = true;
			}
			this.scrollTarget = this.savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
			if (this.scrollTarget > this.maxScroll) {
				this.scrollTarget = this.maxScroll;
			}

			if (this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
		}
		if(GameCanvas.pointerReleased) {
			scrollSaved=false;
			// A tap selects the row, a tap on the selected row opens it
			if(Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10 && GameCanvas.pointerInRect(
				0, topY,
				GameCanvas.screenWidth, visibleRows*width
			)) {
				// A release that moved under 10 pixels inside the visible rows is a tap: (150 - 80
				// + 20) / 32 gives row 2, which is then clamped to the list.
				int row;
				if((row = (GameCanvas.pointerY - topY + scrollPos) / width) < 0) {
					row = 0;
				}

				if(row > rowX.length-1) {
					row = rowX.length-1;
				}
				if(selectedIndex != row) {
					selectedIndex = row;
				}
				else {
					close(true);
				}
			}
		}

		// Only key moves re-centre the cursor; taps and drags leave the scroll target alone.
		if (moved) {
			clampScroll(this.selectedIndex, rowX.length);
		}
		super.handleInput();
		Screen.resetKeys();
	}

	/**
	 * Puts the row half a window below the top, adding 10 on touch screens except for row 0, then
	 * clamps; with 20-pixel rows, winHeight 120, six visible rows and seven rows, row 5 gives 40,
	 * capped at 140 - 120 = 20.
	 */
	private void clampScroll(int selectedIndex, int count) {
 		// Scroll middle selected entry in view
      this.scrollTarget = selectedIndex * this.width - winHeight / 2;
      if (GameCanvas.hasPointer && selectedIndex != 0) {
         this.scrollTarget += 10;
      }

      int visibleHeight = this.visibleRows * this.width;
      // The upper clamp comes first, so a list shorter than the window ends at 0.
      if (this.scrollTarget > count * this.width - visibleHeight) {
         this.scrollTarget = count * this.width - visibleHeight;
      }

      if (this.scrollTarget < 0) {
         this.scrollTarget = 0;
      }
 	}

	/**
	 * Asks the platform to open the URL, then ends the MIDlet; if ConnectionNotFoundException is
	 * thrown, notifyDestroyed is skipped and the app keeps running.
	 */
	static void openUrl(MainMenuScreen me, String url) {
		String fUrl = url;
		try {
			TerrainMidlet.instance.platformRequest(fUrl);
			TerrainMidlet.instance.notifyDestroyed();
		}
		catch(ConnectionNotFoundException cnfe) {
		}
	}

	static void openStoreUrl(MainMenuScreen me, String url) {
		String fUrl = url;
		try {
			TerrainMidlet.instance.platformRequest(fUrl);
			TerrainMidlet.instance.notifyDestroyed();
		}
		catch(ConnectionNotFoundException cnfe) {
		}
	}

	/**
	 * Returns every static to its initial value; cinitclone and setMenu must run again before a
	 * new screen is built, since open reads mainLabels.
	 */
	public static void clears() {
		instance = null;
		menuLoginIdx = 0;
		titleIndex = 0;
		menuGuestIdx = 0;
		menuSettingsIdx = 0;
		menuStatsIdx = 0;
		menuTeamIdx = 0;
		noticeIndex = 0;
		title = null;
		labelText = null;
		footer = null;
		submenuLabels = null;
		menuScreen = 0;
		subMenu = 0;
		isBusy = false;
		mainLabels = null;
		rowX = null;
		initialized = false;
	}
}
