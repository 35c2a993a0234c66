package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

/**
 * Main menu with three levels: top rows (0), a submenu of buttonLabels (1), and match-mode or list
 * choices (2).
 */
public final class MainMenuScreen extends BaseScreen {

	public static MainMenuScreen instance;
	private int selectedIndex = 0;
	private static byte menuLoginIdx;
	public static byte menuMainIdx;
	private static byte menuGuestIdx;
	private static byte menuSettingsIdx;
	private static byte menuStatsIdx;
	private static byte menuTeamIdx;
	public static byte menuBackStoryIdx;
	public static String title;
	public static String titleTeam;
	public static String titleSettings;
	private int listX;
	private int cutoffX;
	private int actionX;
	public static String[][] buttonLabels;

	private int topY;
	/** Row height. */
	private int width;
	private Scroller wobble = new Scroller(0, 1);
	private boolean bRevertMenu;

    private MenuItem mSelect;
    private MenuItem mSelect2;

	static {
		Static.regClass(17);
		cinitclone();
	}

	public static void cinitclone() {
		title = "S\u1ef0 KI\u1ec6N";
		buttonLabels = new String[8][];
		loaded = false;
	}

	public MainMenuScreen() {
		menuScreen = 0;
		subMenu = 0;
		open(menuScreen, subMenu);

		// prepare buttons
		final MenuCloseCommand qWin = new MenuCloseCommand(this);
		mSelect = new MenuItem(Strings.back(), new MenuBackCommand(this));
		mSelect2 = new MenuItem(Strings.exit(), new ExitCommand(this));
		leftCommand = new MenuItem(Strings.select(), qWin);
		centerCommand = new MenuItem("", qWin);
		rightCommand = mSelect2;
		PlayerSlot player = TerrainMidlet.player;
		player.loadImages();
		if(TerrainMidlet.altSprites[player.characterType]) {
			player.loadAltImages();
		}

		enabled = true;
		if(GameCanvas.touchScreen) {
			width = 32;
		} else {
			width = 20;
		}
	}

	/** Sets view boundaries. */
	private void fixY() {
		// Touch layouts start the list at a fixed 80; key layouts center it vertically.
		topY = GameCanvas.touchScreen ? 80 : (GameCanvas.height >> 1) - 10;
		listX = topY - 25;
		visibleRows = (GameCanvas.contentHeight - 20) / width;
		if(GameCanvas.touchScreen) {
			visibleRows = (GameCanvas.height - topY - BaseScreen.commandBarHeight - 10) / width;
		}

		// Never show more rows than the current menu has.
		if(visibleRows >= rowX.length) {
			visibleRows = rowX.length;
		}

		actionX = visibleRows * width + 35;
		// Caps the fully slid-in panel extent; 154 on key devices, the space above the command bar
		// on touch.
		if(actionX > (GameCanvas.touchScreen ? GameCanvas.height - BaseScreen.commandBarHeight + 15 - topY : 154)) {
			actionX = GameCanvas.touchScreen ? GameCanvas.height - BaseScreen.commandBarHeight + 15 - topY : 154;
		}
	}

