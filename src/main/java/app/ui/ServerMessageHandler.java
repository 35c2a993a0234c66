/*
 * Decodes game server packets and applies them to the shared static state of screens, the local
 * player and battle objects. handlePacket switches on the packet type and reads that type's fields
 * from packet.data() in a fixed order. It then fills UI lists, creates screen singletons on
 * demand, or forwards text and lists to the Channel given through setChannel. Several battle cases
 * block the calling thread on the static waitLock until it is notified; cases 14, 50 and 83 here
 * notify it themselves. Connection callbacks go straight to the Channel, and any exception while
 * decoding ends that packet silently.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.io.EOFException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Acts as the MessageListener for the connection: it owns no packet state of its own beyond the
 * Channel reference, so every decoded value is written into static fields of other classes or
 * passed on at once.
 */
public final class ServerMessageHandler implements MessageListener {

   /**
    * Target of the connection callbacks and of many packet cases (4, 5, 9, 10, 11, 16, 29, 32, 33,
    * 36, 45, 46, 48, 71, 86, 118, 121, 122, 123 and the final step of 90 and 120); setChannel must
    * run before any of these, or the call throws and, inside handlePacket, is swallowed by the
    * catch.
    */
   private Channel channel;
   /**
    * Lazily built by getInstance and dropped again by clears, after which the next getInstance
    * call builds a fresh handler with no Channel set.
    */
   private static ServerMessageHandler instance;
   /**
    * Set true by case 20 after the battle loading message is shown, and cleared by the first turn
    * packet (case 24), which is what closes that loading popup; cinitclone and clears also reset
    * it.
    */
   public static boolean roundActive;
   /**
    * Monitor used to pause the thread that runs handlePacket while a battle animation plays; cases
    * such as 21, 22/84, 89, 93, 95, 96, 100, 110 and 124 wait on it, and whoever finishes the
    * animation must notify it or decoding stops.
    */
   public static Object waitLock;

   static {
      // Runs once when the class is loaded, before getInstance or any case can touch roundActive
      // or waitLock.
      Static.regClass(34);
      // Gives waitLock an object at class load; without it every synchronized block below would
      // fail on a null monitor.
      cinitclone();
   }

   public ServerMessageHandler() {
   }

   /**
    * Resets the two shared statics; it must be called again after clears, because clears nulls
    * waitLock and synchronizing on null throws a NullPointerException, which handlePacket's catch
    * turns into a silent drop of the packet.
    */
   public static void cinitclone() {
      roundActive = false;
      waitLock = new Object();
   }

   /**
    * Not synchronized, so two threads calling it for the first time at once could each build a
    * handler; the code relies on a single caller.
    */
   public static ServerMessageHandler getInstance() {
      if (instance == null) {
         instance = new ServerMessageHandler();
      }

      return instance;
   }

   /**
    * Pure delegation: a connection error is handed to the Channel as a request for the server
    * list.
    */
   public final void onError() {
      this.channel.downloadServerList();
   }

   /**
    * Pure delegation to the Channel once the connection is up.
    */
   public final void onConnect() {
      this.channel.showStatusMessage();
   }

   /**
    * Pure delegation: on disconnect the Channel resets everything it holds.
    */
   public final void onDisconnect() {
      this.channel.resetAll();
   }

