package app.ui;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Singleton that sends every client request. Each method is one request: it builds a Packet with
 * the request's own type code, writes its arguments in order and hands it to Session.
 *
 * Fields go big-endian as java.io.DataOutput writes them: byte 1 byte, short 2, int 4, boolean 1,
 * String writeUTF (u16 length + modified UTF-8), an array as a byte count then each element
 * (int[] 4 bytes each, byte[] 1 byte each), a null array as count 0. The code of each request is
 * the first argument of post below; after "->" stands the reply type ServerMessageHandler reads
 * for it. Where a request's answer is a reply type, the request uses that same code.
 *
 * Login: connect, sendInit... login -> 3; the client then syncs: request(2, 1, 3, 4, 5 in turn,
 * version) -> 90 with that id each, then loadImage(i) -> 120 for each of the images 90/4 counts;
 * image 9 ends the login with request(6, 0). The server also sends on its own: 88 and 64 (before
 * any 6), 12, 14, 16, 19 and 71 in a board, 20, 25, 24, 21, 22, 51 and 50 in a battle, 9 chat,
 * 4 and 10 texts.
 */
public final class Analytics {

    private static Analytics instance;

    static {
        Static.regClass(36);
        cinitclone();
    }

    /**
     * Created on first use. After clears() the next call builds a fresh instance.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * The packet body is the fields in argument order with no separators, so the reader must know
     * each request's layout.
     */
    private static void post(int type, Object... fields) {
        // The cast keeps the low 8 bits, so -16 goes out as 0xF0. Every code used here lies in
        // -128..127.
        Packet packet = new Packet((byte) type);
        DataOutputStream out = packet.getOutput();
        try {
            for (int i = 0; i < fields.length; i++) {
                // The Java type of each argument picks its width, so callers cast literals:
                // select(5) sends 4 bytes, request((byte) 1, v) sends 1 + 4.
                Object f = fields[i];
                if (f instanceof Byte) {
                    out.writeByte(((Byte) f).byteValue());
                } else if (f instanceof Short) {
                    out.writeShort(((Short) f).shortValue());
                } else if (f instanceof Integer) {
                    out.writeInt(((Integer) f).intValue());
                } else if (f instanceof Boolean) {
                    out.writeBoolean(((Boolean) f).booleanValue());
                } else if (f instanceof String) {
                    // A string over 65535 encoded bytes makes writeUTF throw. The catch below
                    // swallows it, and the fields written so far are still sent.
                    out.writeUTF((String) f);
                } else if (f instanceof int[]) {
                    int[] a = (int[]) f;
                    // Only the low 8 bits of the length go out, so arrays must hold at most 255
                    // elements. At 256 the count reads 0 while all 256 ints still follow.
                    out.writeByte(a.length);
                    for (int j = 0; j < a.length; j++) {
                        out.writeInt(a[j]);
                    }
                } else if (f instanceof byte[]) {
                    out.writeByte(((byte[]) f).length);
                    out.write((byte[]) f);
                } else {
                    // A null of any type, and any type not listed above, becomes a single zero
                    // byte. For a null array that matches an empty count.
                    out.writeByte(0);
                }
            }
        } catch (IOException e) {
        }
        // Reached even after an IOException, so a packet cut short by a failed write is still
        // sent.
        Session.getInstance().send(packet);
    }

    // Login and account. Registration: reg, then login(user, pass) -> 4 or 10 (text).

    public void sendInit() {
        post(0);
    }

    public void selectServer(int serverIndex) {
        post(1, serverIndex);
    }

    public void sendAgentInfo(String agent) {
        post(2, agent);
    }

    /** -> 3 (logged in) or 4 (the reason). */
    public void login(String user, String pass, String version) {
        post(3, user, pass, version);
    }

    public void requestServerList() {
        post(13);
    }

    public void reg(String user, String pass) {
        post(15, user, pass);
    }

    public void login(String user, String pass) {
        // Same name as the three-argument login but code 18, not 3. The overload is picked by the
        // number of arguments.
        post(18, user, pass);
    }

    public void updateAccount(String oldValue, String newValue) {
        post(23, oldValue, newValue);
    }

    public void changeName(String name) {
        post(28, name);
    }

    public void reset() {
        post(30);
    }

    public void select(int value) {
        post(31, value);
    }

    /** Data sync: -> 90 with the same id (1..5). Id 6 ends the sync. */
    public void request(byte id, int version) {
        // Body is 5 bytes: the id as 1 byte, the version as 4.
        post(90, id, version);
    }

    /** -> 120 (big image i). */
    public void loadImage(byte index) {
        post(120, index);
    }

    /** Icon of a target list (0..4): -> 126 with the same target, id and index. */
    public void request(byte target, byte id, byte index) {
        post(126, target, id, index);
    }

    /** Clan icon: -> 115. */
    public void fetch(short clanId) {
        post(115, clanId);
    }