	public static void initLabels(int selectedIndex) {
		// Index 0 includes the link row at menuMainIdx; index 1 blanks that row and gives index 2
		// to menuBackStoryIdx instead.
		if(selectedIndex==0) {
			menuLoginIdx = 1;
			menuMainIdx = 2;
			menuGuestIdx = 3;
			menuSettingsIdx = 4;
			menuStatsIdx = 5;
			menuTeamIdx = 6;
			rowLabels = new String[] {
				Strings.battleMenu(), Strings.groupMenu(), Strings.linkMenu(), Strings.joinMenu(), Strings.pendingMenu(), Strings.profileMenu(), Strings.serverMenu()
			};
		}
		if (selectedIndex==1) {
			menuLoginIdx = 1;
			menuBackStoryIdx = 2;
			menuGuestIdx = 3;
			menuSettingsIdx = 4;
			menuStatsIdx = 5;
			menuTeamIdx = 6;
			rowLabels = new String[]{
				Strings.battleMenu(), Strings.groupMenu(), "", Strings.joinMenu(), Strings.pendingMenu(), Strings.profileMenu(), Strings.serverMenu()
			};
		}

		// Slot 0 is the play submenu and slot 6 the match-mode list opened by open(2, 6); the
		// stats row shares slot 5 through menuStatsIdx.
		buttonLabels[0] = new String[] {
			Strings.playItem(), Strings.quickBattleItem(), Strings.unitShopItem(), Strings.missionItem(), Strings.recordItem(), Strings.trainingItem(), Strings.infoItem()
		};
		buttonLabels[menuStatsIdx] = new String[] {
			Strings.categoryItem(), Strings.profileItem(), Strings.inventoryItem(), Strings.itemListItem(), "B\u1ea2N TH\u00c2N", Strings.detailItem(), Strings.changeInfoItem()
		};
		buttonLabels[6] = new String[] {
			Strings.autoModeItem(), Strings.freeModeItem(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4", Strings.bossModeItem()
		};
		buttonLabels[menuLoginIdx] = new String[] {
			Strings.groupScreenItem(), Strings.groupListItem(), Strings.rankingItem(), Strings.friendItem()
		};
	}

	public final void show() {
		LoginScreen.initialized = true;
		bActive = false;

		fixY();
		resetState();
		super.show();
	}

   private static int menuScreen;
   private static int subMenu;
   public static boolean busy;
   // Labels of the top menu
   public static String[] rowLabels;
   // Row x positions
   private static int[] rowX;
	/**
	 * The row count depends on which list is shown; initLabels must have run so rowLabels and
	 * buttonLabels exist.
	 */
	private void open(int nScr, int sel) {
 		if(nScr==0) {
			rowX = new int[rowLabels.length];
 		} else if(nScr==1) {
  			rowX = new int[buttonLabels[sel].length];
 		} else if(nScr==2) {
  			rowX = new int[buttonLabels[sel].length];
 		}

		menuScreen = nScr;

 		for(int row = 0; row < rowX.length; ++row) {
   			rowX[row] = GameCanvas.width >> 1;
 		}

		if(nScr==0) {
			selectedIndex = sel;
			clampScroll(sel, rowX.length);
			rightCommand = mSelect2;
		} else if(nScr==1) {
			subMenu = sel;
			selectedIndex = 0;
			// Two extra rows are allowed for in the clamp for submenus.
			clampScroll(0, rowX.length+2);
			rightCommand = mSelect;
		}
		int touchOffset = GameCanvas.touchScreen ? 5 : 0;
		// Scroll limit is the list bottom minus the usable screen height; a negative value means
		// no scrolling.
		maxScroll = topY + rowX.length * width - (GameCanvas.height - BaseScreen.commandBarHeight - 30 - (byte) touchOffset);
	}

	protected final void onBack() {
		smoothBack(true);
	}

	public final void resetState() {
      bActive = false;
		scrollingIn = true;
      cutoffX = 50;
		int touchOffset = GameCanvas.touchScreen ? 5 : 0;
		maxScroll = topY + rowX.length * width - (GameCanvas.height - BaseScreen.commandBarHeight - 30 - (byte) touchOffset);
	}

	public final void smoothBack(boolean bMsg) {
		bActive = false;
		sliding = true;
		bRevertMenu = bMsg;
	}

	public static void startBattle(byte terrain, short[] spawnsEnemy, short[] spawnsPlayer, short[] unitTypes, short[] vsTypes) {
		GameScreen2.instance.players.removeAllElements();

		PlayerSlot p = new PlayerSlot();
		p.name = "";
		p.characterType = TerrainMidlet.player.characterType;
		p.level = 1;
		p.initEquipment();
		for(int k=0; k<5; k++) p.equipment[p.characterType][k]=vsTypes[k];
		p.loadImages();
		GameScreen2.instance.players.addElement(p);

		p = new PlayerSlot();
		p.name = "Enemy";
		p.characterType = TerrainMidlet.player.characterType;
		p.level = 1;
		p.initEquipment();
		for(int k=0; k<5; k++) p.equipment[p.characterType][k]=vsTypes[k];
		p.loadImages();
		GameScreen2.instance.players.addElement(p);

		if(GameScreen.instance == null) GameScreen.instance = new GameScreen();
		GameScreen.instance.loadBattle(terrain, spawnsEnemy, spawnsPlayer, unitTypes, 0);

		GameScreen.instance.show();
		GameScreen.turnActive=true;
		GameScreen.camera.focus(0);
		Team.init((byte)0);
		Team.members[0].aiControlled = false;
		Team.members[0].x = GameScreen2.spawnX();
		GameScreen.victoryState = 0;

		Team.members[0].power = 70;
		GameScreen.currentPlayer=0;
	}

	public final void openExtraScreen() {
		if(ExtraScreen.instance == null) {
			ExtraScreen.instance = new ExtraScreen();
		}
		ExtraScreen.instance.open(this);
	}

	/** Eases the scroll position toward the scroll target. */
	public final void smoothScroll() {
		if(scrollPos != scrollTarget) {
			scrollDelta = scrollTarget - scrollPos << 2;
			scrollVel += scrollDelta;
			scrollPos += scrollVel >> 4;
			scrollVel &= 15;
		}
	}

	/** True while the chosen action has taken over and the menu stays hidden. */
	public boolean bActive;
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
	public static boolean loaded;

	public final void update() {
 		// Ticks advance by 3 per frame while this menu is up.
 		Camera.ticks += 3;
		GameScreen.hud.update();
		this.smoothScroll();
		Particles.update();
		Particles.advance();
		// Slide the menu in
		if(scrollingIn) {
			// Slide-in shows at most 6 rows, whatever fixY allowed.
			if(visibleRows > 6) {
				visibleRows = 6;
			}
			int fullHeight = visibleRows*width;

			// The panel grows by a quarter of its final size each frame, so it opens in about four
			// frames.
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

			// Only once fully slid out is the pending action run, so choices take effect after the
			// animation.
			if(cutoffX < 38) {
				cutoffX = 38;
				winHeight = 0;
				if(bRevertMenu) {
					if(menuScreen==0) {
						if(selectedIndex == 0) {
							bActive = false;
							open(1, selectedIndex);
						} else if(selectedIndex == menuLoginIdx) {
							bActive = false;
							open(1, selectedIndex);
						} else if(selectedIndex == menuGuestIdx) {
							bActive = true;
							Cache.getInstance().joinRoom((byte)0, "");
							GameCanvas.showLoading(Strings.pleaseWait());
						} else if (selectedIndex == menuBackStoryIdx) {
							Scope.instance.show();
						} else if(selectedIndex == menuMainIdx) {
							bActive = true;
							GameCanvas.showMessage(Strings.linkPrompt(), new OpenLinkCommand(this));
						} else if(selectedIndex == menuSettingsIdx) {
							bActive = true;
							PlayerSlot player = TerrainMidlet.player;
							if(player.pendingMatch > 0) {
								Cache.getInstance().findMatch(player.pendingMatch);
								RequestState.pending = true;
							} else {
								GameCanvas.showAlert(Strings.nothingPending(), new PendingNoticeCommand(this));
							}
						} else if(selectedIndex == menuStatsIdx) {
							open(1, selectedIndex);
						} else if(selectedIndex == menuTeamIdx) {
							bActive = true;
							if(ServerNames.instance == null) {
								ServerNames.instance = new ServerNames();
							}
							ServerNames.instance.show();
						}
					}
 					else if(menuScreen==1) {
						if(subMenu == 0) {
							bActive = true;
 							switch(selectedIndex) {
							case 0:
								bActive = false;
 								open(2, 6);
								break;
 							case 1:
								Cache.getInstance().requestQuickBattle();
								GameCanvas.showLoading(Strings.pleaseWait());
								break;
							case 2:
								UnitShopScreen.instance.onEnter(this);
								break;
							case 3:
								bActive = true;
								busy = true;
								Cache.getInstance().requestMissions();
								GameCanvas.showWaiting(Strings.pleaseWait());
								break;
							case 4:
								bActive = true;
								RecordsScreen.instance.reset();
								RecordsScreen.instance.open(this);
								break;
							case 5:
								GameScreen.turnActive = true;
								MainMenuScreen.loaded = true;
 								Cache.getInstance().requestTraining();
								GameCanvas.showWaiting(Strings.pleaseWait());
 								break;
							case 6:
								if (InfoScreen.instance==null) InfoScreen.instance=new InfoScreen();
								InfoScreen.instance.open(MainMenuScreen.instance);
								break;
							default:
								break;
							}
 						} else if(subMenu == menuStatsIdx) {
							bActive = true;
							switch(selectedIndex) {
 							case 0:
								bActive = false;
								open(2, 7);
								break;
							case 1:
								Cache.getInstance().requestProfile();
 								GameCanvas.showLoading(Strings.pleaseWait());
								break;
 							case 2:
								RequestState.pending = false;
								GameCanvas.showWaiting(Strings.pleaseWait());
								Cache.getInstance().requestInventory((byte)0);
								break;
							case 3:
								if (io.instance==null) io.instance=new io();
								Cache.getInstance().requestItems((byte)0, (byte)-1);
								GameCanvas.showWaiting(Strings.pleaseWait());
								break;
 							case 4:
 								Cache.getInstance().requestPlayerInfo(TerrainMidlet.player.id);
								GameCanvas.showWaiting(Strings.pleaseWait());
 								break;
 							case 5:
								DetailScreen.instance.open(this);
								break;
							case 6:
								{
									String[] answers = new String[3];
									String[] prompts = new String[3];
									prompts[0] = Strings.firstPrompt();
									prompts[1] = Strings.secondPrompt();
									prompts[2] = Strings.thirdPrompt();
									GameCanvas.inputDialog.show(prompts[0], new FirstInputCommand(this, answers, prompts), new InputCancelCommand(this), 2);
									GameCanvas.currentDialog = GameCanvas.inputDialog;
									break;
								}
							default:
								break;
 							}
 						} else if(menuScreen==menuLoginIdx) {
							bActive = true;
 							switch(selectedIndex) {
 							case 0:
								bActive = true;
								if (GroupScreen.instance==null) GroupScreen.instance=new GroupScreen();
								GroupScreen.prepare();
								GroupScreen.instance.open(this);
								break;
 							case 1:
								bActive = true;
								Cache.getInstance().requestGroupList();
 								GameCanvas.showWaiting(Strings.pleaseWait());
 								break;
							case 2:
								bActive = true;
								Cache.getInstance().requestRanking((byte)0, (byte)-1, (byte)-1, (byte)-1);
								GameCanvas.showWaiting(Strings.pleaseWait());
 								break;
 							case 3:
								bActive = true;
								Cache.getInstance().requestFriends((byte)0, (byte)-1, (byte)-1);
								GameCanvas.showWaiting(Strings.pleaseWait());
 								break;
							default:
								break;
							}
 						}
 					} else if(menuScreen==2) {
						bActive = true;
						if(subMenu == 0) {
							// Mode rows are shifted by one, so row 0 sends -1.
							byte mode = (byte)(selectedIndex-1);
							Cache.getInstance().findMatch(mode);
							GameCanvas.showLoading(Strings.pleaseWait());
						} else if(subMenu == menuStatsIdx) {
							Cache.getInstance().requestList((byte)selectedIndex, 0);
						}
					}
 					fixY();
				} else {
					// Open previous menu
					int previous;
 					// Back moves up one level, never below the top menu.
 					if((previous = menuScreen - 1) < 0) {
						previous = 0;
					}
					open(previous, subMenu);
					fixY();
				}
				sliding = false;
				// The menu slides back in unless an action now owns the screen.
				if(!bActive) {
					scrollingIn = true;
				}
			}
		}
	}

	private int savedScroll=0;
	private boolean scrollSaved=false;
	public final void paint(Graphics gr) {
		Background.paintBack(gr);
		Background.paintFront(gr);
		Particles.paint(gr);
      super.paint(gr);
		// While an action is active only the background is drawn.
		if(bActive) {
			return;
 		}

 		BaseScreen.drawPanel(gr, listX, 3, cutoffX, null);
		Fonts.tinyFont.drawString(gr, "2.3.0", GameCanvas.width-2, 2, 1);

		if(menuScreen==1 || menuScreen==2) {
			int top;
			int centerX;
			if(!GameCanvas.touchScreen) {
				top = GameCanvas.height / 2 - 80;
				centerX = GameCanvas.width >> 1;
			} else {
				centerX = GameCanvas.width >> 1;
				top = 10;
			}

			if(subMenu==0 && GameCanvas.width >= 200) {
				// Player card
				GameScreen2.drawSprite(gr, TerrainMidlet.player.avatar, centerX-60, top+5, 17);
				PlayerSlot pls = TerrainMidlet.player;
				ImageSet is = TerrainMidlet.altSprites[pls.characterType] ? pls.altImages : pls.images;
				Soldier.draw(gr, pls.characterType, GameCanvas.frameCounter%5<=2 ? 4 : 5, centerX-60, top+40, 0, is);

				int tx = centerX-30;
				Fonts.normalFont.drawString(gr, Strings.nameLabel() + ": " + TerrainMidlet.player.name, tx-10, top-20, 0);
				gr.drawImage(BaseScreen.moneyIcon, tx-10, top-2, 0);
				Fonts.normalFont.drawString(gr, String.valueOf(pls.money), tx+10, top, 0);
				Fonts.normalFont.drawString(gr, "Level: " + TerrainMidlet.player.level, tx-10, top+14, 0);
				Fonts.normalFont.drawString(gr, String.valueOf(TerrainMidlet.player.wins) + Strings.winsLabel() + " - " + TerrainMidlet.player.losses + " " + Strings.lossesLabel(), tx-10, top+28, 0);
			}

			// Submenu header
			if(!GameCanvas.touchScreen) {
				Fonts.largeFont.drawString(gr, rowLabels[subMenu], GameCanvas.width >> 1, 5, 2);
			}
		}
      this.panelWidth = 152;
      int left = GameCanvas.width / 2 - this.panelWidth / 2;
      gr.setClip(left + 5, this.topY, this.panelWidth - 10, this.winHeight);
      gr.translate(0, -this.scrollPos);
      byte touchOffset = (byte)(GameCanvas.touchScreen ? 5 : 0);
      if (!this.sliding) {
         gr.setColor(3374591);
         // The highlight is hidden while sliding out so it does not track a row that is leaving.
         gr.fillRect(left, this.topY + this.selectedIndex * this.width + touchOffset, this.panelWidth, 22);
         int rowY = this.topY + this.selectedIndex * this.width + touchOffset;
         gr.drawImage(GameScreen.arrowMenuImage, left, rowY, 0);
         gr.drawRegion(GameScreen.arrowMenuImage, 0, 0, 14, 21, 3, left + this.panelWidth, rowY, 24);
      }

	    for(int i=0; i<rowX.length; i++) {
			if(menuScreen==0) {
				String str = rowLabels[i];
				int textWidth;
				// Labels too wide for the row swing back and forth
				if((textWidth = Fonts.smallFont.getWidth(str)) > 85) {
					int overflow = textWidth - 85;
					wobble.offset += wobble.direction;
					if(wobble.direction == -1 && Math.abs(wobble.offset) > overflow) wobble.direction = -wobble.direction;
					if(wobble.direction == 1 && wobble.offset > 5) wobble.direction = -wobble.direction;
				}

				Fonts.largeFont.drawString(gr, rowLabels[i],
					textWidth <= 85 ? rowX[i] : left + 8 + wobble.offset,
					topY + i * width + touchOffset,
					textWidth <= 85 ? 2 : 0);
			} else if(menuScreen==1) {
				Fonts.largeFont.drawString(gr, buttonLabels[subMenu][i], rowX[i], topY + i * width + touchOffset, 2);
			} else if(menuScreen==2) {
				if(subMenu==0) {
					Fonts.largeFont.drawString(gr, buttonLabels[6][i], rowX[i], topY + i * width + touchOffset, 2);
				}
				if (subMenu==menuStatsIdx) {
					Fonts.largeFont.drawString(gr, buttonLabels[7][i], rowX[i], topY + i * width + touchOffset, 2);
				}
			}
		}
		if(TerrainMidlet.player.notifications != 0) {
			BaseScreen.drawNotification(gr);
		}
	}

	/** Handles keys and touch on the menu. */
	public final void handleInput() {
		// Input is ignored during either slide so the selection cannot change under a pending
		// action.
		if(scrollingIn || sliding) {
			return;
		}
		boolean moved = false;
		if(GameCanvas.keyPressed[2]) {
			GameCanvas.keyPressed[2] = false;
			moved = true;
			selectedIndex = selectedIndex-1 >=0 ? selectedIndex-1 : rowX.length-1;
 		} else if(GameCanvas.keyPressed[8]) {
			moved = true;
			GameCanvas.keyPressed[8] = false;
			selectedIndex = selectedIndex +1 <= rowX.length-1 ? selectedIndex+1 : 0;
 		}
		if (GameCanvas.pointerDragged) {
			if (!this.scrollSaved) {
				this.savedScroll = this.scrollPos;
				this.scrollSaved = true;
			}
			this.scrollTarget = this.savedScroll + (GameCanvas.pointerPressY - GameCanvas.pointerY);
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
			if(Math.abs(GameCanvas.pointerPressY - GameCanvas.pointerY) < 10 && GameCanvas.isPointerIn(
				0, topY,
				GameCanvas.width, visibleRows*width
			)) {
				int row;
				// The row is taken in scrolled content coordinates and clamped to a valid index.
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
					smoothBack(true);
				}
			}
		}

		if (moved) {
			clampScroll(this.selectedIndex, rowX.length);
		}
		super.handleInput();
		BaseScreen.finishInput();
	}

