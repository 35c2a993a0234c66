package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shop, equipment and reward jobs against the game server stand-in, each from the main menu
 * as a user drives it, then the rules they rest on. One account goes through them in order: what
 * one job buys, the next one uses.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopJobsTest {
    /**
     * Two fixed ports, one for the game connection and one for HTTP.
     */
    private static final int HTTP_PORT = 8944, GAME_PORT = 8945;
    private static Object server;

    @BeforeClass
    public static void startServerAndLogIn() throws Exception {
        server = Client.startWithServer(GAME_PORT, HTTP_PORT);
        // This name must match the key that account() reads from the server's accounts.
        Client.registerAndLogIn("shopper", "pw");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The server is held as an Object, so stop is called by reflection.
        server.getClass().getMethod("stop").invoke(server);
    }

    /** Each job starts on the main menu's top rows, whatever the last one left open. */
    @Before
    public void backToMainMenu() throws Exception {
        set("app.ui.coreLG.GameCanvas", "popup", null);
        set(Client.get("app.ui.coreLG.GameCanvas", "scrollList"), "active", false);
        // Opening at row 0 of level 0 and then calling onShow lets menu() always count rows from
        // the top.
        Object menu = Client.get("app.ui.MainMenuScreen", "instance");
        Client.call(menu, "open", 0, 0);
        // inAction is cleared after onShow so that the menu takes keys again.
        Client.call(menu, "onShow");
        set(menu, "inAction", false);
    }

    // The jobs.

    @Test
    public void a_equipmentShopBuysAnItem() throws Exception {
        menu(5, 3);
        assertTrue(Client.waitForScene("app.ui.GameScene", 5000));
        Object item = Client.get(Client.scene(), "selectedItem");
        int price = num(item, "price"), coins = coins();
        // Menu: pay in xu, then yes
        listKey(-5);
        pick(0);
        // The confirm popup names the price before any money moves.
        assertTrue(until(popupWith(String.valueOf(price))));
        // the stand-in's answer takes the place of the wait dialog
        press(-5, popupWith("Bought "));
        assertTrue(until(coinsAre(coins - price)));
        // The server's balance must agree with the client's.
        assertEquals(coins - price, num(account(), "xu"));
        // A bought item is listed under its name plus " 1". Test b equips it as "Gun 1-2 1".
        assertTrue(indexOf(Client.get("app.ui.EquipMenu", "allEquips"), Client.get(item, "name") + " 1") >= 0);
    }

    @Test
    public void b_equipmentEquipsShowsDetailsAndSavesTheLoadout() throws Exception {
        final Object screen = openEquipment();
        // details of the worn gun
        press(-5, popupWith((String) Client.get(screen, "descText")));
        press(-5, popupWith(null));
        // the gun bought in the shop: equip, then leave through Menu, Back and yes to saving
        pressUntil(-4, screen, "selectedIndex", indexOf(Client.get(screen, "equips"), "Gun 1-2 1"));
        // Equipping with right soft puts this key into slot 0 of equippedIds.
        final int key = num(Client.call(screen, "getSelected"), "key");
        press(-7, new Callable<Boolean>() {
            public Boolean call() {
                return ((int[]) Client.get(screen, "equippedIds"))[0] == key;
            }
        });
        listKey(-6);
        pick(2);
        assertTrue(until(popupWith(text("unsavedChangesPrompt"))));
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return Client.isScene("app.ui.MainMenuScreen");
            }
        });
        // Saving on the way out sent the loadout, so the server's first worn slot holds the same
        // key.
        assertEquals(key, ((int[][]) Client.get(account(), "worn"))[0][0]);
    }

    @Test
    public void c_equipmentRenewsAnExpiredItem() throws Exception {
        // the days of the worn hat of a new account have run out
        Object hat = ((List) Client.get(account(), "equips")).get(1);
        int coins = coins();
        Object screen = openEquipment();
        pressUntil(-4, screen, "selectedIndex", 1);
        assertEquals(0, num(Client.call(screen, "getSelected"), "expireDays"));
        // Menu offers to renew an expired item first
        listKey(-6);
        pick(0);
        // Renewing costs 250 and sets 30 days, both on the screen and on the server.
        assertTrue(until(coinsAre(coins - 250)));
        assertEquals(30, num(Client.call(screen, "getSelected"), "expireDays"));
        assertEquals(30, num(hat, "expire"));
    }

    @Test
    public void d_bagSellsAnItemForHalfItsPrice() throws Exception {
        final Object bag = openBag();
        // the gun no longer worn: select it, then Menu, Apply and yes
        final Object gun = select(bag, "Gun 1-1");
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(gun, "selected"));
            }
        });
        listKey(-5);
        pick(0);
        // At half its price, the prompt offers 250 xu.
        assertTrue(until(popupWith("250 xu?")));
        // Read after the prompt, so that only the sale itself changes the balance.
        int coins = coins();
        press(-5, popupWith("Sold 1 item"));
        assertTrue(until(coinsAre(coins + 250)));
        assertEquals(-1, indexOf(Client.get("app.ui.EquipMenu", "allEquips"), "Gun 1-1"));
    }

    @Test
    public void e_bagCombinesMaterials() throws Exception {
        final Object bag = openBag();
        // five iron (quantity 1, then 5), Back leaves the quantity, then Menu, Apply and yes
        Object iron = select(bag, "Iron");
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(bag, "quantityMode"));
            }
        });
        // Five are chosen, but one Steel takes 3 Iron, so only 3 are used (5 / 3 = 1 Steel).
        pressUntil(-4, bag, "quantity", 5);
        press(-7, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(bag, "quantityMode"));
            }
        });
        listKey(-5);
        pick(0);
        assertTrue(until(popupWith("Make 1 Steel from 3 Iron?")));
        press(-5, popupWith(null));
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return indexOf(Client.get("app.ui.EquipMenu", "allEquips"), "Steel") >= 0;
            }
        }));
        // The stock that is left after 3 Iron were given up.
        assertEquals(6, num(iron, "amount"));
    }

    @Test
    public void f_formulaOfASpecialMaterialCraftsAnItem() throws Exception {
        Object bag = openBag();
        // Menu, Details of the crystal: its formula
        select(bag, "Special crystal");
        listKey(-5);
        pick(1);
        assertTrue(Client.waitForScene("app.ui.ItemListScreen", 10000));
        Object formula = Client.scene();
        assertEquals(5, ((Vector) Client.get(formula, "items")).size());
        // the gun was sold: its row is not finished and has no claim; the hat's row makes it
        assertNull(Client.get(formula, "centerCommand"));
        pressUntil(-4, formula, "selected", 1);
        press(-5, popupWith("Made Hat 1-2"));
        press(-5, popupWith(null));
        assertTrue(Client.waitForScene("app.ui.ItemMenu", 5000));
        assertTrue(indexOf(Client.get("app.ui.EquipMenu", "allEquips"), "Hat 1-2 1") >= 0);
        // Making the hat used up the crystal.
        assertEquals(-1, indexOf(Client.get("app.ui.EquipMenu", "allEquips"), "Special crystal"));
    }

    @Test
    public void g_battleItemShopBuysItems() throws Exception {
        menu(0, 4);
        assertTrue(Client.waitForScene("app.ui.ShopScreen", 5000));
        final Object shop = Client.scene();
        Object item = Client.call("app.ui.ShopScreen", "getItem", 2);
        int coins = coins();
        // item 2: Buy opens the quantity, right makes it 2, Buy again, pay in xu
        pressUntil(-4, Client.get("app.ui.ShopScreen", "itemGrid"), "selected", 2);
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(shop, "confirming"));
            }
        });
        pressUntil(-4, "app.ui.ShopScreen", "quantity", 2);
        listKey(-6);
        pick(0);
        // The price of one unit is held in the item's posX, so two units cost twice that.
        assertTrue(until(coinsAre(coins - 2 * num(item, "posX"))));
        // On the client, the item's level field holds the count owned. On the server the count is
        // items[2].
        assertEquals(2, num(item, "level"));
        assertEquals(2, ((int[]) Client.get(account(), "items"))[2]);
    }

    @Test
    public void h_characterShopBuysThenChoosesACharacter() throws Exception {
        menu(0, 2);
        assertTrue(Client.waitForScene("app.ui.UpgradeScreen", 5000));
        pressUntil(-4, "app.ui.UpgradeScreen", "selectedIndex", 6);
        // The cost is read before buying, from the screen's own table.
        int coins = coins(), cost = ((int[]) Client.get("app.ui.UpgradeScreen", "costs"))[6];
        // card 6 is for sale: pay in xu, yes
        listKey(-6);
        pick(0);
        assertTrue(until(popupWith(text("confirmPrefix"))));
        press(-5, coinsAre(coins - cost));
        assertTrue(until(popupWith(null)));
        // Buying sets the card's locked entry to 1 and marks the card owned on the server.
        assertEquals(1, ((byte[]) Client.get("app.ui.UpgradeScreen", "locked"))[6]);
        assertTrue(((boolean[]) Client.get(account(), "owned"))[6]);
        // now owned: the same key chooses it
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return num(player(), "kind") == 6;
            }
        });
        assertEquals(6, num(account(), "character"));
    }

    @Test
    public void i_luckyWheelSpinsWithEitherCurrencyAndAddsThePrize() throws Exception {
        menu(0, 6);
        assertTrue(Client.waitForScene("app.ui.LuckyWheel", 5000));
        // The first spin costs 1000 xu. The second costs 1 luong and no xu.
        spin(1000, 0);
        // the price key: 1 luong
        listKey(-5);
        pick(1);
        spin(0, 1);
    }

    @Test
    public void j_questRewardIsClaimed() throws Exception {
        // the player has played a battle: the first quest is done
        set(account(), "battles", 1);
        menu(0, 3);
        assertTrue(Client.waitForScene("app.ui.QuestListScreen", 5000));
        final Object quests = Client.scene();
        assertEquals(3, ((Vector) Client.get(quests, "quests")).size());
        int coins = coins();
        // Claiming it pays 500 and drops it from the list, so 3 rows become 2.
        press(-5, coinsAre(coins + 500));
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return ((Vector) Client.get(quests, "quests")).size() == 2;
            }
        }));
    }

    @Test
    public void k_achievementsShowThePlayersRecord() throws Exception {
        menu(5, 4);
        assertTrue(Client.waitForScene("app.ui.AchievementScreen", 5000));
        Object card = Client.scene();
        // The card shows the client's coins and gems and the server's battles and wins.
        assertEquals(coins(), num(card, "score"));
        assertEquals(num(player(), "gems"), num(card, "bonus"));
        assertEquals(num(account(), "battles"), num(card, "total"));
        assertEquals(num(account(), "wins"), num(card, "wins"));
        assertTrue(Client.keyUntil(-7, new Callable<Boolean>() {
            public Boolean call() {
                return Client.isScene("app.ui.MainMenuScreen");
            }
        }));
    }

    @Test
    public void l_abilityPointsAreSpent() throws Exception {
        // two points from a level gained
        set(account(), "points", 2);
        Object screen = openAbilities();
        // Right moves points into the first ability until the player has none left.
        pressUntil(-4, "app.ui.coreLG.TerrainMidlet", "player", "levelPoints", 0);
        assertEquals(2, ((int[]) Client.get(screen, "entries"))[0]);
        // OK, then yes
        press(-6, popupWith(text("confirmText")));
        press(-5, popupWith(null));
        assertTrue(until(new Callable<Boolean>() {
            public Boolean call() {
                return ((short[]) Client.get(account(), "abilities"))[0] == 2;
            }
        }));
        // Confirming spends the points on the server too.
        assertEquals(0, num(account(), "points"));
    }

    @Test
    public void m_specialShopSellsAMaterial() throws Exception {
        // the operator opens the special shop (the server sends its list on its own)
        server.getClass().getMethod("push", String.class).invoke(server, "shop");
        assertTrue(Client.waitForScene("app.ui.ItemGridScreen", 5000));
        Object iron = ((Vector) Client.get("app.ui.EquipMenu", "allEquips")).get(indexOf(Client.get("app.ui.EquipMenu", "allEquips"), "Iron"));
        int amount = num(iron, "amount"), coins = coins();
        // Menu: pay in gold, yes
        listKey(-6);
        pick(0);
        assertTrue(until(popupWith("200")));
        press(-5, popupWith(text("requestSentMessage")));
        assertTrue(until(coinsAre(coins - 200)));
        // One Iron for 200 gold.
        assertEquals(amount + 1, num(iron, "amount"));
    }

    // The rules.

    @Test
    public void r1_tooLittleMoneyShowsTheClientsMessage() throws Exception {
        menu(0, 4);
        assertTrue(Client.waitForScene("app.ui.ShopScreen", 5000));
        final Object shop = Client.scene();
        int coins = coins();
        // the dearest item, eleven of it
        pressUntil(-3, Client.get("app.ui.ShopScreen", "itemGrid"), "selected", 35);
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(shop, "confirming"));
            }
        });
        pressUntil(-4, "app.ui.ShopScreen", "quantity", 11);
        listKey(-6);
        pick(0);
        assertTrue(until(popupWith(text("notEnoughMoney"))));
        // A refused purchase changes neither balance.
        assertEquals(coins, coins());
        assertEquals(coins, num(account(), "xu"));
    }

    @Test
    public void r2_abilityPointsGoNoFurtherThanThePointsHeld() throws Exception {
        set(account(), "points", 1);
        Object screen = openAbilities();
        pressUntil(-4, "app.ui.coreLG.TerrainMidlet", "player", "levelPoints", 0);
        // The three extra presses find no point left to spend.
        for (int i = 0; i < 3; i++) {
            Client.key(-4);
        }
        assertEquals(1, ((int[]) Client.get(screen, "entries"))[0]);
        assertEquals(0, num(player(), "levelPoints"));
    }

    @Test
    public void r3_aQuestNotDoneOffersNoClaim() throws Exception {
        menu(0, 3);
        assertTrue(Client.waitForScene("app.ui.QuestListScreen", 5000));
        Object quests = Client.scene();
        // The quest now selected is not done, so the select key has no command.
        assertEquals(false, Client.get(Client.call(quests, "getSelectedQuest"), "completed"));
        assertNull(Client.get(quests, "centerCommand"));
        int coins = num(account(), "xu");
        Client.key(-5);
        // Gives any popup time to appear before checking that there is none.
        Thread.sleep(500);
        assertNull(popup());
        assertEquals(coins, num(account(), "xu"));
    }

    /**
     * Holds the pointer on the wheel to charge it, lets go, and waits for the prize shown; it is
     * added on the stand-in and on the client.
     */
    private static void spin(int xu, int luong) throws Exception {
        final Object account = account();
        // The expected balances once the spin is paid, with the prices taken off first.
        final int coins = num(account, "xu") - xu, gems = num(account, "luong") - luong, exp = num(account, "exp");
        // A copy, so that later checks compare against the counts from before the spin.
        int[] items = ((int[]) Client.get(account, "items")).clone();
        Object canvas = Client.get("app.ui.coreLG.GameCanvas", "instance");
        // Holding for 1.5 s charges the wheel. Both events hit the same point.
        Client.call(canvas, "pointerPressed", 120, 150);
        Thread.sleep(1500);
        Client.call(canvas, "pointerReleased", 120, 150);
        Object wheel = Client.scene();
        // An empty part matches any popup, and the spin may take up to 30 s.
        assertTrue(Client.waitFor(popupWith(""), 30000));
        Object prize = ((Vector) Client.get(wheel, "prizes")).get(num(wheel, "prizeIndex"));
        assertEquals(Client.get(prize, "description"), popup());
        final int type = num(prize, "type"), amount = num(prize, "amount");
        final int slot = num(prize, "slot");
        // Type 1 prizes add xu, type 2 add exp, and type 0 add items at the slot, capped at 99 (97
        // + 5 gives 99). No prize here adds luong.
        assertEquals(coins + (type == 1 ? amount : 0), num(account, "xu"));
        assertEquals(gems, num(account, "luong"));
        assertEquals(exp + (type == 2 ? amount : 0), num(account, "exp"));
        assertEquals(type == 0 ? Math.min(99, items[slot] + amount) : items[slot], ((int[]) Client.get(account, "items"))[slot]);
        // The client's coins, gems and shop count must catch up with the server's.
        assertTrue("the client's balance and items: " + coins() + " " + num(player(), "gems") + " " + popup(), until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return coins() == num(account, "xu") && num(player(), "gems") == num(account, "luong")
                        && (type != 0 || num(Client.call("app.ui.ShopScreen", "getItem", slot), "level") == ((int[]) Client.get(account, "items"))[slot]);
            }
        }));
        // Closes the prize popup.
        press(-5, popupWith(null));
    }

    /** Profile, the player's record: the ability points. */
    private static Object openAbilities() throws Exception {
        menu(5, 1);
        assertTrue(Client.waitForScene("app.ui.GameState", 5000));
        return Client.scene();
    }

    // Helpers: the account on the stand-in, the main menu, the equipment screen and its bag.

    private static Object account() {
        // The account of the user logged in by startServerAndLogIn, read from the server's game
        // state.
        return ((Map) Client.get(Client.get(server, "game"), "accounts")).get("shopper");
    }

    private static Object player() {
        return Client.get("app.ui.coreLG.TerrainMidlet", "player");
    }

    private static int coins() {
        return num(player(), "coins");
    }

    private static Callable<Boolean> coinsAre(final int value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return coins() == value;
            }
        };
    }

    /** Row sub of the main menu's top row top: down to each, then the select key. */
    private static void menu(int top, int sub) throws Exception {
        final Object menu = Client.get("app.ui.MainMenuScreen", "instance");
        Callable<Boolean> settled = new Callable<Boolean>() {
            public Boolean call() {
                // Rows are counted only once the menu neither scrolls in nor slides, at the top
                // level and again at the second.
                return Boolean.FALSE.equals(Client.get(menu, "scrollingIn")) && Boolean.FALSE.equals(Client.get(menu, "sliding"));
            }
        };
        assertTrue(until(settled));
        pressUntil(-2, menu, "selectedIndex", top);
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                // menuScreen 1 is the second level, reached with left soft.
                return num("app.ui.MainMenuScreen", "menuScreen") == 1;
            }
        });
        assertTrue(until(settled));
        pressUntil(-2, menu, "selectedIndex", sub);
        // the menu slides out, then the row's action takes over
        press(-6, new Callable<Boolean>() {
            public Boolean call() {
                // Done when the row's action starts, or when it has already replaced the scene.
                return Boolean.TRUE.equals(Client.get(menu, "inAction")) || !Client.isScene("app.ui.MainMenuScreen");
            }
        });
    }

    /** Profile, Inventory: the equipment screen. */
    private static Object openEquipment() throws Exception {
        menu(5, 2);
        assertTrue(Client.waitForScene("app.ui.EquipMenu", 5000));
        assertTrue(until(popupWith(null)));
        return Client.scene();
    }

    /** The equipment screen's Menu, Items: the bag. */
    private static Object openBag() throws Exception {
        openEquipment();
        listKey(-6);
        pick(1);
        assertTrue(Client.waitForScene("app.ui.ItemMenu", 5000));
        return Client.scene();
    }

    /** Moves the bag's cursor onto the named item and returns it. */
    private static Object select(Object bag, String name) throws Exception {
        int index = indexOf(Client.get("app.ui.EquipMenu", "allEquips"), name);
        pressUntil(-4, bag, "selectedIndex", index);
        return Client.call(bag, "getSelected");
    }

    /** Presses a key until the number field reaches the value (a press can miss a frame). */
    private static void pressUntil(int key, Object owner, String field, int value) throws Exception {
        // At most 40 presses. The assert then names the field that never reached the value.
        for (int i = 0; i < 40 && num(owner, field) != value; i++) {
            Client.key(key);
        }
        assertEquals(field, value, num(owner, field));
    }

    /** The same, for a field of an object held in a field. */
    private static void pressUntil(int key, Object owner, String holder, String field, int value) throws Exception {
        for (int i = 0; i < 40 && num(Client.get(owner, holder), field) != value; i++) {
            Client.key(key);
        }
        assertEquals(field, value, num(Client.get(owner, holder), field));
    }

    /** Presses a key until what it does is seen. */
    private static void press(int key, Callable<Boolean> done) throws Exception {
        assertTrue(Client.keyUntil(key, done));
    }

    /** Presses a key that opens a scroll list. */
    private static void listKey(int key) throws Exception {
        final Object list = Client.get("app.ui.coreLG.GameCanvas", "scrollList");
        press(key, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(Client.get(list, "active"));
            }
        });
    }

    /** Entry n of the open scroll list. */
    private static void pick(int n) throws Exception {
        final Object list = Client.get("app.ui.coreLG.GameCanvas", "scrollList");
        // Rows are counted from the top, and the select key closes the list.
        pressUntil(-2, list, "selected", n);
        press(-5, new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(Client.get(list, "active"));
            }
        });
    }

    private static int indexOf(Object items, String name) {
        Vector v = (Vector) items;
        for (int i = 0; i < v.size(); i++) {
            if (name.equals(Client.get(v.get(i), "name"))) {
                return i;
            }
        }
        // -1 when no item has exactly that name. The first match wins.
        return -1;
    }

    /** The text of the open popup, or null. */
    private static String popup() {
        Object popup = Client.get("app.ui.coreLG.GameCanvas", "popup");
        // The lines are joined with spaces, so a text can match across a line break.
        return popup == null ? null : String.join(" ", (String[]) Client.get(popup, "lines"));
    }

    /** A popup holding that text (null: no popup). */
    private static Callable<Boolean> popupWith(final String part) {
        return new Callable<Boolean>() {
            public Boolean call() {
                String text = popup();
                // null asks for no popup at all. Any other part must be contained in the popup's
                // text.
                return part == null ? text == null : text != null && text.contains(part);
            }
        };
    }

    private static boolean until(Callable<Boolean> condition) throws Exception {
        // Ten seconds for each wait.
        return Client.waitFor(condition, 10000);
    }

    private static String text(String accessor) throws Exception {
        return (String) Client.call("app.ui.Strings", accessor);
    }

    private static int num(Object owner, String field) {
        return ((Number) Client.get(owner, field)).intValue();
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Class c = owner instanceof String ? Client.type((String) owner) : owner.getClass();
        // Walks up from the owner's class until one declares the field. A class name given as
        // owner sets a static field. If no class declares the field, getSuperclass reaches null
        // and the loop throws.
        for (;; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // A static field takes null as its target.
                f.set(owner instanceof String ? null : owner, value);
                return;
            } catch (NoSuchFieldException e) {
                // a field of the superclass
            }
        }
    }
}