    // Rooms and the lobby.

    /** Room list of a mode: -> 88 (titles, once) and 6. */
    public void findMatch(byte mode) {
        post(6, mode);
    }

    /** The room list again: -> 6. */
    public void cancel() {
        post(35);
    }

    /** Sent after each room list. */
    public void refresh() {
        // A negative code, sent as 0xF0 by the byte cast in post.
        post(-16);
    }

    /** Boards of a room: -> 7. */
    public void requestItem(byte roomNo) {
        post(7, roomNo);
    }

    /** Join a board: -> 76, 8 (seats), then 12/14/16/19/71/75 while in it. */
    public void requestItem(byte roomNo, byte boardId, String password) {
        post(8, roomNo, boardId, password);
    }

    public void joinRoom(byte roomNo, String password) {
        post(37, roomNo, password);
    }

    public void requestQuickBattle() {
        post(38);
    }

    public void requestTraining() {
        post(39);
    }

    public void setRoomName(String name) {
        post(40, name);
    }

    /** The bet: -> 19. */
    public void setMaxPlayers(int bet) {
        post(19, bet);
    }

    public void setTeamSize(int size) {
        post(41, size);
    }

    /** -> 75. */
    public void selectLevel(byte mapIndex) {
        post(75, mapIndex);
    }

    /** Change seat: -> 71. */
    public void selectSlot(int seat) {
        post(71, seat);
    }

    /** -> 11 to all. */
    public void kickPlayer(int seat) {
        post(11, seat);
    }

    public void banPlayer(int seat) {
        post(42, seat);
    }

    /** -> 9 to the others. */
    public void sendChat(String text) {
        post(9, text);
    }

    /** The 8 items brought into battle (also the answer to 94). */
    public void sendItems(int[] items) {
        // Eight items give 1 count byte plus 8 * 4 = 33 bytes.
        post(94, items);
    }

    /** Ready on/off: -> 16 to all. */
    public void sendPurchase(boolean ready) {
        post(16, ready);
    }

    /** Owner starts: -> 20, 25, 24. */
    public void startBattle() {
        post(20);
    }

    /** Leave the board (back to its room list). */
    public void toggleReady() {
        post(43);
    }

    /** (true, -1): -> 78 (invite list); (false, id): invites that player (-> 78 to them). */
    public void sendInvite(boolean list, int playerId) {
        post(78, list, playerId);
    }

    public void leaveGame() {
        post(44);
    }

    public void retreat() {
        post(49);
    }

    public void flushStorage() {
        post(54);
    }

    // Battle.

    /** -> 21 to the others. */
    public void sendMove(short x, short y) {
        post(21, x, y);
    }

    /** -> 22 to all (the server computes the paths), then 51, 25, 24. */
    public void sendShot(byte bullet, short x, short y, short angle, byte force, byte force2, byte count) {
        // Body is 1 + 2 + 2 + 2 + 1 + 1 + 1 = 10 bytes.
        post(22, bullet, x, y, angle, force, force2, count);
    }

    /** -> 84 to all. */
    public void sendShotAsObserver(byte bullet, short x, short y, short angle, byte force, byte force2, byte count) {
        post(84, bullet, x, y, angle, force, force2, count);
    }

    /** -> 26 to all. */
    public void sendUseItem(byte itemId) {
        post(26, itemId);
    }

    /** -> 53 to the others. */
    public void sendPosition(short x, short y) {
        post(53, x, y);
    }

    public void sendFallOut(short x, short y) {
        post(55, x, y);
    }

    public void sendStatus(byte status) {
        post(56, status);
    }

    /** Each client when its shot's bullets are done; then -> 25, 24. */
    public void sendExplosions(byte count, int[] x, int[] y) {
        // count is sent apart from the array lengths. Three points give 1 + (1 + 12) + (1 + 12) =
        // 27 bytes.
        post(57, count, x, y);
    }

    /** Turn time ran out. */
    public void send() {
        post(58);
    }

    public void useItem(byte itemId) {
        post(60, itemId);
    }

    public void sendLeave(byte kind) {
        post(61, kind);
    }

    public void sendQuit() {
        post(62);
    }

    /** Map images loaded. */
    public void reportStatus(byte status) {
        post(65, status);
    }

    public void sendCode(byte code) {
        post(66, code);
    }

    /** -> -17. */
    public void sendGiftChoice(byte index) {
        post(-17, index);
    }

    // Friends, ranking, clans, inbox.

    /** -> 29. */
    public void requestFriends(int page) {
        post(29, page);
    }

    /** -> 29. */
    public void requestList() {
        post(67);
    }

    /** -> 29. */
    public void requestFriends(byte kind, byte a, byte b) {
        post(70, kind, a, b);
    }

    /** Search by name: -> 36. */
    public void addFriend(String name) {
        post(36, name);
    }

    /** Add friend: -> 32. */
    public void sendInvite(int playerId) {
        post(32, playerId);
    }