	/**
	 * Centers the selection in the window, then clamps so the list never scrolls past its last row
	 * or above the top.
	 */
	private void clampScroll(int selectedIndex, int count) {
 		// Scroll middle selected entry in view
      this.scrollTarget = selectedIndex * this.width - winHeight / 2;
      if (GameCanvas.touchScreen && selectedIndex != 0) {
         this.scrollTarget += 10;
      }

      int visibleHeight = this.visibleRows * this.width;
      // Example: 7 rows of 20 with 5 visible caps the target at 40.
      if (this.scrollTarget > count * this.width - visibleHeight) {
         this.scrollTarget = count * this.width - visibleHeight;
      }

      if (this.scrollTarget < 0) {
         this.scrollTarget = 0;
      }
 	}

	static void openPlatformUrl(MainMenuScreen me, String url) {
		String fUrl = url;
		try {
			TerrainMidlet.instance.platformRequest(fUrl);
			// The app is closed only after the platform accepted the request; on failure it
			// silently stays open.
			TerrainMidlet.instance.notifyDestroyed();
		}
		catch(ConnectionNotFoundException cnfe) {
		}
	}

	static void openPlatformUrlAlt(MainMenuScreen me, String url) {
		String fUrl = url;
		try {
			TerrainMidlet.instance.platformRequest(fUrl);
			TerrainMidlet.instance.notifyDestroyed();
		}
		catch(ConnectionNotFoundException cnfe) {
		}
	}

	/**
	 * Resets all static menu state so a new instance rebuilds it from scratch.
	 */
	public static void clears() {
		instance = null;
		menuLoginIdx = 0;
		menuMainIdx = 0;
		menuGuestIdx = 0;
		menuSettingsIdx = 0;
		menuStatsIdx = 0;
		menuTeamIdx = 0;
		menuBackStoryIdx = 0;
		title = null;
		titleTeam = null;
		titleSettings = null;
		buttonLabels = null;
		menuScreen = 0;
		subMenu = 0;
		busy = false;
		rowLabels = null;
		rowX = null;
		loaded = false;
	}
}