   /**
    * A null packet is ignored. Otherwise the fields are read in the exact order the cases list
    * them, so adding, removing or reordering a read shifts every later field of that packet.
    */
   public final void handlePacket(Packet packet) {
      if (packet != null) {
         // Any exception, including an EOFException from reading past the end of a short packet,
         // an index or null error from a missing screen, or an InterruptedException from a wait,
         // ends this packet quietly with no partial rollback.
         try {
            // Each case reads its own layout; unknown types fall to default and are ignored
            // without reading.
            switch (packet.type) {
               // Three strings: the first, upper-cased, becomes the notice label on the main menu,
               // and the other two become the title and body of the shared TextScreen.
               case -100: {
                  String notice = packet.data().readUTF();
                  String header = packet.data().readUTF();
                  String body = packet.data().readUTF();
                  // Switches the main menu layout before writing the label, so noticeIndex refers
                  // to the slot in the layout just set.
                  MainMenuScreen.setMenu(1);
                  MainMenuScreen.mainLabels[MainMenuScreen.noticeIndex] = notice.toUpperCase();
                  if (TextScreen.instance == null) {
                     TextScreen.instance = new TextScreen();
                  }

                  TextScreen.title = header;
                  TextScreen.textToShow = body;
                  TextScreen.instance.prepare();
                  return;
               }
               // Stores the server index both in memory and in saved records, so the value
               // survives a restart.
               case -26: {
                  String agent = packet.data().readUTF();
                  byte provider = packet.data().readByte();
                  TerrainMidlet.serverIndex = provider;
                  MathUtil.saveInt("provider", provider);
                  MathUtil.saveRecord("agent", agent);
                  return;
               }
               // The int is read before the text and handed to IntActionTask, which runs when the
               // OK dialog is confirmed.
               case -25: {
                  int value = packet.data().readInt();
                  GameCanvas.showOkDialog(packet.data().readUTF(), new IntActionTask(this, value));
                  return;
               }
               // The signed change is read first, then the new cup total; the total is stored
               // unconditionally, while the gain popup only shows in battle when the current
               // player's slot is filled.
               case -24: {
                  byte cupChange = packet.data().readByte();
                  int cup = packet.data().readInt();
                  TerrainMidlet.player.cup = cup;
                  // Guards against a battle where the current player's slot has already been
                  // cleared, for example by case 14.
                  if (GameCanvas.scene == BattleScreen.instance && Player.players[BattleScreen.currentPlayer] != null) {
                     Player.players[BattleScreen.currentPlayer].showGoldGain(cupChange);
                  }

                  return;
               }
               // Quest records repeat until the stream has no bytes left, so the packet carries no
               // count; a truncated record ends with an EOFException and the list is not shown.
               case -23: {
                  GameCanvas.closePopup();
                  Vector quests = new Vector();
                  // Each record is byte id, byte reward count, two strings, two ints for max and
                  // current progress, then a completed flag.
                  while (packet.data().available() > 0) {
                     QuestEntry quest = new QuestEntry();
                     quest.questId = packet.data().readByte();
                     quest.rewardCount = packet.data().readByte();
                     quest.title = packet.data().readUTF();
                     quest.description = packet.data().readUTF();
                     quest.maxProgress = packet.data().readInt();
                     quest.progress = packet.data().readInt();
                     quest.completed = packet.data().readBoolean();
                     quests.addElement(quest);
                  }

                  // The quest screen is created on first use and reused afterwards, so setQuests
                  // replaces the previous list.
                  if (QuestListScreen.instance == null) {
                     QuestListScreen.instance = new QuestListScreen();
                  }

                  QuestListScreen.instance.setQuests(quests);
                  QuestListScreen.instance.onShow();
                  return;
               }
               // Writes into the clan selected by case 117, so case 117 must have set
               // secondInstance.selectedItem first.
               case -22:
                  LevelDetailScreen.secondInstance.selectedItem.xu = packet.data().readInt();
                  LevelDetailScreen.secondInstance.selectedItem.luong = packet.data().readInt();
                  return;
               // Count-prefixed title overrides for the menu list.
               case -19: {
                  byte count = packet.data().readByte();

                  for (int i = 0; i < count; ++i) {
                     byte base = packet.data().readByte();
                     String title = packet.data().readUTF();
                     byte offset = packet.data().readByte();
                     // The target position is base plus offset plus one, so base 2 with offset 3
                     // renames entry 6.
                     MenuListScreen.instance.setCustomTitle(base + offset + 1, title);
                  }

                  return;
               }
               // Formula sub-command: 0 shows a message in an OK dialog, 1 rebuilds the crafting
               // list; other values read nothing further.
               case -18: {
                  byte formulaAction = packet.data().readByte();
                  // Both checks use separate ifs, but only one value can match since the byte is
                  // read once.
                  if (formulaAction == 0) {
                     String info = packet.data().readUTF();
                     GameCanvas.showOkDialog(info, new CloseTask(this));
                  }

                  // Clears the shared item list before refilling, so entries from an earlier
                  // formula never mix with these.
                  if (formulaAction == 1) {
                     ItemListScreen.instance.items.removeAllElements();
                     GameCanvas.closePopup();
                     byte formulaId = packet.data().readByte();
                     byte formulaCount = packet.data().readByte();

                     for (int i = 0; i < formulaCount; ++i) {
                        ItemEntry entry = new ItemEntry();
                        byte productId = packet.data().readByte();
                        String productName = packet.data().readUTF();
                        byte levelRequired = packet.data().readByte();
                        byte gun = packet.data().readByte();
                        byte formulaType = packet.data().readByte();
                        // The product is a copy from ItemBank keyed by gun, formula type and
                        // product id, so renaming it here leaves the bank's item unchanged only if
                        // copyItem really returns a new object.
                        entry.product = ItemBank.copyItem(gun, formulaType, productId);
                        entry.product.name = productName;
                        entry.levelRequired = levelRequired;
                        entry.formulaId = formulaId;
                        byte materialCount = packet.data().readByte();
                        // Four arrays sized by the same material count keep index j aligned across
                        // icon, count, name and id.
                        entry.materialIcons = new Image[materialCount];
                        entry.materialCounts = new String[materialCount];
                        entry.materialNames = new String[materialCount];
                        entry.materialIds = new int[materialCount];

                        for (int j = 0; j < materialCount; ++j) {
                           byte materialId = packet.data().readByte();
                           String materialName = packet.data().readUTF();
                           entry.materialNames[j] = materialName;
                           // A cached icon is used at once; otherwise a request goes out carrying
                           // the material id and the formula index i, and case 126 target 4 later
                           // fills the icon by matching materialIds.
                           if (IconRegistry.has(materialId)) {
                              entry.materialIcons[j] = IconRegistry.get(materialId);
                           } else {
                              // The third argument is the entry index i, which case 126 reads back
                              // to find this entry in ItemListScreen.
                              Analytics.getInstance().request((byte) 4, materialId, (byte) i);
                           }

                           entry.materialIds[j] = materialId;
                           // Two unsigned bytes, needed first and owned second, so each count is
                           // in the range 0 to 255.
                           int needed = packet.data().readUnsignedByte();
                           int owned = packet.data().readUnsignedByte();
                           // Shown as owned over needed, so owning 2 of 5 gives "2/5".
                           entry.materialCounts[j] = String.valueOf(owned) + "/" + needed;
                        }

                        byte equipNeedId = packet.data().readByte();
                        String equipNeedBaseName = packet.data().readUTF();
                        byte equipNeedLevel = packet.data().readByte();
                        // A level of 0 leaves the base name alone, while level 3 turns "Sword"
                        // into "Sword 3".
                        String equipNeedName = String.valueOf(equipNeedBaseName) + (equipNeedLevel == 0 ? "" : " " + equipNeedLevel);
                        boolean hasEquip = packet.data().readBoolean();
                        boolean finished = packet.data().readBoolean();
                        byte detailCount = packet.data().readByte();
                        entry.details = new String[detailCount];

                        for (int j = 0; j < detailCount; ++j) {
                           entry.details[j] = packet.data().readUTF();
                        }

                        // Each detail line takes 18 pixels, so 3 lines give a height of 54.
                        entry.detailHeight = detailCount * 18;
                        entry.hasEquip = hasEquip;
                        // The required equipment is built from the same gun and formula type as
                        // the product but with the equipment id read above.
                        entry.requiredEquip = ItemBank.copyItem(gun, formulaType, equipNeedId);
                        entry.requiredEquip.name = equipNeedName;
                        entry.finished = finished;
                        ItemListScreen.instance.addItem(entry);
                     }

                     // The list is shown over whichever of the two screens is current; from any
                     // other scene it is filled but not shown.
                     if (GameCanvas.scene == ItemMenu.instance) {
                        ItemListScreen.instance.show(ItemMenu.instance);
                     }

                     if (GameCanvas.scene == ItemGridScreen.instance) {
                        ItemListScreen.instance.show(ItemGridScreen.instance);
                     }
                  }

                  return;
               }
               // Gift sub-command byte: -1 plays the gift animation, 0 fills one slot, -2 fills
               // all twelve slots; other values read nothing more.
               case -17: {
                  byte giftId = packet.data().readByte();
                  // Opens the gift animation with the server's message.
                  if (giftId == -1) {
                     byte gift = packet.data().readByte();
                     String message = packet.data().readUTF();
                     // On narrow screens (under 200 pixels) the message is also shown as a plain
                     // popup, in addition to the wrapped text.
                     if (GameCanvas.screenWidth < 200) {
                        GameCanvas.showMessage(message);
                     }

                     // Wraps the text to the screen width less 80 pixels, so a 240 pixel screen
                     // wraps at 160.
                     GiftScreen.names = TextRenderer.instance.wrap(message, GameCanvas.screenWidth - 80);
                     GiftScreen.menu = new GiftAnimator();
                     GiftScreen.menu.setGift(gift);
                     GiftScreen.menu.start();
                     GiftScreen.instance.onShow();
                     return;
                  }

                  // Fills a single slot at the index the server sends; an index outside the slots
                  // array throws and ends the packet.
                  if (giftId == 0) {
                     byte index = packet.data().readByte();
                     SpeechBubble2 slot = new SpeechBubble2();
                     byte kind = packet.data().readByte();
                     byte iconId = packet.data().readByte();
                     String name = packet.data().readUTF();
                     slot.id = index;
                     slot.kind = kind;
                     slot.text = name;
                     slot.iconIndex = iconId;
                     slot.ready = true;
                     slot.active = true;
                     GiftScreen.instance.slots[index] = slot;
                     // Kind 2 slots need an icon from the server, requested with the icon id and
                     // the slot index so case 126 target 3 can place it.
                     if (slot.kind == 2) {
                        Analytics.getInstance().request((byte) 3, (byte) slot.iconIndex, index);
                     }
                  }

                  // Full refresh of the gift grid.
                  if (giftId == -2) {
                     // Always twelve entries, so the sender must send exactly twelve kind bytes.
                     for (int i = 0; i < 12; ++i) {
                        SpeechBubble2 slot = new SpeechBubble2();
                        byte kind = packet.data().readByte();
                        // A kind of -1 marks an empty slot and carries no further bytes; the
                        // previous slot object at that index is kept.
                        if (kind != -1) {
                           byte iconId = packet.data().readByte();
                           String name = packet.data().readUTF();
                           slot.id = i;
                           slot.kind = kind;
                           slot.text = name;
                           slot.iconIndex = iconId;
                           slot.active = true;
                           slot.ready = true;
                           GiftScreen.instance.slots[i] = slot;
                           // Resets the matching gift marker to -1 for each filled slot.
                           GiftScreen.instance.gifts[i] = -1;
                           if (slot.kind == 2) {
                              Analytics.getInstance().request((byte) 3, (byte) slot.iconIndex, (byte) i);
                           }
                        }
                     }

                     GiftScreen.instance.done = true;
                     GiftScreen.instance.init();
                     return;
                  }

                  return;
               }
               // A first byte of -1 sends sub-menu labels; any other value is a list type for a
               // paged player list.
               case -14: {
                  byte listType = packet.data().readByte();
                  // Replaces sub-menu row 7 with a fresh count-prefixed array of labels.
                  if (listType == -1) {
                     byte labelCount = packet.data().readByte();
                     MainMenuScreen.submenuLabels[7] = new String[labelCount];

                     for (int i = 0; i < labelCount; ++i) {
                        MainMenuScreen.submenuLabels[7][i] = packet.data().readUTF();
                     }

                     return;
                  }

                  // The page byte and caption come first, then player records until the stream is
                  // empty.
                  byte page = packet.data().readByte();
                  String caption = packet.data().readUTF();
                  Vector players = new Vector();

                  while (packet.data().available() > 0) {
                     Captions player = new Captions();
                     player.id = packet.data().readInt();
                     player.name = packet.data().readUTF();
                     player.kind = packet.data().readByte();
                     player.clanId = packet.data().readShort();
                     player.level = packet.data().readUnsignedByte();
                     player.percent = packet.data().readByte();
                     // recalc runs after level and percent are set and before power and equipment
                     // are read, so it only sees those two fields.
                     player.recalc();
                     player.power = packet.data().readUnsignedByte();

                     // The five equipment ids go into the row for the player's own kind, so kind
                     // must be read first.
                     for (int i = 0; i < 5; ++i) {
                        player.attackFrames[player.kind][i] = packet.data().readShort();
                     }

                     player.note = packet.data().readUTF();
                     player.ready = true;
                     player.refreshItems();
                     players.addElement(player);
                  }

                  // The list type is negated before forwarding, so a type of 2 reaches the Channel
                  // as -2.
                  this.channel.showGroupList((byte) (-listType), page, players, caption);
                  return;
               }
               // The level select screen is created on first use, before the count is read.
               case -12: {
                  if (LevelSelectScreen2.instance == null) {
                     LevelSelectScreen2.instance = new LevelSelectScreen2();
                  }

                  Vector entries = new Vector();
                  // Count-prefixed, unlike the lists above that run until the stream is empty.
                  byte count = packet.data().readByte();

                  for (int i = 0; i < count; ++i) {
                     ResourceEntry entry = new ResourceEntry();
                     entry.kind = packet.data().readByte();
                     entry.label = packet.data().readUTF();
                     entry.width = packet.data().readInt();
                     entry.height = packet.data().readInt();
                     entry.flagB = packet.data().readByte();
                     entry.flagA = packet.data().readByte();
                     entries.addElement(entry);
                  }

                  LevelSelectScreen2.instance.setLevels(entries);
                  LevelSelectScreen2.instance.onShow();
                  return;
               }
               // Exactly eight flag bytes, one for each battle slot.
               case -10:
                  for (int i = 0; i < 8; ++i) {
                     BattleScreen.slotFlags[i] = packet.data().readByte();
                  }

                  return;
               // Five database keys for the local player's equipped slots.
               case -7: {
                  Captions player = TerrainMidlet.player;

                  for (int i = 0; i < 5; ++i) {
                     int key = packet.data().readInt();
                     // The key is read even for an empty slot, so the stream stays aligned and the
                     // value is simply dropped.
                     if (player.attackPath.slots[i] != null) {
                        player.attackPath.slots[i].key = key;
                     }
                  }

                  return;
               }
               // Starts loading a new map while showing the loading dialog.
               case -6: {
                  byte mapId = packet.data().readByte();
                  GameCanvas.showInfoDialog(Strings.loadingText());
                  Language.entries.removeAllElements();
                  // Leaves the battle scene before the world reloads, so the battle screen is not
                  // drawn against a half-loaded map.
                  if (GameCanvas.scene == BattleScreen.instance) {
                     GameCanvas.scene = ImageBank2.instance;
                  }

                  // Language.entries is emptied first so nothing from the previous map remains.
                  BattleScreen.world.load(mapId);
                  // Requests a collection after dropping the old map, which matters on
                  // memory-limited devices.
                  System.gc();
                  return;
               }
               // Material list for the item grid, read until the stream is empty.
               case -3: {
                  Vector items = new Vector();

                  while (packet.data().available() > 0) {
                     byte itemId = packet.data().readByte();
                     String name = packet.data().readUTF();
                     String description = packet.data().readUTF();
                     int price = packet.data().readInt();
                     int count = packet.data().readInt();
                     byte quality = packet.data().readByte();
                     byte stackFlag = packet.data().readByte();
                     ItemSlot item = new ItemSlot();
                     item.id = itemId;
                     item.name = name;
                     item.description = description;
                     item.price = price;
                     // The second int is stored as the rent price, not as a count.
                     item.rentPrice = count;
                     // The quality byte is stored in expireDays.
                     item.expireDays = quality;
                     item.material = true;
                     if (IconRegistry.has(itemId)) {
                        item.icon = IconRegistry.get(itemId);
                     } else {
                        Analytics.getInstance().request((byte) 1, itemId, (byte) -1);
                     }

                     // A stack flag of 0 marks the item stackable; any other value leaves the
                     // ItemSlot default.
                     if (stackFlag == 0) {
                        item.stackable = true;
                     }

                     items.addElement(item);
                  }

                  GameCanvas.closePopup();
                  if (ItemGridScreen.instance == null) {
                     ItemGridScreen.instance = new ItemGridScreen();
                  }

                  ItemGridScreen.instance.setItems(items);
                  // Opens the grid over the main menu regardless of the current scene.
                  ItemGridScreen.instance.onEnter(MainMenuScreen.instance);
                  return;
               }
               // A nonzero first byte is followed by five ids for the player's current kind; a
               // zero byte carries nothing more.
               case -2: {
                  byte hasVip = packet.data().readByte();
                  Captions player = TerrainMidlet.player;
                  // Besides storing the ids, sets the team flag for this kind, which case 3 also
                  // uses to decide whether defense ids are present.
                  if (hasVip != 0) {
                     for (int i = 0; i < 5; ++i) {
                        short vipId = packet.data().readShort();
                        player.defenseFrames[player.kind][i] = vipId;
                     }

                     player.refreshAltItems();
                     TerrainMidlet.teamFlags[player.kind] = true;
                  } else {
                     TerrainMidlet.teamFlags[player.kind] = false;
                  }

                  EquipMenu.instance.computeStats();
                  return;
               }
               // Login data: resets the analytics state, creates a new local player, then reads
               // the kind table, shop, upgrades and menu texts in that order.
               case 3: {
                  Analytics.getInstance().reset();
                  Analytics.getInstance().request((byte) -1, -1);
                  System.currentTimeMillis();
                  Analytics.getInstance().select(0);
                  // Replaces the local player object, so any reference saved earlier still points
                  // at the previous player.
                  Captions player = new Captions();
                  TerrainMidlet.player = player;
                  player.id = packet.data().readInt();
                  player.coins = packet.data().readInt();
                  player.gems = packet.data().readInt();
                  player.kind = packet.data().readByte();
                  player.clanId = packet.data().readShort();
                  // One byte read and dropped to keep the following fields aligned.
                  packet.data().readByte();

                  // Ten kinds, each with a flag: false brings five attack ids, true brings five
                  // defense ids followed by five attack ids, so a kind takes 11 or 21 bytes.
                  for (int i = 0; i < 10; ++i) {
                     TerrainMidlet.teamFlags[i] = packet.data().readBoolean();
                     if (!TerrainMidlet.teamFlags[i]) {
                        for (int j = 0; j < 5; ++j) {
                           player.attackFrames[i][j] = packet.data().readShort();
                        }
                     } else {
                        for (int j = 0; j < 5; ++j) {
                           player.defenseFrames[i][j] = packet.data().readShort();
                        }

                        for (int j = 0; j < 5; ++j) {
                           player.attackFrames[i][j] = packet.data().readShort();
                        }
                     }
                  }

                  Vector icons = new Vector();

                  // Thirty-six shop entries, each a count byte and two price ints (9 bytes),
                  // tagged with their position as id.
                  for (int i = 0; i < 36; ++i) {
                     byte count = packet.data().readByte();
                     int xu = packet.data().readInt();
                     int luong = packet.data().readInt();
                     icons.addElement(new UnitIcon((byte) i, count, xu, luong));
                  }

                  ShopScreen.setItems(icons);

                  // Slots 0 to 2 are fixed as unlocked and free and carry no bytes; slots 3 to 9
                  // each read a lock byte and two shorts.
                  for (int i = 0; i < 10; ++i) {
                     if (i < 3) {
                        UpgradeScreen.locked[i] = 1;
                        UpgradeScreen.costs[i] = 0;
                        UpgradeScreen.secondaryCosts[i] = 0;
                     } else {
                        UpgradeScreen.locked[i] = packet.data().readByte();
                        // The first cost is sent in thousands, so 5 becomes 5000; the second cost
                        // is kept as sent.
                        UpgradeScreen.costs[i] = packet.data().readShort() * 1000;
                        UpgradeScreen.secondaryCosts[i] = packet.data().readShort();
                     }
                  }

                  MainMenuScreen.title = packet.data().readUTF();
                  MainMenuScreen.labelText = packet.data().readUTF();
                  MainMenuScreen.footer = packet.data().readUTF();
                  // Selects the main layout before writing the title into its slot.
                  MainMenuScreen.setMenu(0);
                  MainMenuScreen.mainLabels[MainMenuScreen.titleIndex] = MainMenuScreen.title;
                  // On the first login of a session the saved data is loaded and the request below
                  // is skipped.
                  if (!LoginScreen.loaded) {
                     GameCanvas.loadSaveData();
                     return;
                  }

                  // Sent only when the login screen has already loaded.
                  Analytics.getInstance().request((byte) 5, (byte) 0);
                  return;
               }
               // Each of these short cases reads its fields and forwards them to the Channel
               // unchanged.
               case 4:
                  this.channel.showMessage(packet.data().readUTF());
                  return;
               // The id is read before the title and content.
               case 5: {
                  ListItem item = new ListItem();
                  item.id = packet.data().readInt();
                  item.title = packet.data().readUTF();
                  item.content = packet.data().readUTF();
                  this.channel.addEntry(item);
                  return;
               }
               // Menu entries run until the stream is empty; each is four bytes, the third
               // ignored.
               case 6: {
                  Vector entries = new Vector();

                  while (packet.data().available() > 0) {
                     MenuEntry entry = new MenuEntry();
                     entry.number = packet.data().readByte();
                     entry.status = packet.data().readByte();
                     // Read and dropped to keep the record aligned.
                     packet.data().readByte();
                     entry.iconIndex = packet.data().readByte();
                     entries.addElement(entry);
                  }

                  GameCanvas.closePopup();
                  if (MenuListScreen.instance == null) {
                     MenuListScreen.instance = new MenuListScreen();
                  }

                  MenuListScreen.instance.setEntries(entries);
                  MenuListScreen.instance.onShow();
                  // Clears leftover battle effects whenever a battle screen has existed.
                  if (BattleScreen.instance != null) {
                     BattleScreen.clearEffects();
                  }

                  // Called last, after the menu is shown.
                  Analytics.getInstance().refresh();
                  return;
               }
               // Download board list for a category.
               case 7: {
                  // Ignored entirely while the room screen is showing; the packet is not read.
                  if (GameCanvas.scene == ImageBank2.instance) {
                     return;
                  }

                  Vector boards = new Vector();
                  byte category = packet.data().readByte();

                  while (packet.data().available() > 0) {
                     ItemInfo board = new ItemInfo();
                     board.kind = packet.data().readByte();
                     board.slot = packet.data().readByte();
                     board.tier = packet.data().readByte();
                     board.locked = packet.data().readBoolean();
                     board.price = packet.data().readInt();
                     // Boolean read and dropped.
                     packet.data().readBoolean();
                     board.name = packet.data().readUTF();
                     board.count = packet.data().readByte();
                     boards.addElement(board);
                  }

                  GameCanvas.closePopup();
                  if (DownloadListScreen.instance == null) {
                     DownloadListScreen.instance = new DownloadListScreen();
                  }

                  DownloadListScreen.instance.category = category;
                  DownloadListScreen.setItems(boards);
                  DownloadListScreen.instance.onShow();
                  if (BattleScreen.instance != null) {
                     BattleScreen.clearEffects();
                  }

                  return;
               }
               // Room state: owner id, money, two skipped bytes, then seat records until the
               // stream is empty.
               case 8: {
                  Vector players = new Vector();
                  int ownerId = packet.data().readInt();
                  int money = packet.data().readInt();
                  // Two bytes read and dropped.
                  packet.data().readByte();
                  packet.data().readByte();

                  while (packet.data().available() > 0) {
                     Captions player = new Captions();
                     player.id = packet.data().readInt();
                     // An id of -1 marks an empty seat and carries no further bytes; it still gets
                     // a list entry with an empty name so positions match seats.
                     if (player.id != -1) {
                        player.clanId = packet.data().readShort();
                        player.name = packet.data().readUTF();
                        player.coins = packet.data().readInt();
                        player.level = packet.data().readUnsignedByte();
                        player.recalc();
                        player.kind = packet.data().readByte();

                        for (int i = 0; i < 5; ++i) {
                           player.attackFrames[player.kind][i] = packet.data().readShort();
                           player.refreshItems();
                        }

                        player.ready = packet.data().readBoolean();
                     } else {
                        player.name = "";
                     }

                     players.addElement(player);
                  }

                  GameCanvas.closePopup();
                  BattleScreen.observerMode = false;
                  // This dereferences ImageBank2.instance before the null check below, so that
                  // check only helps later packets.
                  ImageBank2.instance.setSlots(ownerId, money, players);

                  // Forces the owner's ready flag on, after the list has been handed to setSlots.
                  for (int i = 0; i < players.size(); ++i) {
                     Captions player = (Captions) players.elementAt(i);
                     if (player.id == ownerId) {
                        player.ready = true;
                     }
                  }

                  if (ImageBank2.instance == null) {
                     ImageBank2.instance = new ImageBank2();
                  }

                  // Reload runs before releaseSlotImages, in that order.
                  ImageBank2.instance.reload();
                  ImageBank2.instance.releaseSlotImages();
                  return;
               }
               // The int is read before the text, but the Channel receives them text first.
               case 9: {
                  int value = packet.data().readInt();
                  String text = packet.data().readUTF();
                  this.channel.sendMessageTo(text, value);
                  return;
               }
               case 10:
                  this.channel.showText(packet.data().readUTF());
                  return;
               // The leading short is read and dropped.
               case 11: {
                  packet.data().readShort();
                  int kickedId = packet.data().readInt();
                  String reason = packet.data().readUTF();
                  this.channel.handleResponse(kickedId, reason);
                  return;
               }
               // One player joining a seat, starting not ready; the clan id is then fetched.
               case 12: {
                  Captions player = new Captions();
                  byte seat = packet.data().readByte();
                  player.id = packet.data().readInt();
                  player.clanId = packet.data().readShort();
                  player.name = packet.data().readUTF();
                  player.level = packet.data().readUnsignedByte();
                  player.recalc();
                  player.kind = packet.data().readByte();

                  // refreshItems runs after each of the five ids, so the last call sees the full
                  // set.
                  for (int i = 0; i < 5; ++i) {
                     player.attackFrames[player.kind][i] = packet.data().readShort();
                     player.refreshItems();
                  }

                  player.ready = false;
                  // Requires the room screen to exist; otherwise the call throws and the packet is
                  // dropped.
                  ImageBank2.instance.setSlot(seat, player);
                  Analytics.getInstance().fetch(player.clanId);
                  return;
               }
               // A player leaves: the room slot is cleared and ownership moves to the second id.
               case 14: {
                  int leaverId = packet.data().readInt();
                  int newOwnerId = packet.data().readInt();
                  ImageBank2.instance.clearSlot(leaverId);
                  ImageBank2.instance.setTarget(newOwnerId);
                  if (GameCanvas.scene == BattleScreen.instance) {
                     // In battle the leaver is matched by unitType, and only the first match is
                     // handled.
                     for (int i = 0; i < Player.players.length; ++i) {
                        if (Player.players[i] != null && leaverId == Player.players[i].unitType) {
                           // Outside stage 7 the leaver is marked to go after 5 ticks; in stage 7
                           // its slot is cleared at once.
                           if (ImageBank2.stage != 7) {
                              Player.players[i].leaveTimer = 5;
                              break;
                           }

                           Player.players[i] = null;
                           break;
                        }
                     }
                  }

                  // Outside stage 7 the camera returns to the current player.
                  if (ImageBank2.stage != 7) {
                     BattleScreen.camera.followSlot(Player.currentPlayer);
                  }

                  // Wakes every thread waiting on waitLock so a thread paused on the leaver's
                  // animation does not stay blocked.
                  synchronized (waitLock) {
                     waitLock.notifyAll();
                  }

                  return;
               }
               // The id and flag are read and forwarded in that order.
               case 16: {
                  int id = packet.data().readInt();
                  boolean flag = packet.data().readBoolean();
                  this.channel.setFlagForId(id, flag);
                  return;
               }
               // Only a result byte of 0 carries a message; other values end the case.
               case 17:
                  if (packet.data().readByte() == 0) {
                     ItemMenu.instance.confirmUse(packet.data().readUTF());
                  }

                  return;
               // The leading short is dropped; the int becomes the room's score.
               case 19: {
                  packet.data().readShort();
                  int bet = packet.data().readInt();
                  ImageBank2.instance.setScore(bet);
                  return;
               }
               // Start of a battle: drops queued boss slots, reads start positions, builds the
               // battle screen and sets roundActive.
               case 20: {
                  // pendingSlots is cleared here, so case 89 bosses sent after this packet are the
                  // ones kept.
                  ImageBank2.instance.pendingSlots.removeAllElements();
                  short[] observedItems = new short[5];
                  // Five item ids are present only in observer mode, which case 8 switches off.
                  if (BattleScreen.observerMode) {
                     for (int i = 0; i < 5; ++i) {
                        observedItems[i] = packet.data().readShort();
                     }
                  }

                  packet.data().readByte();
                  byte mapId = packet.data().readByte();
                  int teamPoint = packet.data().readUnsignedShort();
                  byte playerCount;
                  // Stage 7 sends its own player count; every other stage uses a fixed 8.
                  if (ImageBank2.stage == 7) {
                     playerCount = packet.data().readByte();
                  } else {
                     playerCount = 8;
                  }

                  short[] xs = new short[playerCount];
                  short[] ys = new short[playerCount];
                  short[] hps = new short[playerCount];

                  for (int i = 0; i < playerCount; ++i) {
                     xs[i] = packet.data().readShort();
                     // An x of -1 marks an empty slot with no y or hp bytes; its y is set to -1
                     // and its hp stays 0.
                     if (xs[i] != -1) {
                        ys[i] = packet.data().readShort();
                        hps[i] = packet.data().readShort();
                     } else {
                        ys[i] = -1;
                     }
                  }

                  // The battle screen is created once and reused for later rounds.
                  if (BattleScreen.instance == null) {
                     BattleScreen.instance = new BattleScreen();
                  }

                  // Players start their own battle; observers hand the same data to the main menu
                  // screen instead.
                  if (!BattleScreen.observerMode) {
                     BattleScreen.instance.startBattle(mapId, xs, ys, hps, teamPoint);
                     BattleScreen.instance.onEnter(ImageBank2.instance);
                  } else {
                     MainMenuScreen.startBattle(mapId, xs, ys, hps, observedItems);
                  }

                  // Wheel values 4 to 7 map to shop items 12 to 15, so a nonnegative
                  // wheelValues[5] lowers item 13 by one level.
                  if (ImageBank2.instance.wheelValues[4] >= 0) {
                     ShopScreen.getItem(12).level--;
                  }

                  if (ImageBank2.instance.wheelValues[5] >= 0) {
                     ShopScreen.getItem(13).level--;
                  }

                  if (ImageBank2.instance.wheelValues[6] >= 0) {
                     ShopScreen.getItem(14).level--;
                  }

                  if (ImageBank2.instance.wheelValues[7] >= 0) {
                     ShopScreen.getItem(15).level--;
                  }

                  GameCanvas.closePopup();
                  GameCanvas.scrollList.active = false;
                  // Resets the bullet controller's static state before the first shot of the
                  // round.
                  BulletController.cinitclone();
                  GameCanvas.showMessage(Strings.loadingText());
                  // Set last, so the loading popup stays until case 24 sees the flag.
                  roundActive = true;
                  return;
               }
               // Move order: stores the target, then returns early if the player is already there.
               case 21: {
                  byte index = packet.data().readByte();
                  short x = packet.data().readShort();
                  short y = packet.data().readShort();
                  Player.players[index].targetX = x;
                  Player.players[index].targetY = y;
                  // No wait is needed when the player does not move.
                  if (Player.players[index].posX == x && Player.players[index].posY == y) {
                     return;
                  }

                  // Records the new position before deciding whether to pause.
                  Player.setLastPosition(index, x, y);
                  // Only another player who is not yet ready pauses this thread, until waitLock is
                  // notified.
                  if (index != BattleScreen.currentPlayer && !Player.players[index].ready) {
                     synchronized (waitLock) {
                        waitLock.wait();
                     }
                  }

                  return;
               }
               // Shot packet: header, optional extras chosen by bullet type, then a path per
               // bullet, then an optional super shot point.
               case 22:
               case 84: {
                  byte shootType = packet.data().readByte();
                  byte critical = packet.data().readByte();
                  byte shooterIndex = packet.data().readByte();
                  byte bulletType = packet.data().readByte();
                  short x = packet.data().readShort();
                  short y = packet.data().readShort();
                  short angle = packet.data().readShort();
                  byte force2 = 0;
                  // Bullet types 17 and 19 carry a second force byte.
                  if (bulletType == 17 || bulletType == 19) {
                     force2 = packet.data().readByte();
                  }

                  // Types 14 and 40 carry an aim angle and one more ignored byte; types 44, 45 and
                  // 47 carry only the angle.
                  if (bulletType == 14 || bulletType == 40) {
                     BulletController.aimAngle = packet.data().readByte();
                     packet.data().readByte();
                  }

                  // Types 44, 45 and 47 set the angle without the extra byte that 14 and 40 carry.
                  if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
                     BulletController.aimAngle = packet.data().readByte();
                  }

                  byte force = packet.data().readByte();
                  byte bulletCount;
                  // The count is stored in BulletController too, so other code knows how many
                  // bullets to expect.
                  BulletController.shotCount = bulletCount = packet.data().readByte();
                  short[][] pathX = new short[bulletCount][];
                  short[][] pathY = new short[bulletCount][];
                  short[][] hitX = new short[bulletCount][];
                  short[][] hitY = new short[bulletCount][];

                  for (int i = 0; i < bulletCount; ++i) {
                     // Each path has its own length, and all four arrays share it.
                     short length = packet.data().readShort();
                     short[] deltaX = new short[length];
                     short[] deltaY = new short[length];
                     short[] pointX = new short[length];
                     short[] pointY = new short[length];
                     // Shoot type 0 sends the first point as two shorts and each later point as a
                     // pair of signed byte deltas, so each step moves at most 128 pixels.
                     if (shootType == 0) {
                        for (int j = 0; j < length; ++j) {
                           // The first point is absolute and doubles as its own delta.
                           if (j == 0) {
                              deltaX[j] = packet.data().readShort();
                              deltaY[j] = packet.data().readShort();
                              pointX[j] = deltaX[j];
                              pointY[j] = deltaY[j];
                           } else {
                              // For bullet type 49 the final point is absolute and is followed by
                              // a two-byte step stored on GameEntity.
                              if (j == length - 1 && bulletType == 49) {
                                 try {
                                    pointX[j] = packet.data().readShort();
                                    pointY[j] = packet.data().readShort();
                                    GameEntity.deltaX = packet.data().readByte();
                                    GameEntity.deltaY = packet.data().readByte();
                                    // scale the step up until it moves at least 15 pixels per tick
                                    if (GameEntity.deltaX != 0) {
                                       // The step doubles in both axes together, so (4, 3) becomes
                                       // (8, 6) and then (16, 12), keeping the direction.
                                       while (Math.abs(GameEntity.deltaX) < 15) {
                                          GameEntity.deltaX += GameEntity.deltaX;
                                          GameEntity.deltaY += GameEntity.deltaY;
                                       }
                                    }

                                    // Leaves the point loop early, since this point was already
                                    // read in full.
                                    break;
                                 } catch (Exception ignored) {
                                    // A failed read here also leaves the loop, without ending the
                                    // whole packet.
                                    break;
                                 }
                              }

                              // A delta step: starting at (100, 200) with deltas (3, -2), the next
                              // point is (103, 198).
                              deltaX[j] = packet.data().readByte();
                              deltaY[j] = packet.data().readByte();
                              pointX[j] = (short) (pointX[j - 1] + deltaX[j]);
                              pointY[j] = (short) (pointY[j - 1] + deltaY[j]);
                           }
                        }
                     }

                     // Shoot type 1 sends every point as two absolute shorts.
                     if (shootType == 1) {
                        for (int j = 0; j < length; ++j) {
                           pointX[j] = packet.data().readShort();
                           pointY[j] = packet.data().readShort();
                        }
                     }

                     // Points not filled because the loop ended early stay at 0.
                     pathX[i] = pointX;
                     pathY[i] = pointY;
                     // Only bullet type 48 carries hit points; other types leave hitX and hitY
                     // null for this bullet.
                     if (bulletType == 48) {
                        byte hitCount;
                        short[] hitXs = new short[hitCount = packet.data().readByte()];
                        short[] hitYs = new short[hitCount];

                        for (int j = 0; j < hitCount; ++j) {
                           hitXs[j] = packet.data().readShort();
                           hitYs[j] = packet.data().readShort();
                        }

                        hitX[i] = hitXs;
                        hitY[i] = hitYs;
                     }
                  }

                  // Super types 1 and 2 carry a point; any other value leaves it at (-1, -1).
                  byte superType = packet.data().readByte();
                  short superX = -1;
                  short superY = -1;
                  if (superType == 1 || superType == 2) {
                     superX = packet.data().readShort();
                     superY = packet.data().readShort();
                  }

                  // Hands the decoded shot to the shooter's Player, then in battle waits for the
                  // animation to notify waitLock.
                  Player.players[shooterIndex].initLevel(critical, shooterIndex, x, y, bulletType, pathX, pathY, force, force2, angle, hitX, hitY, superX, superY);
                  if (GameCanvas.scene == BattleScreen.instance) {
                     synchronized (waitLock) {
                        waitLock.wait();
                     }
                  }

                  return;
               }
               // Next turn: clears the shooting flag, moves the turn and resets the bullet
               // counter.
               case 24: {
                  byte turn = packet.data().readByte();
                  Combatant.shooting = false;
                  Player.setNextPlayer(turn);
                  BulletController.counter = 0;
                  // The first turn after case 20 closes the loading popup.
                  if (roundActive) {
                     roundActive = false;
                     GameCanvas.closePopup();
                  }

                  return;
               }
               // Two signed wind components passed straight to the battle screen.
               case 25: {
                  byte windX = packet.data().readByte();
                  byte windY = packet.data().readByte();
                  BattleScreen.setWind(windX, windY);
                  return;
               }
               // An item used by a battle player, applied with a fixed flag and zero argument.
               case 26: {
                  byte index = packet.data().readByte();
                  byte itemId = packet.data().readByte();
                  Player.players[index].useItem(itemId, true, 0);
                  return;
               }
               // Batch of inventory updates, each starting with an action byte: 0 consumes, 2
               // updates one item, 1 and 3 add materials to the cache.
               case 27: {
                  byte updateCount = packet.data().readByte();

                  for (int i = 0; i < updateCount; ++i) {
                     byte action = packet.data().readByte();
                     // Reduces durability and stock for the item with this key in both menus.
                     if (action == 0) {
                        int key = packet.data().readInt();
                        byte removeCount = packet.data().readByte();
                        EquipMenu.instance.reduceDurability(key, removeCount);
                        ItemMenu.instance.consumeCount(key, removeCount);
                     } else if (action == 2) {
                        int key = packet.data().readInt();
                        byte abilityCount;
                        byte[] abilities = new byte[abilityCount = packet.data().readByte()];

                        for (int j = 0; j < abilityCount; ++j) {
                           abilities[j] = packet.data().readByte();
                        }

                        byte wear = packet.data().readByte();
                        byte quality = packet.data().readByte();
                        // The item is looked up only in whichever menu is on screen.
                        ItemSlot item = null;
                        if (GameCanvas.scene == ItemMenu.instance) {
                           item = ItemMenu.instance.findByKey(key);
                        }

                        if (GameCanvas.scene == EquipMenu.instance) {
                           item = EquipMenu.instance.getById(key);
                        }

                        item.setAbilities(abilities);
                        item.wear = wear;
                        item.expireDays = quality;
                        if (GameCanvas.scene == ItemMenu.instance) {
                           ItemMenu.instance.selectCurrent();
                        }

                        if (GameCanvas.scene == EquipMenu.instance) {
                           EquipMenu.instance.updateDescription();
                        }

                        // If the updated item is the one equipped in its slot (same key), the
                        // equipped copy takes the new values and the animation state resets.
                        Captions player = TerrainMidlet.player;
                        if (player.attackPath.slots[item.slot] != null && player.attackPath.slots[item.slot].key == item.key) {
                           player.attackPath.slots[item.slot].copyFrom(item);
                           player.resetAnimState();
                        }

                        // Stats are recomputed after each update so they include the new
                        // abilities.
                        EquipMenu.instance.computeStats();
                     } else if (action == 1) {
                        // Adds a material without an amount; action 3 below adds one with an
                        // amount, and the flag passed to addToCache tells them apart.
                        byte itemId = packet.data().readByte();
                        String name = packet.data().readUTF();
                        String description = packet.data().readUTF();
                        ItemSlot item = new ItemSlot();
                        item.id = itemId;
                        item.name = name;
                        item.description = description;
                        item.material = true;
                        EquipMenu.addToCache(item, false);
                     } else if (action == 3) {
                        byte itemId = packet.data().readByte();
                        byte amount = packet.data().readByte();
                        String name = packet.data().readUTF();
                        String description = packet.data().readUTF();
                        ItemSlot item = new ItemSlot();
                        item.id = itemId;
                        item.amount = amount;
                        item.name = name;
                        item.description = description;
                        item.material = true;
                        EquipMenu.addToCache(item, true);
                     }
                  }

                  // The selection resets once after the whole batch.
                  ItemMenu.instance.resetSelection();
                  return;
               }
               // Player list with equipment, read until the stream is empty.
               case 29: {
                  Vector players = new Vector();

                  while (packet.data().available() > 0) {
                     Captions player = new Captions();
                     player.id = packet.data().readInt();
                     player.name = packet.data().readUTF();
                     player.coins = packet.data().readInt();
                     player.kind = packet.data().readByte();
                     player.clanId = packet.data().readShort();
                     // Any nonzero byte marks the player ready.
                     player.ready = packet.data().readByte() != 0;
                     player.level = packet.data().readUnsignedByte();
                     player.percent = packet.data().readByte();
                     player.recalc();
                     short[] equipIds = new short[5];

                     for (int i = 0; i < 5; ++i) {
                        equipIds[i] = packet.data().readShort();
                        player.attackFrames[player.kind][i] = equipIds[i];
                        player.refreshItems();
                     }

                     players.addElement(player);
                  }

                  // The whole list goes to the Channel at once.
                  this.channel.refreshList(players);
                  return;
               }
               // Cases 32 and 33 decode the same way: one byte passed to setMode.
               case 32:
                  this.channel.setMode(packet.data().readByte());
                  return;
               case 33:
                  this.channel.setMode(packet.data().readByte());
                  return;
               // Player lookup result: an id of -1 means not found and carries nothing more.
               case 34:
                  // The id is read only for this test and is not stored.
                  if (packet.data().readInt() != -1) {
                     String name = packet.data().readUTF();
                     int score = packet.data().readInt();
                     byte level = packet.data().readByte();
                     byte rank = packet.data().readByte();
                     int bonus = packet.data().readInt();
                     int wins = packet.data().readInt();
                     int total = packet.data().readInt();
                     int power = packet.data().readInt();
                     AchievementScreen.instance.level = level;
                     AchievementScreen.instance.rank = rank;
                     AchievementScreen.instance.score = score;
                     AchievementScreen.instance.bonus = bonus;
                     AchievementScreen.instance.wins = wins;
                     AchievementScreen.instance.total = total;
                     AchievementScreen.instance.power = power;
                     AchievementScreen.instance.playerName = packet.data().readUTF();
                     // The avatar comes from the loader when cached; otherwise it is fetched and
                     // case 115 supplies it later.
                     if (GameCanvas.loader.has(TerrainMidlet.player.clanId)) {
                        AchievementScreen.instance.avatar = GameCanvas.loader.get(TerrainMidlet.player.clanId);
                     } else {
                        Analytics.getInstance().fetch(TerrainMidlet.player.clanId);
                     }

                     // A summary such as "Name: Bob. Money: 500 coins-20 gems. Level:7+45%", built
                     // from the localized labels and units.
                     String summary = String.valueOf(Strings.nameLabel()) + ": " + name + ". " + Strings.moneyLabel() + ": " + score + Strings.coinUnit() + "-" + bonus + Strings.gemUnit() + ". Level:" + level + "+" + rank + "%";
                     // In the room screen only the summary popup is shown; elsewhere the
                     // achievement screen opens.
                     if (GameCanvas.scene == ImageBank2.instance) {
                        GameCanvas.showMessage(summary);
                        return;
                     }

                     GameCanvas.closePopup();
                     AchievementScreen.instance.onShow();
                     return;
                  }

                  // Reached only when the lookup id was -1.
                  GameCanvas.showMessage(Strings.notFoundText());
                  return;
               // Names and ids for an invite list, read until the stream is empty.
               case 36: {
                  Vector players = new Vector();

                  while (packet.data().available() > 0) {
                     Captions player = new Captions();
                     player.id = packet.data().readInt();
                     player.name = packet.data().readUTF();
                     players.addElement(player);
                  }

                  this.channel.inviteMatching(players);
                  return;
               }
               // Shows a single string through the Channel's alert.
               case 45:
                  this.channel.showAlert(packet.data().readUTF());
                  return;
               // The text is read only when debug output is on; otherwise it is left unread, which
               // is harmless as nothing follows it.
               case 46:
                  if (Combatant.showDebug) {
                     this.channel.appendText(packet.data().readUTF());
                  }

                  return;
               // Reads and discards one string.
               case 47:
                  packet.data().readUTF();
                  return;
               // Java evaluates the two arguments left to right, so the first string read is the
               // first parameter.
               case 48:
                  this.channel.promptDownload(packet.data().readUTF(), packet.data().readUTF());
                  return;
               // End of a battle: the result is shown, room targets refresh, a 5 tick wait is set
               // and any waiting thread is woken.
               case 50: {
                  byte winningTeam = packet.data().readByte();
                  packet.data().readByte();
                  int moneyBonus = packet.data().readInt();
                  BattleScreen.instance.showResult(winningTeam, moneyBonus);
                  ImageBank2.instance.refreshTargets();
                  ImageBank2.instance.waitTicks = 5;
                  // Wakes every thread paused on waitLock so it does not wait on an animation that
                  // will never finish.
                  synchronized (waitLock) {
                     waitLock.notifyAll();
                  }

                  return;
               }
               // Damage: new hp as an unsigned short (0 to 65535) and a pixel value.
               case 51: {
                  byte index = packet.data().readByte();
                  int nextHp = packet.data().readUnsignedShort();
                  byte pixel = packet.data().readByte();
                  // Outside stage 7 the byte is a slot index; in stage 7 it is looked up as a
                  // player id.
                  if (ImageBank2.stage != 7) {
                     if (Player.players[index] != null) {
                        Player.players[index].takeDamage(nextHp, pixel);
                     }

                     return;
                  }

                  // Both paths skip a missing player instead of failing.
                  if (Player.getPlayerById(index) != null) {
                     Player.getPlayerById(index).takeDamage(nextHp, pixel);
                  }

                  return;
               }
               // Coin reward: the local balance updates only when the id is the local player's.
               case 52: {
                  int playerId = packet.data().readInt();
                  int bonus = packet.data().readInt();
                  int coins = packet.data().readInt();
                  // Ids of other players only feed the damage popup.
                  if (playerId == TerrainMidlet.player.id) {
                     TerrainMidlet.player.coins = coins;
                  }

                  if (GameCanvas.scene == BattleScreen.instance) {
                     BattleScreen.instance.showDamage(bonus, playerId);
                  }

                  return;
               }
               // Teleports a player; arguments are read left to right as x then y.
               case 53: {
                  byte index = packet.data().readByte();
                  Player.setPosition(index, packet.data().readShort(), packet.data().readShort());
                  // A power of -1 is set after moving.
                  Player.players[index].power = -1;
                  return;
               }
               // One byte forwarded as the turn flag.
               case 59:
                  BattleScreen.setTurnFlag(packet.data().readByte());
                  return;
               // Yes/No dialog: the message shows, and SmsSendTask carries the body and recipient
               // for the yes action.
               case 63: {
                  String text = packet.data().readUTF();
                  String data = packet.data().readUTF();
                  String to = packet.data().readUTF();
                  GameCanvas.showYesNoDialog(text, new SmsSendTask(this, data, to));
                  return;
               }
               // Game configuration arrays, each count-prefixed, followed by team, map ids and cue
               // bytes of equal count, then the local index.
               case 64: {
                  byte rawCount;
                  byte[] rawData = new byte[rawCount = packet.data().readByte()];

                  for (int i = 0; i < rawCount; ++i) {
                     rawData[i] = packet.data().readByte();
                  }

                  byte pointCount;
                  short[] levelPoints = new short[pointCount = packet.data().readByte()];

                  for (int i = 0; i < pointCount; ++i) {
                     levelPoints[i] = packet.data().readShort();
                  }

                  byte statCount;
                  byte[] statBase = new byte[statCount = packet.data().readByte()];

                  for (int i = 0; i < statCount; ++i) {
                     statBase[i] = packet.data().readByte();
                  }

                  byte statCount2;
                  byte[] statBase2 = new byte[statCount2 = packet.data().readByte()];

                  for (int i = 0; i < statCount2; ++i) {
                     statBase2[i] = packet.data().readByte();
                  }

                  // The team byte is read between the stat arrays and the map list, so its
                  // position in the stream is fixed.
                  Player.myTeam = packet.data().readByte();
                  byte mapCount;
                  ImageBank2.mapIds = new byte[mapCount = packet.data().readByte()];

                  for (int i = 0; i < mapCount; ++i) {
                     ImageBank2.mapIds[i] = packet.data().readByte();
                  }

                  // Cue bytes reuse the map count, so both arrays always have the same length.
                  ImageBank2.cueBytes = new byte[mapCount];

                  for (int i = 0; i < mapCount; ++i) {
                     ImageBank2.cueBytes[i] = packet.data().readByte();
                  }

                  Player.myIndex = packet.data().readByte();
                  GameEntity.rawData = rawData;
                  Combatant.minAngles = levelPoints;
                  UpgradeScreen.statBase = statBase;
                  UpgradeScreen.statBase2 = statBase2;
                  // Both screens are rebuilt so they pick up the new statBase arrays and titles.
                  UpgradeScreen.instance = new UpgradeScreen();
                  MenuListScreen.instance = new MenuListScreen();
                  return;
               }
               // Changes which kind a player uses; only the local player's kind is stored.
               case 69: {
                  int playerId = packet.data().readInt();
                  byte slot = packet.data().readByte();
                  GameCanvas.closePopup();
                  if (playerId == TerrainMidlet.player.id) {
                     TerrainMidlet.player.kind = slot;
                  }

                  UpgradeScreen.instance.refreshButtons();
                  return;
               }
               // Arguments are read left to right: an int, then a byte.
               case 71:
                  this.channel.updateTarget(packet.data().readInt(), packet.data().readByte());
                  return;
               // Shop restore: count-prefixed item id and amount pairs, then two ints.
               case 72: {
                  byte count = packet.data().readByte();
                  byte[] itemIds = new byte[count];
                  byte[] amounts = new byte[count];

                  for (int i = 0; i < count; ++i) {
                     itemIds[i] = packet.data().readByte();
                     amounts[i] = packet.data().readByte();
                  }

                  // The two trailing ints are read left to right after the pairs.
                  ShopScreen.restoreState(count, itemIds, amounts, packet.data().readInt(), packet.data().readInt());
                  return;
               }
               case 74:
                  // The index is offset by stride, so slot 2 with a stride of 3 unlocks position 5.
                  UpgradeScreen.locked[packet.data().readByte() + UpgradeScreen.stride] = 1;
                  UpgradeScreen.instance.refreshButtons();
                  GameCanvas.closePopup();
                  return;
               // Map selection in the room: switches to the room scene and records the map.
               case 75: {
                  byte mapId = packet.data().readByte();
                  GameCanvas.scene = ImageBank2.instance;
                  ImageBank2.instance.refreshTargets();
                  ImageBank2.mapIndex = mapId;
                  // Maps 27 and 100 are recorded but not loaded here.
                  if (mapId != 27 && mapId != 100) {
                     GameCanvas.showInfoDialog(Strings.loadingText());
                     Language.entries.removeAllElements();
                     BattleScreen.world.load(mapId);
                  }

                  if (BattleScreen.message != "") {
                     Analytics.getInstance().sendCode((byte) -3);
                  }

                  return;
               }
               // Room details: the gold byte and stage are stored statically, and stage decides
               // many stage 7 branches elsewhere in this method.
               case 76: {
                  ImageBank2.gold = packet.data().readByte();
                  byte boardId = packet.data().readByte();
                  String boardName = packet.data().readUTF();
                  ImageBank2.stage = packet.data().readByte();
                  DownloadListScreen.setStatus(boardId, boardName);
                  return;
               }
               // A leading boolean picks between a player list (true) and a confirmation dialog
               // (false).
               case 78: {
                  // The list is count-prefixed, and each player is marked ready.
                  if (packet.data().readBoolean()) {
                     byte count = packet.data().readByte();
                     Vector players = new Vector();

                     for (int i = 0; i < count; ++i) {
                        Captions player = new Captions();
                        player.name = packet.data().readUTF();
                        player.id = packet.data().readInt();
                        player.kind = packet.data().readByte();
                        player.coins = packet.data().readInt();
                        player.level = packet.data().readUnsignedByte();
                        player.percent = packet.data().readUnsignedByte();

                        for (int j = 0; j < 5; ++j) {
                           player.attackFrames[player.kind][j] = packet.data().readShort();
                        }

                        player.recalc();
                        player.refreshItems();
                        player.ready = true;
                        players.addElement(player);
                     }

                     GameCanvas.closePopup();
                     Launcher.openListPage(players);
                     return;
                  }

                  // Question, two bytes and an extra string go to ConfigApplyTask for the confirm
                  // button; RestartTask handles the other choice.
                  String question = packet.data().readUTF();
                  byte first = packet.data().readByte();
                  byte second = packet.data().readByte();
                  String extra = packet.data().readUTF();
                  GameCanvas.showConfirmDialog(question, new ConfigApplyTask(this, first, second, extra), new RestartTask(this));
                  return;
               }
               // One byte passed on to resume that player.
               case 80:
                  BattleScreen.resumePlayer(packet.data().readByte());
                  return;
               // Back to the main menu from battle; notify wakes one waiting thread, unlike
               // notifyAll in cases 14 and 50.
               case 83:
                  MainMenuScreen.instance.onShow();
                  BattleScreen.clearEffects();
                  synchronized (waitLock) {
                     waitLock.notify();
                  }

                  return;
               // Prompt with sender, text and kind, read in that order.
               case 86: {
                  String from = packet.data().readUTF();
                  String text = packet.data().readUTF();
                  byte kind = packet.data().readByte();
                  this.channel.promptWithCallback(from, text, kind);
                  return;
               }
               // Stores the name the server gives the local player.
               case 87: {
                  String myName = packet.data().readUTF();
                  TerrainMidlet.player.name = myName;
                  return;
               }
               // Replaces the menu titles; the second string of each pair is discarded.
               case 88: {
                  byte count = packet.data().readByte();
                  MenuListScreen.titles = new String[count];

                  for (int i = 0; i < count; ++i) {
                     String title = packet.data().readUTF();
                     packet.data().readUTF();
                     MenuListScreen.titles[i] = title;
                  }

                  return;
               }
               // Boss list: each boss is queued in pendingSlots and its position recorded; stage 7
               // adds a group byte.
               case 89: {
                  byte bossCount;
                  short[] xs = new short[bossCount = packet.data().readByte()];
                  short[] ys = new short[bossCount];
                  byte lastSlot = -1;

                  for (int i = 0; i < bossCount; ++i) {
                     Captions boss = new Captions();
                     boss.id = packet.data().readInt();
                     boss.name = packet.data().readUTF();
                     boss.hitPoints = packet.data().readInt();
                     boss.kind = packet.data().readByte();
                     lastSlot = boss.kind;
                     boss.active = true;
                     xs[i] = packet.data().readShort();
                     ys[i] = packet.data().readShort();
                     // The group byte exists only in stage 7, so the layout depends on the stage
                     // stored by case 76.
                     if (ImageBank2.stage == 7) {
                        boss.group = packet.data().readByte();
                     }

                     // pendingSlots grows here and is cleared at the start of case 20.
                     ImageBank2.instance.pendingSlots.addElement(boss);
                  }

                  BattleScreen.bossMarkers.setPositions(xs, ys);
                  // Waits only when the last boss read is of kind 23 or 24; an empty list leaves
                  // lastSlot at -1 and returns.
                  if (lastSlot != 23 && lastSlot != 24) {
                     return;
                  }

                  synchronized (waitLock) {
                     waitLock.wait();
                  }

                  return;
               }
               // Resource download steps chosen by a sub-command byte. Each step compares a
               // version byte with the cached one, loads and saves the new data only if they
               // differ, sets progress and requests the next piece.
               case 90:
                  switch (packet.data().readByte()) {
                     // Icon data: progress moves to 45 of 60.
                     case 1: {
                        byte version;
                        // A version equal to the cached one skips the download and keeps the saved
                        // data.
                        if ((version = packet.data().readByte()) != GameCanvas.iconVersion) {
                           int length;
                           byte[] data = new byte[length = packet.data().readUnsignedShort()];
                           packet.data().read(data, 0, length);
                           ImageBank2.loadMaps(data);
                           // Version and data are saved under fixed record names so the next start
                           // can compare.
                           GameCanvas.saveRecordByte("iconversion2", version);
                           GameCanvas.saveRecord("icondata2", data);
                        }

                        // Progress values go 15, 45, 60, 75 across sub-commands 2, 1, 3 and 4, in
                        // that order.
                        LoginScreen.progress = 45;
                        LoginScreen.maxProgress = 60;
                        Analytics.getInstance().request((byte) 3, GameCanvas.playerVersion);
                        return;
                     }
                     // Value tables: sound is on while updating and off when the cache is current.
                     case 2: {
                        LoginScreen.soundOn = true;
                        byte version;
                        // The length prefix is an unsigned short, so at most 65535 bytes.
                        if ((version = packet.data().readByte()) != GameCanvas.valuesVersion) {
                           GameCanvas.showInfoDialog(Strings.updatingText());
                           byte[] data = new byte[packet.data().readUnsignedShort()];
                           packet.data().read(data, 0, data.length);
                           GameCanvas.loadData(data, (byte) 0);
                           GameCanvas.saveRecord("valuesdata2", data);
                           GameCanvas.saveRecordByte("valuesversion2", version);
                        } else {
                           GameCanvas.showInfoDialog(Strings.loadingText());
                           LoginScreen.soundOn = false;
                        }

                        // Set whether or not data was downloaded, so the bar moves either way.
                        LoginScreen.progress = 15;
                        LoginScreen.maxProgress = 30;
                        Analytics.getInstance().request((byte) 1, GameCanvas.dataVersion);
                        return;
                     }
                     // Player image data: progress moves to 60 of 75.
                     case 3: {
                        byte version;
                        if ((version = packet.data().readByte()) != GameCanvas.playerVersion) {
                           int length;
                           byte[] data = new byte[length = packet.data().readUnsignedShort()];
                           packet.data().read(data, 0, length);
                           Combatant.loadImages(data);
                           GameCanvas.saveRecordByte("playerVersion2", version);
                           GameCanvas.saveRecord("playerdata2", data);
                        }

                        LoginScreen.progress = 60;
                        LoginScreen.maxProgress = 75;
                        Analytics.getInstance().request((byte) 4, GameCanvas.equipVersion);
                        return;
                     }
                     // Equipment data uses an int length, checked against the remaining bytes.
                     case 4: {
                        byte version;
                        if ((version = packet.data().readByte()) != GameCanvas.equipVersion) {
                           int length;
                           // An int length allows data larger than an unsigned short can describe.
                           length = packet.data().readInt();
                           // A negative length or one larger than the bytes left throws
                           // EOFException, which the outer catch turns into dropping the packet,
                           // so no oversized array is made.
                           if (length < 0 || length > packet.data().available()) {
                              throw new EOFException();
                           }

                           byte[] data = new byte[length];
                           packet.data().read(data, 0, length);
                           GameCanvas.loadData(data, (byte) 1);
                           GameCanvas.saveRecordByte("equipVersion2", version);
                           GameCanvas.saveRecord("equipdata2", data);
                        }

                        LoginScreen.progress = 75;
                        LoginScreen.maxProgress = 90;
                        Analytics.getInstance().request((byte) 5, GameCanvas.levelCVersion);
                        return;
                     }
                     // Level data, the last step: new data triggers image requests, otherwise the
                     // cached images load and the scene reloads.
                     case 5: {
                        byte version;
                        if ((version = packet.data().readByte()) != GameCanvas.levelCVersion) {
                           int length;
                           byte[] data = new byte[length = packet.data().readUnsignedShort()];
                           packet.data().read(data, 0, length);
                           GameCanvas.loadData(data, (byte) 2);
                           GameCanvas.saveRecordByte("levelCVersion2", version);
                           GameCanvas.saveRecord("levelCData2", data);

                           // One request per big image; case 120 stores each one and finishes
                           // loading at image 9.
                           for (int i = 0; i < GameCanvas.bigImageCount; ++i) {
                              Analytics.getInstance().loadImage((byte) i);
                           }

                           return;
                        }

                        // With current data the big images come from saved records written earlier
                        // by case 120.
                        for (int i = 0; i < GameCanvas.bigImageCount; ++i) {
                           byte[] imageData = GameCanvas.loadRecord("bigImage" + i);
                           ItemBank.glyphImages[i] = Image.createImage(imageData, 0, imageData.length);
                        }

                        // Same ending as case 120's final image: request, close the popup, reload
                        // the scene.
                        Analytics.getInstance().request((byte) 6, (byte) 0);
                        GameCanvas.closePopup();
                        this.channel.reloadScene();
                        return;
                     }
                     // Unknown sub-commands are ignored.
                     default:
                        return;
                  }
               // Short count followed by that many short ids.
               case 92: {
                  short count;
                  Language.ids = new short[count = packet.data().readShort()];

                  for (int i = 0; i < count; ++i) {
                     Language.ids[i] = packet.data().readShort();
                  }

                  return;
               }
               // Moves a player, points the camera at them and, in battle, waits.
               case 93: {
                  byte index = packet.data().readByte();
                  short x = packet.data().readShort();
                  short y = packet.data().readShort();
                  Player.movePlayer(index, x, y);
                  // The camera follows the moved player.
                  BattleScreen.camera.followSlot(index);
                  if (GameCanvas.scene == BattleScreen.instance) {
                     synchronized (waitLock) {
                        waitLock.wait();
                     }
                  }

                  return;
               }
               // Sends the room's wheel values without reading anything.
               case 94:
                  Analytics.getInstance().sendItems(ImageBank2.instance.wheelValues);
                  return;
               // Applies an effect to a player and waits in battle.
               case 95: {
                  byte index = packet.data().readByte();
                  byte effect = packet.data().readByte();
                  Player.players[index].applyEffect(effect);
                  if (GameCanvas.scene == BattleScreen.instance) {
                     synchronized (waitLock) {
                        waitLock.wait();
                     }
                  }

                  return;
               }
               // Actor retreats from the target, the target falls and the actor takes pose 3.
               case 96: {
                  byte actorIndex = packet.data().readByte();
                  byte targetIndex = packet.data().readByte();
                  Player.players[actorIndex].startRetreat(targetIndex);
                  Player.players[targetIndex].falling = true;
                  Player.players[actorIndex].pose = 3;
                  if (GameCanvas.scene == BattleScreen.instance) {
                     synchronized (waitLock) {
                        waitLock.wait();
                     }
                  }

                  return;
               }
               // Experience gain, then a level-up byte that decides which extra fields follow.
               case 97: {
                  int expAdd = packet.data().readInt();
                  TerrainMidlet.player.expPoints = packet.data().readInt();
                  TerrainMidlet.player.expTotal = packet.data().readInt();
                  byte levelUp;
                  // A level-up of 0 carries the new percent before the gain popup; a value of 1
                  // carries level, percent and points after it; any other value carries neither.
                  if ((levelUp = packet.data().readByte()) == 0) {
                     TerrainMidlet.player.percent = packet.data().readByte();
                  }

                  if (GameCanvas.scene == BattleScreen.instance && Player.players[BattleScreen.currentPlayer] != null) {
                     Player.players[BattleScreen.currentPlayer].showExpGain(expAdd);
                  }

                  // Level, percent and points arrive only on a level-up.
                  if (levelUp == 1) {
                     int level = packet.data().readUnsignedByte();
                     byte percent = packet.data().readByte();
                     short points = packet.data().readShort();
                     TerrainMidlet.player.levelPoints = points;
                     TerrainMidlet.player.level = level;
                     TerrainMidlet.player.percent = percent;
                  }

                  return;
               }
               // Full local player stats, read in a fixed order ending with cup.
               case 99: {
                  TerrainMidlet.player.level = packet.data().readUnsignedByte();
                  TerrainMidlet.player.percent = packet.data().readByte();
                  TerrainMidlet.player.recalc();
                  TerrainMidlet.player.levelPoints = packet.data().readShort();

                  for (int i = 0; i < 5; ++i) {
                     TerrainMidlet.player.baseFrames[i] = packet.data().readShort();
                  }

                  TerrainMidlet.player.expPoints = packet.data().readInt();
                  TerrainMidlet.player.expTotal = packet.data().readInt();
                  TerrainMidlet.player.cup = packet.data().readInt();
                  // Frames reset after the five base ids are stored.
                  TerrainMidlet.player.resetFrames();
                  // A pending busy flag means the main menu is waiting; the game state opens and
                  // the flag clears.
                  if (MainMenuScreen.isBusy) {
                     MainMenuScreen.isBusy = false;
                     GameCanvas.closePopup();
                     if (GameState.instance == null) {
                        GameState.instance = new GameState();
                     }

                     GameState.instance.open(MainMenuScreen.instance);
                  }

                  return;
               }
               // Sparks for one player, then waits unconditionally, even outside battle.
               case 100: {
                  byte index = packet.data().readByte();
                  Player.players[index].spawnSparks();
                  synchronized (waitLock) {
                     waitLock.wait();
                  }

                  return;
               }
               // Full inventory: a new ItemMenu, count-prefixed items built from ItemBank copies,
               // then five equipped keys.
               case 101: {
                  // A fresh ItemMenu is created each time, dropping any earlier selection.
                  ItemMenu.instance = new ItemMenu();
                  Vector equips = new Vector();
                  Captions player = TerrainMidlet.player;
                  byte count = packet.data().readByte();

                  for (int i = 0; i < count; ++i) {
                     int key = packet.data().readInt();
                     byte kind = packet.data().readByte();
                     byte slot = packet.data().readByte();
                     short itemId = packet.data().readShort();
                     String name = packet.data().readUTF();
                     byte abilityCount;
                     byte[] abilities = new byte[abilityCount = packet.data().readByte()];

                     for (int j = 0; j < abilityCount; ++j) {
                        abilities[j] = packet.data().readByte();
                     }

                     byte quality = packet.data().readByte();
                     byte wear = packet.data().readByte();
                     byte vip = packet.data().readByte();
                     int level = packet.data().readUnsignedByte();
                     // All fields are read before the lookup, so a missing base item does not
                     // break the stream; the item is just skipped.
                     ItemSlot base = ItemBank.copyItem(kind, slot, itemId);
                     ItemSlot item = new ItemSlot();
                     // Level, quality and name are written onto the copy, then carried into the
                     // new slot.
                     if (base != null) {
                        base.level = level;
                        base.expireDays = quality;
                        base.name = name;
                        item.id = base.id;
                        item.slot = base.slot;
                        item.frameX = base.frameX;
                        item.frameY = base.frameY;
                        item.frameW = base.frameW;
                        item.frameH = base.frameH;
                        item.offsetX = base.offsetX;
                        item.offsetY = base.offsetY;
                        item.iconId = base.iconId;
                        item.slot = base.slot;
                        item.category = kind;
                        item.expireDays = base.expireDays;
                        // A base level of 0 keeps the name alone; level 2 turns "Helmet" into
                        // "Helmet 2".
                        item.name = String.valueOf(base.name) + (base.level == 0 ? "" : " " + base.level);
                        item.key = key;
                        item.tier = base.tier;
                        item.wear = wear;
                        item.vip = vip;
                        player.refreshItems();
                        item.refresh();
                        item.setAbilities(abilities);
                        equips.addElement(item);
                     }
                  }

                  // Keys are read for all five slots, but stored only for filled slots.
                  for (int i = 0; i < 5; ++i) {
                     int key = packet.data().readInt();
                     if (player.attackPath.slots[i] != null) {
                        player.attackPath.slots[i].key = key;
                        player.dbKeys[i] = key;
                     }
                  }

                  // The equip menu is created on first use before the list is set.
                  if (EquipMenu.instance == null) {
                     EquipMenu.instance = new EquipMenu();
                  }

                  EquipMenu.setAllEquips(equips);
                  return;
               }
               // Equip save result: 0 restores and returns to the menu, 1 saves and returns, 2
               // reloads all kinds' equipment.
               case 102: {
                  byte action = packet.data().readByte();
                  if (action == 0) {
                     GameCanvas.closePopup();
                     EquipMenu.instance.restoreEquips();
                     MainMenuScreen.instance.onShow();
                  }

                  if (action == 1) {
                     EquipMenu.instance.saveEquips();
                     MainMenuScreen.instance.onShow();
                     GameCanvas.closePopup();
                  }

                  // Reads 10 kinds times 5 ids, 50 shorts in all.
                  if (action == 2) {
                     Captions player = TerrainMidlet.player;

                     for (int i = 0; i < 10; ++i) {
                        for (int j = 0; j < 5; ++j) {
                           player.attackFrames[i][j] = packet.data().readShort();
                        }
                     }

                     // The equip menu opens only when the item menu is not on screen.
                     if (GameCanvas.scene != ItemMenu.instance) {
                        EquipMenu.instance.enter();
                        EquipMenu.instance.onEnter(MainMenuScreen.instance);
                        GameCanvas.closePopup();
                     }
                  }

                  return;
               }
               // Shop list with a short count; only items found in ItemBank are kept.
               case 103: {
                  Vector items = new Vector();
                  short count = packet.data().readShort();

                  for (int i = 0; i < count; ++i) {
                     byte kind = packet.data().readByte();
                     byte slot = packet.data().readByte();
                     short itemId = packet.data().readShort();
                     String name = packet.data().readUTF();
                     int price = packet.data().readInt();
                     int price2 = packet.data().readInt();
                     byte quality = packet.data().readByte();
                     byte tier = packet.data().readByte();
                     ItemSlot item;
                     // findItem returns the bank's own entry, so these fields are written onto it.
                     if ((item = ItemBank.findItem(kind, slot, itemId)) != null) {
                        item.name = name;
                        item.expireDays = quality;
                        item.price = price;
                        item.rentPrice = price2;
                        item.tier = tier;
                        item.category = kind;
                        item.selected = false;
                        // index is the position in the packet, so it skips numbers where an item
                        // was not found.
                        item.index = i;
                        items.addElement(item);
                     }
                  }

                  if (GameScene.instance == null) {
                     GameScene.instance = new GameScene();
                  }

                  GameScene.instance.setItems(items);
                  MainMenuScreen.instance.openExtraScreen();
                  GameCanvas.closePopup();
                  return;
               }
               // Inventory change: 0 adds an item, 1 shows a drop confirmation, 2 reloads the
               // equipment table.
               case 104: {
                  byte action = packet.data().readByte();
                  if (action == 0) {
                     int key = packet.data().readInt();
                     byte kind = packet.data().readByte();
                     byte slot = packet.data().readByte();
                     short itemId = packet.data().readShort();
                     String name = packet.data().readUTF();
                     byte abilityCount;
                     byte[] abilities = new byte[abilityCount = packet.data().readByte()];

                     for (int i = 0; i < abilityCount; ++i) {
                        abilities[i] = packet.data().readByte();
                     }

                     byte quality = packet.data().readByte();
                     byte vip = packet.data().readByte();
                     int level = packet.data().readUnsignedByte();
                     // All fields are read before the lookup, so the stream stays aligned even
                     // when the base is missing.
                     ItemSlot base = ItemBank.findItem(kind, slot, itemId);
                     ItemSlot item = null;
                     if (base != null) {
                        base.setAbilities(abilities);
                        item = new ItemSlot();
                        Captions player = TerrainMidlet.player;
                        item.id = base.id;
                        item.slot = base.slot;
                        item.iconId = base.iconId;
                        item.category = base.category;
                        item.frameX = base.frameX;
                        item.frameY = base.frameY;
                        item.frameW = base.frameW;
                        item.frameH = base.frameH;
                        item.offsetX = base.offsetX;
                        item.offsetY = base.offsetY;
                        item.expireDays = quality;
                        // Level 0 keeps the name alone; level 4 appends " 4".
                        item.name = String.valueOf(name) + (level == 0 ? "" : " " + level);
                        item.key = key;
                        item.tier = base.tier;
                        item.vip = vip;
                        // Every newly added item starts with a wear of 3.
                        item.wear = 3;

                        for (int i = 0; i < 5; ++i) {
                           item.totalBonus[i] = base.totalBonus[i];
                           item.basicBonus[i] = base.basicBonus[i];
                           item.percentBonus[i] = base.percentBonus[i];
                        }

                        // If this item's id is equipped in its slot, that slot takes the new key.
                        if (player.attackPath.slots[item.slot] != null && player.attackPath.slots[item.slot].id == item.id) {
                           player.attackPath.slots[item.slot].key = key;
                        }
                     }

                     EquipMenu.instance.insertEquip(item);
                  }

                  // Only a message is read; the item menu handles it.
                  if (action == 1) {
                     String message = packet.data().readUTF();
                     ItemMenu.instance.confirmDrop(message);
                  }

                  // Same 10 by 5 layout as case 102 action 2, with no screen change.
                  if (action == 2) {
                     Captions player = TerrainMidlet.player;

                     for (int i = 0; i < 10; ++i) {
                        for (int j = 0; j < 5; ++j) {
                           player.attackFrames[i][j] = packet.data().readShort();
                        }
                     }
                  }

                  return;
               }
               // Stores both currencies of the local player.
               case 105: {
                  int xu = packet.data().readInt();
                  int luong = packet.data().readInt();
                  TerrainMidlet.player.coins = xu;
                  TerrainMidlet.player.gems = luong;
                  return;
               }
               // The first byte becomes the second argument, since it is read before the byte read
               // inside the call.
               case 106: {
                  byte second = packet.data().readByte();
                  BattleScreen.startTurn(packet.data().readByte(), second);
                  return;
               }
               // Same order as case 106: the first byte is passed second.
               case 107: {
                  byte second = packet.data().readByte();
                  BattleScreen.setCanSee(packet.data().readByte(), second);
                  return;
               }
               // One byte marks that player ready.
               case 108:
                  BattleScreen.markPlayerReady(packet.data().readByte());
                  return;
               // Effect add or finish, keyed by the bomb id.
               case 109: {
                  byte action = packet.data().readByte();
                  byte bombId = packet.data().readByte();
                  if (action == 0) {
                     int bombX = packet.data().readInt();
                     int bombY = packet.data().readInt();
                     BattleScreen.addEffect(new Unit(bombId, bombX, bombY));
                  }

                  if (action == 1) {
                     BattleScreen.finishEffect((int) bombId);
                  }

                  return;
               }
               // Exactly ten prizes, each type, id and value, then the lucky number, then a wait.
               case 110: {
                  Vector prizes = new Vector();

                  for (int i = 0; i < 10; ++i) {
                     byte prizeType = packet.data().readByte();
                     byte prizeId = packet.data().readByte();
                     int prizeValue = packet.data().readInt();
                     prizes.addElement(new WheelPrize(prizeType, prizeId, prizeValue));
                  }

                  // The lucky number follows the prizes.
                  byte luckyNumber = packet.data().readByte();
                  GameCanvas.closePopup();
                  LuckyWheel.instance.setPrizes(prizes, luckyNumber);
                  // Waits unconditionally until the wheel animation notifies waitLock.
                  synchronized (waitLock) {
                     waitLock.wait();
                  }

                  return;
               }
               // Levels of shop items 12 to 15, in that order; case 20 later lowers them.
               case 112:
                  ShopScreen.getItem(12).level = packet.data().readByte();
                  ShopScreen.getItem(13).level = packet.data().readByte();
                  ShopScreen.getItem(14).level = packet.data().readByte();
                  ShopScreen.getItem(15).level = packet.data().readByte();
                  return;
               // The byte is passed to setHpPercent for that player.
               case 113: {
                  byte index = packet.data().readByte();
                  byte anger = packet.data().readByte();
                  Player.players[index].setHpPercent(anger);
                  return;
               }
               // Clan icon: short length and image bytes.
               case 115: {
                  short clanId = packet.data().readShort();
                  short length;
                  byte[] data = new byte[length = packet.data().readShort()];
                  packet.data().read(data, 0, length);
                  Image image = Image.createImage(data, 0, length);
                  ItemData clan = new ItemData();
                  clan.typeId = clanId;
                  clan.icon = image;
                  // The loader keeps the first icon for a clan and ignores later ones, but
                  // setImageForId always gets the new image.
                  if (!GameCanvas.loader.has(clan.typeId)) {
                     GameCanvas.loader.add(clan);
                  }

                  Launcher.setImageForId(clanId, image);
                  return;
               }
               // Clan list page: closes the popup, then reads clans until the stream is empty.
               case 116: {
                  GameCanvas.closePopup();
                  byte page = packet.data().readByte();
                  Vector clans = new Vector();

                  while (packet.data().available() > 0) {
                     ItemData clan = new ItemData();
                     clan.typeId = packet.data().readShort();
                     clan.name = packet.data().readUTF();
                     // Level and percent are read unsigned and then cast back to byte, so values
                     // above 127 become negative.
                     clan.level = (byte) packet.data().readUnsignedByte();
                     clan.levelPercent = (byte) packet.data().readUnsignedByte();
                     clan.owner = packet.data().readUTF();
                     clan.xu = packet.data().readInt();
                     clan.luong = packet.data().readInt();
                     clan.cup = packet.data().readInt();
                     clan.memberCount = packet.data().readByte();
                     clan.maxMembers = packet.data().readByte();
                     clan.createdDate = packet.data().readUTF();
                     clans.addElement(clan);
                  }

                  // The screen opens over the current scene before its items are set.
                  LevelDetailScreen.instance.onEnter(GameCanvas.scene);
                  LevelDetailScreen.instance.setItems(page, clans);
                  return;
               }
               // Single clan details, including bonus names and durations, shown on the second
               // detail screen.
               case 117: {
                  GameCanvas.closePopup();
                  ItemData clan = new ItemData();
                  clan.typeId = packet.data().readShort();
                  clan.name = packet.data().readUTF();
                  clan.level = (byte) packet.data().readUnsignedByte();
                  clan.levelPercent = (byte) packet.data().readUnsignedByte();
                  clan.owner = packet.data().readUTF();
                  clan.xu = packet.data().readInt();
                  clan.luong = packet.data().readInt();
                  clan.cup = packet.data().readInt();
                  clan.exp = packet.data().readInt();
                  clan.nextExp = packet.data().readInt();
                  clan.memberCount = packet.data().readByte();
                  clan.maxMembers = packet.data().readByte();
                  clan.createdDate = packet.data().readUTF();
                  clan.subtitle = packet.data().readUTF();
                  byte entryCount = packet.data().readByte();
                  clan.bonusNames = new String[entryCount];
                  clan.bonusDurations = new int[entryCount];

                  for (int i = 0; i < entryCount; ++i) {
                     clan.bonusNames[i] = packet.data().readUTF();
                     clan.bonusDurations[i] = packet.data().readInt();
                  }

                  // Sets the clan that case -22 updates later.
                  LevelDetailScreen.secondInstance.selectedItem = clan;
                  LevelDetailScreen.secondInstance.onEnter(GameCanvas.scene);
                  return;
               }
               // Paged player list: one string is skipped after the page byte, then records until
               // the stream is empty.
               case 118: {
                  byte page = packet.data().readByte();
                  Vector players = new Vector();
                  // Read and dropped.
                  packet.data().readUTF();

                  while (packet.data().available() > 0) {
                     Captions player = new Captions();
                     player.id = packet.data().readInt();
                     player.name = packet.data().readUTF();
                     player.coins = packet.data().readInt();
                     player.kind = packet.data().readByte();
                     player.ready = packet.data().readByte() != 0;
                     player.level = packet.data().readUnsignedByte();
                     player.percent = packet.data().readByte();
                     player.power = packet.data().readUnsignedByte();
                     player.cup = packet.data().readInt();
                     player.recalc();
                     short[] equipIds = new short[5];

                     for (int i = 0; i < 5; ++i) {
                        equipIds[i] = packet.data().readShort();
                        player.attackFrames[player.kind][i] = equipIds[i];
                        player.refreshItems();
                     }

                     player.infoLine = packet.data().readUTF();
                     player.detailLine = packet.data().readUTF();
                     players.addElement(player);
                  }

                  this.channel.openOtherList(page, players);
                  return;
               }
               // Battle reward bubble: the first byte is skipped, then a player index and a type
               // that decides the layout.
               case 119: {
                  packet.data().readByte();
                  byte index = packet.data().readByte();
                  byte giftType = packet.data().readByte();
                  // The name is taken before any branch, so a missing player fails the packet
                  // before any bubble.
                  String displayName = Player.players[index].name;
                  if (giftType == 0) {
                     int amount = packet.data().readUnsignedShort();
                     // Type 0 gives "Ann: +50" followed by the coin unit.
                     String text = String.valueOf(displayName) + ": +" + amount + Strings.coinUnit();
                     BattleScreen.instance.textBubbles.addElement(new SpeechBubble(text, null));
                  }

                  if (giftType == 1) {
                     byte iconIndex = packet.data().readByte();
                     byte amount = packet.data().readByte();
                     String text = String.valueOf(displayName) + " : +" + amount + "x " + UnitIcon.names[iconIndex];
                     BattleScreen.instance.textBubbles.addElement(new SpeechBubble(text, null));
                  }

                  if (giftType == 2) {
                     // Item lookup reads kind, slot and id left to right; the bubble then shows
                     // the text with that item.
                     ItemSlot item = ItemBank.findItem(packet.data().readByte(), packet.data().readByte(), packet.data().readShort());
                     String text = String.valueOf(displayName) + " : +" + packet.data().readUTF();
                     BattleScreen.instance.textBubbles.addElement(new SpeechBubble(text, item));
                  }

                  if (giftType == 3) {
                     byte exp = packet.data().readByte();
                     String text = String.valueOf(displayName) + " : +" + exp + "xp";
                     BattleScreen.instance.textBubbles.addElement(new SpeechBubble(text, null));
                  }

                  if (giftType == 4) {
                     String text = packet.data().readUTF();
                     BattleScreen.instance.textBubbles.addElement(new SpeechBubble("+ " + text, null));
                  }

                  return;
               }
               // Big image download step; each image is saved and decoded as it arrives.
               case 120: {
                  byte imageId = packet.data().readByte();
                  int length;
                  byte[] data = new byte[length = packet.data().readUnsignedShort()];
                  packet.data().read(data, 0, length);
                  GameCanvas.saveRecord("bigImage" + imageId, data);
                  ItemBank.glyphImages[imageId] = Image.createImage(data, 0, length);
                  // Progress goes to 90 plus the image id, so image 9 sets it to 99.
                  LoginScreen.maxProgress = imageId + 90;
                  // Image 9 finishes the sequence started by case 90 sub-command 5.
                  if (imageId == 9) {
                     LoginScreen.soundOn = false;
                     Analytics.getInstance().request((byte) 6, (byte) 0);
                     GameCanvas.closePopup();
                     this.channel.reloadScene();
                  }

                  return;
               }
               // Flag, content and number, forwarded with the flag as the second argument.
               case 121: {
                  boolean flag = packet.data().readBoolean();
                  String content = packet.data().readUTF();
                  String sms = packet.data().readUTF();
                  this.channel.sendSmsConfirm(content, flag, sms);
                  return;
               }
               // News action 0 reads items until the stream is empty; action 2 reads two strings
               // for an SMS.
               case 122: {
                  Vector news = new Vector();
                  byte action = packet.data().readByte();
                  // Each news item is three strings: id, content and link.
                  if (action == 0) {
                     while (packet.data().available() > 0) {
                        NewsItem item = new NewsItem();
                        item.id = packet.data().readUTF();
                        item.content = packet.data().readUTF();
                        item.url = packet.data().readUTF();
                        news.addElement(item);
                     }

                     this.channel.showRankList(news);
                  }

                  // The two strings go straight to sendSms.
                  if (action == 2) {
                     String first = packet.data().readUTF();
                     String second = packet.data().readUTF();
                     this.channel.sendSms(first, second);
                  }

                  return;
               }
               // Message entry whose title gets a localized suffix after a space.
               case 123: {
                  ListItem item = new ListItem();
                  item.title = String.valueOf(packet.data().readUTF()) + " " + Strings.messageSuffix();
                  item.content = packet.data().readUTF();
                  this.channel.addEntry(item);
                  return;
               }
               // Sets a player's power from the target index, turns them toward the target, and
               // waits in battle.
               case 124: {
                  byte index = packet.data().readByte();
                  byte targetIndex = packet.data().readByte();
                  Player.players[index].setPower((int) targetIndex);
                  // Facing compares the target's x with the actor's own x.
                  Player.players[index].setFacing(Player.players[targetIndex].posX, Player.players[index].posX);
                  if (GameCanvas.scene == BattleScreen.instance) {
                     synchronized (waitLock) {
                        waitLock.wait();
                     }
                  }

                  return;
               }
               // Material list: only a leading byte of 0 carries entries.
               case 125:
                  if (packet.data().readByte() == 0) {
                     byte count = packet.data().readByte();

                     for (int i = 0; i < count; ++i) {
                        byte materialId = packet.data().readByte();
                        short amount = packet.data().readShort();
                        String name = packet.data().readUTF();
                        String detail = packet.data().readUTF();
                        ItemSlot material = new ItemSlot();
                        material.id = materialId;
                        material.name = name;
                        material.description = detail;
                        material.material = true;
                        material.iconId = materialId;
                        material.amount = amount;
                        // The icon is filled from the registry when cached; otherwise it stays
                        // unset.
                        if (material.icon == null && IconRegistry.has(materialId)) {
                           material.icon = IconRegistry.get(materialId);
                        }

                        EquipMenu.addMaterial(material);
                     }
                  }

                  return;
               // Downloaded icon routed by target: 0 and 1 also register it in IconRegistry, 2
               // goes to the world, 3 and 4 read an extra index byte after the image.
               case 126: {
                  byte target = packet.data().readByte();
                  int iconId = packet.data().readUnsignedByte();
                  short length = packet.data().readShort();
                  byte[] data = new byte[length];
                  packet.data().read(data, 0, length);
                  Image image = Image.createImage(data, 0, length);
                  // Both targets 0 and 1 store the icon for later lookups before updating their
                  // screen.
                  if (target == 0) {
                     IconRegistry.add(new IconEntry(iconId, image));
                     EquipMenu.instance.setImageById(iconId, image);
                  }

                  if (target == 1) {
                     IconRegistry.add(new IconEntry(iconId, image));
                     ItemGridScreen.instance.setItemImage(iconId, image);
                  }

                  if (target == 2) {
                     BattleScreen.world.onImageLoaded(iconId, image);
                  }

                  // The slot index is the one sent with the request in case -17.
                  if (target == 3) {
                     byte slotIndex = packet.data().readByte();
                     GiftScreen.instance.slotAt((int) slotIndex).icon = image;
                  }

                  // Every material in the entry with a matching id gets the image, so repeated
                  // materials are all filled.
                  if (target == 4) {
                     byte entryIndex = packet.data().readByte();
                     ItemEntry entry = ItemListScreen.instance.getItem((int) entryIndex);

                     for (int i = 0; i < entry.materialIcons.length; ++i) {
                        if (entry.materialIds[i] == iconId) {
                           entry.materialIcons[i] = image;
                        }
                     }
                  }

                  // Leaves the switch and reaches the same return as every other case.
                  break;
               }
               // Unknown types are ignored without reading.
               default:
                  return;
            }

            return;
         } catch (Exception e) {
            // Exceptions end the packet with no message.
            return;
         }
      }
   }

   /**
    * Must be called before any packet or callback that uses the Channel.
    */
   public final void setChannel(Channel channel) {
      this.channel = channel;
   }

   /**
    * Drops the singleton and resets shared state; waitLock becomes null until cinitclone runs
    * again.
    */
   public static void clears() {
      instance = null;
      roundActive = false;
      waitLock = null;
   }
}