    /** Delete an inbox message of that sender. */
    public void deleteItem(int senderId) {
        post(77, senderId);
    }

    /** -> -14. */
    public void requestRanking(byte kind, int page) {
        post(-14, kind, page);
    }

    /** -> -14. */
    public void requestRanking(byte kind, byte a, byte b, byte c) {
        post(68, kind, a, b, c);
    }

    public void requestList(byte kind, int page) {
        post(-15, kind, page);
    }

    /** -> 34. */
    public void requestPlayerInfo(int playerId) {
        post(34, playerId);
    }

    /** -> 116. */
    public void requestGroupList() {
        post(116);
    }

    /** -> 117. */
    public void requestUserInfo(int userId) {
        post(117, userId);
    }

    /** -> 118. */
    public void requestGroupMembers(byte page, short clanId) {
        post(118, page, clanId);
    }

    /** Private message: -> 5 or 123 to that player. */
    public void sendMessage(int playerId, String text) {
        post(73, playerId, text);
    }

    /** Remove friend: -> 33. */
    public void sendGift(int playerId) {
        post(33, playerId);
    }

    /** Reply to an inbox message: -> 5 or 123 to its sender. */
    public void renameItem(int senderId, String text) {
        post(79, senderId, text);
    }

    /** Card top-up or gift code (card " giftcode"): -> 10 (text). */
    public void redeemCard(String card, String code1, String code2) {
        post(81, card, code1, code2);
    }

    /** -> -23. */
    public void requestMissions() {
        post(-23);
    }

    public void claimQuest(byte kind, byte questId) {
        post(82, kind, questId);
    }

    // Shop, equipment, crafting.

    /** Crafting formula of an item: -> -18. */
    public void sendSpecialRequest(byte id, byte kind, byte index) {
        post(-18, id, kind, index);
    }

    /** Craft from a formula: -> -18 (0, text). */
    public void claimReward(byte formulaId, byte kind, byte index) {
        post(85, formulaId, kind, index);
    }

    /** -> 72, 105. */
    public void buyItem(byte currency, byte kind, byte amount) {
        post(72, currency, kind, amount);
    }

    public void sendTrade(byte kind, byte currency, byte id, byte amount) {
        post(98, kind, currency, id, amount);
    }

    /** -> 104. */
    public void sendEquipRequest(byte action, int[] keys, short itemId, byte flag) {
        // keys goes as a length byte plus 4 bytes each, between the action byte and the 2-byte
        // itemId.
        post(104, action, keys, itemId, flag);
    }

    /** -> 27. */
    public void sendItemRequest(byte action, byte count, int[] keys, byte[] counts) {
        // keys and counts each carry their own length byte, written after the separate count
        // field.
        post(27, action, count, keys, counts);
    }

    /** -> 102. */
    public void sendUse(byte action, int key) {
        post(102, action, key);
    }

    /** -> 102. */
    public void sendEquippedIds(int[] keys) {
        post(111, keys);
    }

    public void sendRenew(byte kind, int key) {
        post(114, kind, key);
    }

    /** Buy a character: -> 74. */
    public void upgradeStat(byte index, byte currency) {
        post(74, index, currency);
    }

    /** Choose an owned character. */
    public void resetStats(byte index) {
        post(127, index);
    }

    /** -> 110. */
    public void useLuckyWheel(byte kind) {
        post(110, kind);
    }

    /** -> 99. */
    public void requestProfile() {
        post(99);
    }

    /** -> 101. */
    public void requestInventory(byte kind) {
        post(101, kind);
    }

    /** -> 103. */
    public void requestItems(byte kind, byte group) {
        post(103, kind, group);
    }

    /** Clan shop: buy from the -12 list. */
    public void sendLevelRequest(byte kind, byte currency, byte id) {
        post(-1, kind, currency, id);
    }

    /** Clan list page: -> 116. */
    public void requestPage(byte page) {
        post(-4, page);
    }

    /** Clan members: -> 118. */
    public void requestDetail(byte kind, short id) {
        post(-5, kind, id);
    }

    /** Clan detail: -> 117. */
    public void requestItemAction(short id) {
        post(-8, id);
    }

    /** Contribute xu (0) or luong (1) to the own clan: -> -22. */
    public void sendValue(byte kind, int value) {
        post(-9, kind, value);
    }

    /** The OK of a -25 message. */
    public void sendRequest(byte kind, int value) {
        post(-25, kind, value);
    }

    /** OK of an 86 prompt. */
    public void confirm(byte kind, String text) {
        post(86, kind, text);
    }

    /** Spend the 5 ability points: -> 99. */
    public void record(int[] entries) {
        post(-11, entries);
    }

    public void flush() {
        post(-13);
    }

    public static void cinitclone() {
    }

    /**
     * Only drops the instance. The next getInstance call creates a new one.
     */
    public static void clears() {
        instance = null;
    }
}
