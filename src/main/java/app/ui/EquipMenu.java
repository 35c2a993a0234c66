/*
 * Equipment screen that lists the player's gear in a scrolling grid, shows the five worn slots
 * around the player figure, and compares the highlighted item's bonuses with the item worn in the
 * same slot. A static allEquips holds every owned item. enter() snapshots the worn items, filters
 * allEquips into equips for the player's kind, and refreshes slot icons, stats and the comparison.
 * handleInput moves selectedIndex and calls refreshSelection, which writes differences into the
 * player's arrays for drawLevelInfo. equipSelected previews an item by copying it into the
 * player's worn slot, and close() undoes every preview through restoreEquips. update() eases the
 * grid's scroll toward the drag target and bounds it by the row count.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipMenu extends BaseScreen
{
	public static app.ui.EquipMenu instance;
	/**
	 * Copy of equips.size() taken in each update(); handleInput wraps and clamps selectedIndex
	 * against it.
	 */
	private int itemCount;
	/**
	 * Index into equips of the highlighted cell; getSelected reads it without a bounds check, so
	 * it must stay within 0 to equips.size() - 1 while the list is not empty.
	 */
	private int selectedIndex;
	/**
	 * Centres of the five slot boxes, indexed like slotTypes; paint draws each box and the
	 * selection frame around these points.
	 */
	private int[] slotX;
	private int[] slotY;
	/**
	 * Slot type shown in each box; with the order 0 to 4, box i shows slot i.
	 */
	private byte[] slotTypes;
	/**
	 * Key of the item chosen for each slot box, or -1 when there is none; written by saveEquips,
	 * enter and equipSelected.
	 */
	int[] equippedIds;
	/**
	 * Every owned item, equipment and materials of every class, shared by all instances; enter
	 * filters it into equips.
	 */
	public static Vector allEquips;
	/**
	 * Equipment for the current player's kind, rebuilt by enter; this is the list the grid draws
	 * and selectedIndex points into.
	 */
	public Vector equips;
	public static Image itemImage;
	private int slotSpacing;
	private int columns;
	private int cellOffset;
	private app.ui.MenuCommand actionCommand;
	private app.ui.MenuCommand menuCommand;
	/**
	 * Worn item keys as shorts, -1 for an empty slot; saveEquips mirrors them into equippedIds.
	 */
	public short[] equipIds;
	/**
	 * List that restoreEquips puts back into equips; enter sets it to the same Vector it builds.
	 */
	private Vector savedEquips;
	/**
	 * Copies of the worn items taken on entry, null where a slot was empty.
	 */
	private app.ui.ItemSlot[] savedEquipSnapshot;
	private int screenWidth;
	/**
	 * Grid scroll state: dragOffset is the target, scrollOffset the drawn offset, scrollVelocity
	 * the leftover sixteenths of a pixel between frames. All are static, so clears() resets them.
	 */
	private static int dragOffset;
	private static int scrollOffset;
	private static int scrollVelocity;
	private static int scrollDelta;
	/**
	 * Number of grid rows, used by update to bound scrolling.
	 */
	private int pageCount;
	/**
	 * Slot box framed in paint; set from the selected item's slot while the grid is drawn.
	 */
	private int selectedSlot;
	/**
	 * Five derived stat values shown by drawLevelInfo; filled by computeStats.
	 */
	private int[] statValues;
	/**
	 * Extra x shift for the item name; updateDescription sets it to -1, so the name starts one
	 * pixel left of its base position.
	 */
	private int nameOffset;
	private String descText;
	private String nameText;
	private int nameX;
	/**
	 * Marquee state for the currency line and the name line: x is the current shift, y the step of
	 * +1 or -1 per frame, as scrollText uses them.
	 */
	private Bounds statScroll;
	private Bounds nameScroll;
	/**
	 * Items drawn in the five slot boxes, looked up by refreshSlots; a null entry draws the empty
	 * placeholder.
	 */
	private app.ui.ItemSlot[] slotItems;
	/**
	 * Path handed to Combatant.drawUnit: defensePath when the team flag for the player's kind is
	 * set, else attackPath.
	 */
	private app.ui.ItemBank displayedPlayer;
	/**
	 * Scroll offset at the moment the current pointer press began; dragging makes sure it is
	 * captured only once per press.
	 */
	private int dragStart;
	private boolean dragging;

	static
	{
		Static.regClass(8);
		cinitclone();
	}

	/**
	 * Gives allEquips a new empty list; after clears() this or setAllEquips must run before the
	 * list is used.
	 */
	public static void cinitclone()
	{
		allEquips = new Vector();
	}

	/**
	 * Lays out a box centred above the command bar, places the five slot boxes, and wires the
	 * Menu, equip and details commands.
	 */
	public EquipMenu()
	{
		slotTypes = new byte[] {0, 1, 2, 3, 4};
		equippedIds = new int[5];
		equips = new Vector();
		equipIds = new short[5];
		savedEquips = new Vector();
		savedEquipSnapshot = new app.ui.ItemSlot[5];
		screenWidth = GameCanvas.screenWidth;
		statValues = new int[5];
		nameOffset = -1;
		descText = "";
		nameText = "";
		statScroll = new Bounds(0, 1);
		nameScroll = new Bounds(0, 1);
		slotItems = new app.ui.ItemSlot[5];
		displayedPlayer = null;
		dragStart = 0;
		dragging = false;
		// The char literals are 150 and 170, the same values as width and textY. Example: with
		// screenWidth 240, boxX = 120 - 75 = 45.
		boxX = GameCanvas.screenWidth / 2 - '\u0096' / 2;
		menuY = (GameCanvas.screenHeight - Screen.commandBarHeight) / 2 - '\u00aa' / 2;
		width = 150;
		textY = 170;
		// Box 0 sits on top, boxes 1 and 2 left and right on the middle row, and boxes 4 and 3
		// left and right on the bottom row, around the figure drawn at screenWidth / 2 - 52.
		slotX = new int[] {
			screenWidth / 2 - 52, screenWidth / 2 - 77, screenWidth / 2 - 27, screenWidth / 2 - 37, screenWidth / 2 - 67
		};
		slotY = new int[] {menuY + 33, menuY + 55, menuY + 55, menuY + 83, menuY + 83};
		menuCommand = new app.ui.MenuCommand("Menu", new app.ui.EquipMenuHandler(this));
		leftCommand = menuCommand;
		actionCommand = new app.ui.MenuCommand(Strings.equipLabel(), new app.ui.ResetAction2(this));
		rightCommand = actionCommand;
		centerCommand = new app.ui.MenuCommand(Strings.detailsLabel(), new app.ui.ShowDetailsAction(this));
		title = Strings.title();
		fontSize = 4;
		updateLayout();
		// Touch devices get 30-pixel cells in 2 columns with a 5-pixel inset, key devices 20-pixel
		// cells in 3 columns; paint, handleInput and update all use these values.
		if (GameCanvas.hasPointer)
		{
			slotSpacing = 30;
			columns = 2;
			cellOffset = 5;
		}
		else
		{
			slotSpacing = 20;
			columns = 3;
			cellOffset = 0;
		}
	}

	/**
	 * Linear search of equips by key that returns the first match or null; allEquips is not
	 * searched.
	 */
	public final app.ui.ItemSlot getById(int id)
	{
		for (int index = 0; index < equips.size(); ++index)
		{
			app.ui.ItemSlot item;
			if ((item = (app.ui.ItemSlot)equips.elementAt(index)).key == id)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Equipment is matched by key and material by id, since addToCache keeps one merged stack
	 * per material type. Only the first match is changed. A count at or below zero is clamped to 0
	 * and the item is dropped from equips, but it stays in allEquips.
	 */
	public final void reduceDurability(int id, int amount)
	{
		for (int index = 0; index < equips.size(); ++index)
		{
			app.ui.ItemSlot item;
			if (!(item = (app.ui.ItemSlot)equips.elementAt(index)).material)
			{
				if (item.key == id)
				{
					item.amount -= amount;
					if (item.amount <= 0)
					{
						item.amount = 0;
						equips.removeElement(item);
					}
					// Returning at once stops the loop right after the list may have shrunk.
					return;
				}
			}
			else if (item.id == id)
			{
				item.amount -= amount;
				if (item.amount <= 0)
				{
					item.amount = 0;
					equips.removeElement(item);
				}
				return;
			}
		}
	}

	/**
	 * Merges a material into an existing stack of the same id: by one when wholeStack is
	 * false, else by newItem.amount. Otherwise newItem goes to the front of allEquips, and its
	 * image is either loaded or requested through Analytics.
	 */
	public static void addToCache(app.ui.ItemSlot newItem, boolean wholeStack)
	{
		// found stays 1 until a material stack with the same id absorbs the new item. Example: an
		// existing stack id 7 with amount 3 and a new item id 7 with amount 4 gives 7 when
		// wholeStack is true, 4 when it is false.
		int index = 0;
		int found = 1;
		while (index < allEquips.size())
		{
			app.ui.ItemSlot existing = (app.ui.ItemSlot)allEquips.elementAt(index);
			if (existing.material && existing.id == newItem.id)
			{
				if (!wholeStack)
				{
					existing.amount += 1;
				}
				else
				{
					existing.amount += newItem.amount;
				}
				found = 0;
				break;
			}
			index++;
		}
		if (found != 0)
		{
			// Equipment never merges, so every equipment item is inserted. The icon comes from the
			// registry when it is loaded; otherwise a request is sent with the item id narrowed to
			// a byte.
			if (app.ui.IconRegistry.has(newItem.iconId))
			{
				newItem.icon = app.ui.IconRegistry.get(newItem.iconId);
			}
			else
				Analytics.getInstance().request((byte)0, (byte)newItem.id, (byte)-1);

			// Inserting at the front makes the newest item appear first once enter rebuilds
			// equips.
			allEquips.insertElementAt(newItem, 0);
		}
	}

	/**
	 * Appends at the end without merging or any icon lookup, unlike addToCache.
	 */
	public static void addMaterial(app.ui.ItemSlot item)
	{
		allEquips.addElement(item);
	}

	/**
	 * Stores the given Vector itself, so later changes made through either reference are seen by
	 * both.
	 */
	public static void setAllEquips(Vector list)
	{
		allEquips = list;
	}

	/**
	 * Sets the image on every material with this id in both lists; equipment with the same id is
	 * left unchanged.
	 */
	public final void setImageById(int id, Image image)
	{
		for (int index = 0; index < allEquips.size(); ++index)
		{
			app.ui.ItemSlot item;
			if ((item = (app.ui.ItemSlot)allEquips.elementAt(index)).material && item.id == id)
			{
				item.icon = image;
			}
		}
		for (int index = 0; index < equips.size(); ++index)
		{
			app.ui.ItemSlot item;
			if ((item = (app.ui.ItemSlot)equips.elementAt(index)).material && item.id == id)
			{
				item.icon = image;
			}
		}
	}

	/**
	 * Adds the item to the front of both the shared list and the shown list, so it appears without
	 * running enter again.
	 */
	public final void insertEquip(app.ui.ItemSlot item)
	{
		allEquips.insertElementAt(item, 0);
		equips.insertElementAt(item, 0);
	}

	/**
	 * Closes the popup and copies the snapshot back into the worn items, which discards any
	 * previews made by equipSelected.
	 */
	public final void close()
	{
		sliding = true;
		GameCanvas.closePopup();
		restoreEquips();
	}

	/**
	 * Previews wearing the selected item. It returns early for an empty list, a material or an
	 * expired item, then checks the level and whether the item is already worn. It then copies the
	 * item into the player's worn slot and refreshes the slot icons and stats.
	 */
	public final void equipSelected()
	{
		if (equips.size() == 0)
		{
			return;
		}
		if (getSelected() == null)
		{
			return;
		}
		if (getSelected().material)
		{
			return;
		}
		if (getSelected().expireDays == 0)
		{
			GameCanvas.showMessage("Trang b\u1ecb \u0111\u00e3 h\u1ebft h\u1ea1n s\u1eed d\u1ee5ng, vui l\u00f2ng gia h\u1ea1n th\u00eam.");
			return;
		}
		app.ui.Captions player = TerrainMidlet.player;
		app.ui.ItemSlot item;
		// Kind 1 items are toggles. Another id sends use mode 1; the active id sends mode 0 when
		// the team flag is set, otherwise mode 1, and then flips item.active locally.
		if ((item = getSelected()).kind == 1)
		{
			if (item.id != app.ui.Captions.activeSkill)
			{
				Analytics.getInstance().sendUse((byte)1, item.key);
			}
			else
			{
				if (TerrainMidlet.teamFlags[player.kind])
				{
					Analytics.getInstance().sendUse((byte)0, item.key);
				}
				else
				{
					Analytics.getInstance().sendUse((byte)1, item.key);
				}
				item.active = !item.active;
			}
			return;
		}
		// Example: an item of level 12 with a level 10 player shows the message built from the two
		// level strings, and nothing else changes.
		if (item.level > player.level)
		{
			GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.levelPrefix())).append(item.level).append(Strings.levelSuffix()).toString());
			return;
		}
		// If the key is already in any worn slot, nothing is done.
		for (int i = 0; i < 5; ++i)
		{
			if (player.attackPath.slots[i] != null && item.key == player.attackPath.slots[i].key)
			{
				return;
			}
		}
		// Because slotTypes is 0 to 4, this records the key under the box equal to item.slot.
		for (int slotIndex = 0; slotIndex < slotTypes.length; ++slotIndex)
		{
			if (item.slot == slotTypes[slotIndex])
			{
				equippedIds[slotIndex] = item.key;
			}
		}
		// The slot's previous id must be read before copyItem and recalc change the player's
		// state.
		short id = player.attackFrames[player.kind][item.slot];
		app.ui.ItemBank.copyItem(player.kind, item.slot, id);
		player.recalc();
		app.ui.ItemSlot next;
		// The selection is read again after recalc. If the slot holds no worn object, findItem
		// creates one before the selected item is copied into it.
		if ((next = getSelected()) != null)
		{
			if (player.attackPath.slots[next.slot] == null)
			{
				player.attackPath.slots[next.slot] = app.ui.ItemBank.findItem(next.category, next.slot, next.id);
			}
			// From here the player's attackPath shows the previewed item until restoreEquips
			// copies the snapshot back.
			player.attackPath.slots[next.slot].copyFrom(next);
		}
		refreshSlots();
		computeStats();
	}

	/**
	 * Shows the text built by the last updateDescription, which is empty if nothing was selected.
	 */
	public final void showDescription()
	{
		GameCanvas.showMessage(descText);
	}

	/**
	 * Only valid while selectedIndex is inside equips; onEnter and handleInput clamp it there.
	 */
	public final app.ui.ItemSlot getSelected()
	{
		if (equips.size() != 0)
		{
			return (app.ui.ItemSlot)equips.elementAt(selectedIndex);
		}
		return null;
	}

	/**
	 * Any exception here is swallowed, and then equips is not reset either.
	 */
	public final void restoreEquips()
	{
		try
		{
			app.ui.Captions player = TerrainMidlet.player;
			for (int i = 0; i < savedEquipSnapshot.length; ++i)
			{
				if (savedEquipSnapshot[i] != null)
				{
					player.attackPath.slots[i].copyFrom(savedEquipSnapshot[i]);
				}
			}
			// savedEquips refers to the same Vector object that enter filled, not to a copy of it.
			equips = savedEquips;
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Takes a copy of each worn item so that restoreEquips can undo previews. An empty slot is
	 * stored as -1 and has no copy.
	 */
	public final void saveEquips()
	{
		app.ui.Captions player = TerrainMidlet.player;
		for (int i = 0; i < 5; ++i)
		{
			if (player.attackPath.slots[i] != null)
			{
				equipIds[i] = (short)player.attackPath.slots[i].key;
				// Also records the worn item's id in attackFrames for this kind and slot;
				// equipSelected reads that entry as the slot's previous id.
				player.attackFrames[player.kind][i] = player.attackPath.slots[i].id;
				savedEquipSnapshot[i] = new app.ui.ItemSlot();
				savedEquipSnapshot[i].copyFrom(player.attackPath.slots[i]);
			}
			else
			{
				equipIds[i] = (short) - 1;
				savedEquipSnapshot[i] = null;
			}
			equippedIds[i] = equipIds[i];
		}
	}

	/**
	 * Runs each time the screen opens. It snapshots the worn items, rebuilds currentFrames from
	 * the worn bonuses, filters allEquips into equips, requests missing material icons, and
	 * refreshes slots, stats and the comparison for index 0.
	 */
	public final void enter()
	{
		sliding = false;
		selectedIndex = 0;
		app.ui.Captions player;
		// activeSkill is entry 1 of defenseFrames for the player's kind; update() reads it again
		// every frame.
		app.ui.Captions.activeSkill = (player = TerrainMidlet.player).defenseFrames[player.kind][1];
		// The snapshot is taken first. The id arrays it fills are set back to -1 a few steps
		// later, so only the snapshot and attackFrames keep the worn state.
		saveEquips();
		updateDescription();
		player.resetFrames();
		// After resetFrames, each worn item's totalBonus is added onto currentFrames, stat by
		// stat.
		for (int i = 0; i < 5; ++i)
		{
			if (player.attackPath.slots[i] != null)
			{
				player.attackPath.slots[i].refresh();
				app.ui.ItemSlot slot = player.attackPath.slots[i];
				for (int j = 0; j < 5; ++j)
				{
					player.currentFrames[j] += slot.totalBonus[j];
				}
			}
		}
		for (int j = 0; j < 5; ++j)
		{
			equippedIds[j] = (short)-1;
			equipIds[j] = (short)-1;
		}
		equips.removeAllElements();
		app.ui.ItemSlot item;
		// Only equipment whose category equals the player's kind is listed; materials stay only in
		// allEquips.
		for (int i = 0; i < allEquips.size(); ++i)
		{
			if (!(item = (app.ui.ItemSlot)allEquips.elementAt(i)).material)
			{
				if (item.category == TerrainMidlet.player.kind)
				{
					equips.addElement(item);
				}
			}
		}
		// lastType skips a material whose byte id equals the one just checked, so consecutive
		// entries with one id send a single request; repeats that are not next to each other are
		// checked again.
		byte lastType = (byte) - 1;
		for (int i = 0; i < allEquips.size(); ++i)
		{
			if ((item = (app.ui.ItemSlot)allEquips.elementAt(i)).material && lastType != (byte)item.id)
			{
				lastType = (byte)item.id;
				if (item.icon == null)
				{
					if (app.ui.IconRegistry.has(item.iconId))
					{
						item.icon = app.ui.IconRegistry.get(item.iconId);
					}
					Analytics.getInstance().request((byte)0, lastType, (byte)-1);
				}
			}
		}
		// When a listed item is the one worn in its slot, the worn object's bonuses are replaced
		// with the listed item's bonuses.
		for (int i = 0; i < equips.size(); ++i)
		{
			item = (app.ui.ItemSlot)equips.elementAt(i);
			if (player.attackPath.slots[item.slot] != null)
			{
				if (player.attackPath.slots[item.slot].key == item.key)
				{
					player.attackPath.slots[item.slot].clearBonuses();
					player.attackPath.slots[item.slot].copyBonusesFrom(item);
				}
			}
		}
		// savedEquips now refers to this same Vector.
		savedEquips = equips;
		refreshSlots();
		computeStats();
		refreshSelection();
	}

	/**
	 * Clamps selectedIndex before getSelected is used. With an empty list it becomes -1, and
	 * getSelected then returns null without indexing.
	 */
	public final void onEnter(Screen screen)
	{
		if (selectedIndex < 0)
		{
			selectedIndex = 0;
		}
		if (selectedIndex > equips.size() - 1)
		{
			selectedIndex = equips.size() - 1;
		}
		if (getSelected() != null)
		{
			updateDescription();
		}
		super.onEnter(screen);
	}

	/**
	 * Adds up the basic and percent bonuses of every worn item per stat, then turns them and the
	 * player's base values into the five shown values using integer arithmetic.
	 */
	public final void computeStats()
	{
		app.ui.Captions player = TerrainMidlet.player;
		int[] statSum = new int[5];
		int[] rateSum = new int[5];
		for (int i = 0; i < 5; ++i)
		{
			app.ui.ItemSlot item;
			if ((item = player.attackPath.slots[i]) != null)
			{
				for (int j = 0; j < 5; ++j)
				{
					statSum[j] += item.basicBonus[j];
					rateSum[j] += item.percentBonus[j];
					// The team flag adds 5 percent per stat for each worn item, so five worn items
					// add 25.
					if (TerrainMidlet.teamFlags[TerrainMidlet.player.kind])
					{
						rateSum[j] += 5;
					}
				}
			}
		}
		// Example: base 20, summed bonus 5 and rate 10 give 1000 + 200 + 50 = 1250, plus 1020 * 10
		// / 100 = 102, for 1352.
		statValues[0] = 1000 + player.baseFrames[0] * 10 + statSum[0] * 10;
		statValues[0] += (1000 + player.baseFrames[0]) * rateSum[0] / 100;
		// Example: group level 50, base plus bonus 30 and rate 0 give 50 * (10 + 100) / 100 = 55.
		statValues[1] = app.ui.ItemBank.findGroup(player.kind).level * ((statSum[1] + player.baseFrames[1]) / 3 + 100 + rateSum[1]) / 100;
		// Example: bonus 3, base 7 and rate 20 give 100, then 100 + 20 = 120.
		statValues[2] = (statSum[2] + player.baseFrames[2]) * 10;
		statValues[2] += statValues[2] * rateSum[2] / 100;
		statValues[3] = (statSum[3] + player.baseFrames[3]) * 10;
		statValues[3] += statValues[3] * rateSum[3] / 100;
		statValues[4] = (statSum[4] + player.baseFrames[4]) * 10;
		statValues[4] += statValues[4] * rateSum[4] / 100;
	}

	/**
	 * Draws level and percent, then five rows 18 pixels apart. Each row has the stat icon, the
	 * value from statValues, and the basic and percent differences from refreshSelection.
	 */
	private void drawLevelInfo(Graphics graphics)
	{
		app.ui.TextRenderer.labelFont.drawString(graphics, new StringBuffer("Level: ").append(TerrainMidlet.player.level).toString(), screenWidth / 2 + 24, menuY + 22, 3);
		app.ui.TextRenderer.labelFont.drawString(graphics, new StringBuffer(String.valueOf(TerrainMidlet.player.percent)).append("%").toString(), screenWidth / 2 + 75, menuY + 22, 3);
		for (int i = 0; i < 5; ++i)
		{
			graphics.drawRegion(app.ui.StatusBar.sheet, 0, i << 4, 16, 16, 0, screenWidth / 2 - 1, menuY + 46 + i * 18, 3);
			graphics.setColor(2378093);
			graphics.fillRect(GameCanvas.screenWidth / 2 + 9, menuY + 38 + i * 18, 35, 16);
			graphics.fillRect(GameCanvas.screenWidth / 2 + 46, menuY + 38 + i * 18, 18, 16);
			graphics.fillRect(GameCanvas.screenWidth / 2 + 66, menuY + 38 + i * 18, 19, 16);
			app.ui.Captions player;
			// Differences are drawn as absolute values. Their sign shows only through the font:
			// state 0 plain, 1 rising, 2 falling.
			String diff = String.valueOf(Math.abs((player = TerrainMidlet.player).hitTimes[i]));
			String diffB = String.valueOf(Math.abs(player.lastHit[i]));
			app.ui.TextRenderer.plainFont.drawString(graphics, String.valueOf(statValues[i]), screenWidth / 2 + 26, menuY + 39 + i * 18, 3);
			if (player.animState[i] == 0)
			{
				app.ui.TextRenderer.plainFont.drawString(graphics, diff, screenWidth / 2 + 56, menuY + 39 + i * 18, 3);
			}
			if (player.animState[i] == 2)
			{
				app.ui.TextRenderer.fallingFont.drawString(graphics, diff, screenWidth / 2 + 56, menuY + 39 + i * 18, 3);
			}
			if (player.animState[i] == 1)
			{
				app.ui.TextRenderer.risingFont.drawString(graphics, diff, screenWidth / 2 + 56, menuY + 39 + i * 18, 3);
			}
			if (player.animTick[i] == 0)
			{
				app.ui.TextRenderer.plainFont.drawString(graphics, diffB, screenWidth / 2 + 75, menuY + 39 + i * 18, 3);
			}
			if (player.animTick[i] == 2)
			{
				app.ui.TextRenderer.fallingFont.drawString(graphics, diffB, screenWidth / 2 + 75, menuY + 39 + i * 18, 3);
			}
			if (player.animTick[i] == 1)
			{
				app.ui.TextRenderer.risingFont.drawString(graphics, diffB, screenWidth / 2 + 75, menuY + 39 + i * 18, 3);
			}
		}
	}

	/**
	 * Materials use their stored description and equipment its describe() text. With nothing
	 * selected the description becomes empty and the previous name stays.
	 */
	public final void updateDescription()
	{
		nameOffset = -1;
		descText = "";
		app.ui.ItemSlot item;
		if ((item = getSelected()) == null)
		{
			return;
		}
		nameX = screenWidth / 2 - 4;
		nameText = item.name;
		if (item.material)
		{
			descText = item.description;
		}
		else
		{
			descText = item.describe();
		}
		app.ui.TextRenderer.labelFont.getWidth(nameText);
	}

	/**
	 * Looks up each box's item from the player's kind, the slot index and the worn item's id,
	 * passing -1 for an empty slot.
	 */
	private void refreshSlots()
	{
		for (int i = 0; i < 5; ++i)
		{
			app.ui.Captions player = TerrainMidlet.player;
			byte id = (byte) - 1;
			if (player.attackPath.slots[i] != null)
			{
				id = (byte)player.attackPath.slots[i].id;
			}
			slotItems[i] = app.ui.ItemBank.findItem(player.kind, (byte)i, id);
		}
	}

	// moves bounds.x back and forth by bounds.y, turning at -limit and at 5
	private static Bounds scrollText(Bounds bounds, int limit)
	{
		// Example with limit 20: x climbs from 0 to 6, where the step turns to -1, then falls to
		// -21, where it turns back to +1.
		bounds.x += bounds.y;
		if (bounds.y == -1 && Math.abs(bounds.x) > limit)
		{
			bounds.y = -bounds.y;
		}
		if (bounds.y == 1 && bounds.x > 5)
		{
			bounds.y = -bounds.y;
		}
		return bounds;
	}

	/**
	 * Draws the slot boxes with the selection frame, the player figure, the item grid clipped to
	 * its panel and shifted by scrollOffset, the currency and name marquees, and then the stats
	 * and commands.
	 */
	public final void paint(Graphics graphics)
	{
		super.paint(graphics);
		graphics.setColor(16767817);
		// The frame uses selectedSlot as set while the grid was last drawn, so it follows the
		// selection from the previous paint.
		graphics.drawRect(slotX[selectedSlot] - 9, slotY[selectedSlot] - 9, 17, 17);
		graphics.drawRect(slotX[selectedSlot] - 10, slotY[selectedSlot] - 10, 19, 19);
		graphics.setColor(1521982);
		graphics.drawRect(slotX[selectedSlot] - 11, slotY[selectedSlot] - 11, 21, 21);
		for (int i = 0; i < 5; ++i)
		{
			int cellYi = slotY[i];
			int cellXi = slotX[i];
			Graphics cellGraphics = graphics;
			cellGraphics.setColor(4156571);
			cellGraphics.fillRoundRect(cellXi - 1 - 9, cellYi - 1 - 9, 20, 20, 4, 4);
			cellGraphics.setColor(16774532);
			cellGraphics.fillRect(cellXi - 1 - 8, cellYi - 1 - 8, 18, 18);
			if (slotItems[i] != null)
			{
				slotItems[i].draw(graphics, slotX[i] - 8, slotY[i] - 8);
			}
			else
			{
				// An empty slot shows the first 16x16 cell of BattleScreen.itemImage, centred on
				// the box.
				graphics.drawRegion(app.ui.BattleScreen.itemImage, 0, 0, 16, 16, 0, slotX[i], slotY[i], 3);
			}
		}
		app.ui.Captions player;
		byte currentIndex = (player = TerrainMidlet.player).kind;
		if (TerrainMidlet.teamFlags[player.kind])
		{
			displayedPlayer = player.defensePath;
		}
		else
		{
			displayedPlayer = player.attackPath;
		}
		// frameTick % 5 chooses pose 4 for the values 0 to 2 and pose 5 for 3 and 4, so the figure
		// alternates between two frames.
		app.ui.Combatant.drawUnit(graphics, currentIndex, GameCanvas.frameTick % 5 <= 2 ? 4 : 5, GameCanvas.screenWidth / 2 - 52, menuY + 71, 0, displayedPlayer);
		int clipY = menuY + 102;
		int clipX = screenWidth / 2 - 78;
		graphics.setColor(4156571);
		graphics.fillRoundRect(screenWidth / 2 - 86, menuY + 96, 72, 67, 6, 6);
		graphics.setColor(4156571);
		graphics.drawRoundRect(screenWidth / 2 - 86, menuY + 96, 72, 67, 6, 6);
		// The clip confines the grid to its panel; the translate scrolls the rows, so rows outside
		// the view fall outside the clip.
		graphics.setClip(clipX - 1, clipY - 1, 62, 60);
		graphics.translate(0, -scrollOffset);
		int row = 0;
		int col = 0;
        for (int idx = 0; idx < equips.size(); idx++) {
            app.ui.ItemSlot item = (app.ui.ItemSlot) equips.elementAt(idx);
            // Example on a key device (20-pixel cells, 3 columns, no inset): item 4 is at column
            // 1, row 1, drawn 20 pixels right of and below the panel origin.
            int cellX = clipX + col * slotSpacing + cellOffset;
            int cellY = clipY + row * slotSpacing + cellOffset;
            int drawX = cellX;
            int drawY = cellY;
            if (item != null) {
                // equipped slot highlight
                if (player.attackPath.slots[item.slot] != null
                        && item.key == player.attackPath.slots[item.slot].key) {
                    graphics.setColor(4819660);
                    graphics.fillRect(drawX, drawY, 16, 16);
                }

                // active skill toggle highlight
                if (item.kind == 1) {
                    graphics.setColor(5361158);
                    graphics.fillRect(drawX, drawY, 16, 16);
                    if (TerrainMidlet.teamFlags[player.kind]
                            && item.id == app.ui.Captions.activeSkill) {
                        graphics.setColor(5963263);
                        graphics.fillRect(drawX, drawY, 16, 16);
                    }
                }

                // durability expired highlight
                if (item.expireDays == 0) {
                    graphics.setColor(9014930);
                    graphics.fillRect(drawX, drawY, 16, 16);
                }

                if (selectedIndex == idx) {
                    graphics.setColor(16767817);
                    graphics.fillRect(cellX - 1, cellY - 1, 18, 18);

                    if (!GameCanvas.hasPointer) {
                        // On key devices the scroll target keeps the selected row 20 pixels below
                        // the panel top. Example: row 3 gives 40, and row 0 gives -20, which the
                        // clamp in update holds at 0.
                        dragOffset = cellY - (clipY + 20);
                    }

                    item = getSelected();
                    if (item != null) {
                        for (int t = 0; t < slotTypes.length; t++) {
                            if (item.slot == slotTypes[t]) {
                                // selectedSlot becomes the box whose slot type matches the
                                // selected item's slot.
                                selectedSlot = t;
                            }
                        }
                    }
                }

                // white fill for highlighted items
                if (item.selected) {
                    graphics.setColor(16777215);
                    graphics.fillRect(drawX, drawY, 16, 16);
                }

                item.draw(graphics, drawX, drawY);

                // one dot for each of the 3 - sockets positions (equipment only)
                if (!item.material) {
                    // Draws 3 - wear dots, 4 pixels apart, along the cell's top edge; a wear of 3
                    // or more draws none.
                    for (int dot = 0; dot < 3 - item.wear; dot++) {
                        if (col != selectedIndex) {
                            graphics.setColor(16377901);
                            graphics.fillRect(drawX + (dot << 2), drawY, 2, 2);
                        } else {
                            graphics.setColor(0);
                            graphics.fillRect(drawX + (dot << 2), drawY, 2, 2);
                        }
                    }
                }
            }

            col++;
            // Rows wrap after columns cells, so the grid fills row by row.
            if (col == columns) {
                row++;
                col = 0;
            }
        }

		// Resets the clip and sets the y translation back to 0 before drawing outside the grid.
		graphics.setClip(0, 0, 1000, 1000);
		graphics.translate(0, -graphics.getTranslateY());
		graphics.setColor(1521982);
		graphics.setClip(screenWidth / 2 - 9, menuY + 40 + 90, 95, 60);
		graphics.fillRoundRect(screenWidth / 2 - 9, menuY + 40 + 90, 95, 16, 6, 6);
		graphics.fillRoundRect(screenWidth / 2 - 9, menuY + 58 + 90, 95, 16, 6, 6);
		app.ui.Captions info = TerrainMidlet.player;
		// The currency line is coins, then gems. It scrolls only when wider than 85 pixels, over a
		// range of its width minus 80.
		String expText = new StringBuffer(String.valueOf(MathUtil.format(info.coins))).append(Strings.goldUnit()).append("-").append(info.gems).append(Strings.gemUnit()).toString();
		int expWidth;
		if ((expWidth = app.ui.TextRenderer.labelFont.getWidth(expText)) > 85)
		{
			scrollText(statScroll, expWidth - 80);
		}
		int statOffset = statScroll.x;
		int expY = menuY + 41 + 90;
		app.ui.TextRenderer.plainFont.drawString(graphics, expText, nameX + statOffset, expY, 0);
		int nameBaseX = screenWidth / 2 - 4;
		int nameY = menuY + 59 + 90;
		int nameWidth;
		if ((nameWidth = app.ui.TextRenderer.labelFont.getWidth(nameText)) > 85)
		{
			scrollText(nameScroll, nameWidth - 80);
		}
		int nameOffsetX = nameScroll.x;
		app.ui.TextRenderer.risingFont.drawString(graphics, nameText, nameBaseX + nameOffset + nameOffsetX, nameY, 0);
		// The full-screen clip is restored before the stats and commands are drawn.
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		drawLevelInfo(graphics);
		paintCommands(graphics);
	}

	// compares the selected item's stats with the item in the same slot
	private void refreshSelection()
	{
		if (equips.size() == 0)
		{
			return;
		}
		app.ui.ItemSlot selected = getSelected();
		app.ui.Captions player = TerrainMidlet.player;
		if (selected == null)
		{
			return;
		}
		app.ui.ItemSlot equipped = player.attackPath.slots[selected.slot];
		// Materials and kind 1 items are compared with themselves, so every difference is 0.
		if (selected.material || selected.kind == 1)
		{
			equipped = selected;
		}
		byte[] selStats = selected.basicBonus;
		byte[] equippedStats = null;
		byte[] selRates = selected.percentBonus;
		byte[] equippedRates = null;
		if (equipped != null)
		{
			equippedStats = equipped.basicBonus;
			equippedRates = equipped.percentBonus;
		}
		for (int i = 0; i < 5; ++i)
		{
			byte selStat = 0;
			byte selRate = 0;
			if (selected != null)
			{
				selStat = selStats[i];
				selRate = selRates[i];
			}
			byte eqStat = 0;
			byte eqRate = 0;
			if (equipped != null)
			{
				eqStat = equippedStats[i];
				eqRate = equippedRates[i];
			}
			// With the slot empty, a new ItemSlot takes the worn item's place and the selected
			// bonuses are compared against it.
			if (equipped == null)
			{
				equipped = new app.ui.ItemSlot();
				for (int j = 0; j < 5; ++j)
				{
					equipped.basicBonus[i] = 0;
					equipped.percentBonus[i] = 0;
				}
				equippedStats = equipped.basicBonus;
				player.hitTimes[i] = selStat - equippedStats[i];
				equippedRates = equipped.percentBonus;
				player.lastHit[i] = selRate - equippedRates[i];
			}
			else
			{
				player.hitTimes[i] = selStat - eqStat;
				player.lastHit[i] = selRate - eqRate;
			}
			// animState records the sign of the basic difference and animTick the sign of the
			// percent difference: 0 equal, 1 higher, 2 lower. Example: selected 5 against worn 8
			// gives -3 and state 2.
			if (player.hitTimes[i] == 0)
			{
				player.animState[i] = 0;
			}
			else if (player.hitTimes[i] > 0)
			{
				player.animState[i] = 1;
			}
			else
			{
				player.animState[i] = 2;
			}
			if (player.lastHit[i] == 0)
			{
				player.animTick[i] = 0;
			}
			else if (player.lastHit[i] > 0)
			{
				player.animTick[i] = 1;
			}
			else
			{
				player.animTick[i] = 2;
			}
		}
		updateDescription();
		// The name marquee restarts at -1 for the newly selected item.
		nameScroll.x = -1;
	}

	public final void handleInput()
	{
		super.handleInput();
		if (equips.size() == 0)
		{
			return;
		}
		// Left and right wrap around at the ends. Up and down move one row by columns and clamp.
		// itemCount comes from the last update().
		if (GameCanvas.keyDown[4])
		{
			GameCanvas.keyDown[4] = false;
			--selectedIndex;
			if (selectedIndex < 0)
			{
				selectedIndex = itemCount - 1;
			}
			refreshSelection();
		}
		if (GameCanvas.keyDown[6])
		{
			GameCanvas.keyDown[6] = false;
			++selectedIndex;
			if (selectedIndex > itemCount - 1)
			{
				selectedIndex = 0;
			}
			refreshSelection();
		}
		// Example: 7 items, 3 columns, index 5: moving down gives 8, which is clamped to 6.
		if (GameCanvas.keyDown[8])
		{
			GameCanvas.keyDown[8] = false;
			selectedIndex += columns;
			if (selectedIndex > itemCount - 1)
			{
				selectedIndex = itemCount - 1;
			}
			refreshSelection();
		}
		if (GameCanvas.keyDown[2])
		{
			GameCanvas.keyDown[2] = false;
			selectedIndex -= columns;
			if (selectedIndex < 0)
			{
				selectedIndex = 0;
			}
			refreshSelection();
		}
		// While the pointer is held, the scroll target follows the drag from the offset saved at
		// press time. Example: dragging up 30 pixels from offset 0 sets dragOffset to 30.
		if (GameCanvas.pointerDown)
		{
			if (!dragging)
			{
				dragStart = scrollOffset;
				dragging = true;
			}
			dragOffset = dragStart + (GameCanvas.pointerStartY - GameCanvas.pointerY);
		}
		if (GameCanvas.pointerReleased)
		{
			dragging = false;
			// A release within 10 pixels of the press counts as a tap, not a drag.
			if (Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10)
			{
				if (GameCanvas.pointerInRect(screenWidth / 2 - 78, menuY + 102, 72, 67))
				{
					int hit;
					// Example: 30-pixel cells, 2 columns, dragOffset 0, and a tap 65 pixels below
					// the grid origin and 35 pixels right of it give row 2 and column 1, so hit is
					// 5. Tapping the cell that is already selected runs the right command.
					if ((hit = (dragOffset + GameCanvas.pointerY - menuY - 105) / slotSpacing * columns + (GameCanvas.pointerX - boxX - 6) / slotSpacing) == selectedIndex && rightCommand != null)
					{
						rightCommand.action.run();
					}
					selectedIndex = hit;
					if (selectedIndex < 0)
					{
						selectedIndex = 0;
					}
					if (selectedIndex > equips.size() - 1)
					{
						selectedIndex = equips.size() - 1;
					}
					updateDescription();
				}
				refreshSelection();
			}
		}
	}

	public final void update()
	{
		super.update();
		itemCount = equips.size();
		// ease scrollOffset toward dragOffset
		if (scrollOffset != dragOffset)
		{
			// Each frame moves a quarter of the remaining gap and keeps the leftover sixteenths in
			// scrollVelocity. Example: from 0 toward 40 the offset goes to 10, then to 17.
			scrollDelta = dragOffset - scrollOffset << 2;
			scrollVelocity += scrollDelta;
			scrollOffset += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}
		// pageCount is the row count rounded up. Example: 10 items in 3 columns give 4 rows.
		pageCount = itemCount / columns;
		if (itemCount % columns != 0)
		{
			++pageCount;
		}
		// Example: 4 rows of 20 pixels allow 80 - 60 = 20. A short list gives a negative bound,
		// and the later check lifts the offset back to 0.
		int maxScroll = pageCount * slotSpacing - 60;
		if (scrollOffset > maxScroll)
		{
			scrollOffset = maxScroll;
		}
		if (scrollOffset < 0)
		{
			scrollOffset = 0;
		}
		// The Menu and equip commands are put back every frame.
		rightCommand = actionCommand;
		leftCommand = menuCommand;
		app.ui.Captions.activeSkill = TerrainMidlet.player.defenseFrames[TerrainMidlet.player.kind][1];
	}

	/**
	 * Resets the static state. allEquips becomes null, so cinitclone or setAllEquips must run
	 * before addToCache or enter is called again.
	 */
	public static void clears()
	{
		instance = null;
		allEquips = null;
		itemImage = null;
		dragOffset = 0;
		scrollOffset = 0;
		scrollVelocity = 0;
		scrollDelta = 0;
	}
}
