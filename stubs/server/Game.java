/*
 * Part of the game server stand-in (not a rebuilt game server): see GameServer.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import server.GameServer.Conn;
import server.GameServer.Msg;

/**
 * The stand-in's state and its answer to each request. Every request runs under this object's
 * lock, one at a time; the request codes and fields are those of app.ui.Analytics, the replies are
 * laid out as app.ui.ServerMessageHandler reads them.
 */
final class Game {
    static final String[] GROUPS = {"Free", "1 vs 1", "2 vs 2", "3 vs 3", "4 vs 4"};
    static final int ROOMS_PER_GROUP = 2, BOARDS = 4;
    /** Quests: title, reward in xu, the count needed; progress is battles, wins or shots. */
    static final String[] QUESTS = {"Play a battle", "Win 3 battles", "Fire 10 shots"};
    static final int[] QUEST_REWARD = {500, 1500, 800};
    static final int[] QUEST_NEED = {1, 3, 10};
    static final String[] CLANS = {"Red Hawks", "Blue Sharks"};
    static final String[] RANKINGS = {"Cups", "Level", "Xu"};
    /** The clan shop: items bought with the clan's money (-1 for no price in that currency). */
    static final String[] CLAN_SHOP = {"Clan banner", "Clan shield"};
    static final int[][] CLAN_SHOP_PRICE = {{5000, -1}, {3000, 20}};

    private final Data data;
    private final int httpPort;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Set<Conn> conns = new HashSet<Conn>();
    private final Board[][] rooms = new Board[GROUPS.length * ROOMS_PER_GROUP][BOARDS];
    private final int[] clanXu = new int[CLANS.length + 1], clanLuong = new int[CLANS.length + 1];
    private final Random random = new Random();
    private final Timer timer = new Timer("game-timer", true);
    private final Account bot = new Account(1, "Bot", "");
    private int nextId = 1000;

    Game(Data data, int httpPort) {
        this.data = data;
        this.httpPort = httpPort;
        for (int r = 0; r < rooms.length; r++) {
            for (int b = 0; b < BOARDS; b++) {
                rooms[r][b] = new Board(r, b, r / ROOMS_PER_GROUP);
            }
        }
        bot.level = 5;
    }

    synchronized void connected(Conn c) {
        conns.add(c);
    }

    synchronized void disconnected(Conn c) {
        conns.remove(c);
        if (c.account != null) {
            try {
                leaveBoard(c);
            } catch (IOException e) {
            }
        }
    }

    synchronized void closeAll() {
        timer.cancel();
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Runs a task later under the lock (the stand-in's own moves, time limits). */
    void later(long ms, final Task task) {
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (Game.this) {
                    try {
                        task.run();
                    } catch (IOException e) {
                    }
                }
            }
        }, ms);
    }

    interface Task {
        void run() throws IOException;
    }

    synchronized void handle(Conn c, int type, DataInputStream in) throws IOException {
        Account a = c.account;
        switch (type) {
            case 0:
            case 30:
            case 31:
            case -16:
                // Connection start, tracking and list acknowledgements: nothing to answer.
                return;
            case 1:
                c.provider = in.readInt();
                return;
            case 2:
                c.agent = in.readUTF();
                return;
            case 13: {
                Msg m = new Msg(-26);
                m.writeUTF(c.agent);
                m.writeByte(Math.max(0, c.provider));
                c.send(m);
                return;
            }
            case 3:
                login(c, in.readUTF(), in.readUTF());
                return;
            case 15:
                register(c, in.readUTF(), in.readUTF(), false);
                return;
            case 18:
                register(c, in.readUTF(), in.readUTF(), true);
                return;
            case 90:
                sync(c, in.readByte(), in.readInt());
                return;
            default:
                break;
        }
        if (a == null) {
            text(c, 4, "Please log in first.");
            return;
        }
        Board board = boardOf(a);
        Battle battle = board != null ? board.battle : null;
        int seat = battle != null ? battle.seatOf(c) : -1;
        switch (type) {
            case 23: {
                String old = in.readUTF(), pass = in.readUTF();
                if (!a.pass.equals(old.toLowerCase())) {
                    text(c, 4, "The old password is wrong.");
                } else {
                    a.pass = pass.toLowerCase();
                }
                return;
            }
            case -17:
                pick(c, in.readByte());
                return;
            case 120: {
                byte i = in.readByte();
                Msg m = new Msg(120);
                m.writeByte(i);
                m.writeShort(data.sheet.length);
                m.write(data.sheet);
                c.send(m);
                return;
            }
            case 126: {
                byte target = in.readByte(), id = in.readByte(), index = in.readByte();
                byte[] png = target == 2 ? data.piece(id & 0xFF) : data.blank;
                if (png == null) {
                    return;
                }
                Msg m = new Msg(126);
                m.writeByte(target);
                m.writeByte(id);
                m.writeShort(png.length);
                m.write(png);
                if (target == 3 || target == 4) {
                    m.writeByte(index);
                }
                c.send(m);
                return;
            }
            case 115: {
                short clan = in.readShort();
                Msg m = new Msg(115);
                m.writeShort(clan);
                m.writeShort(data.blank.length);
                m.write(data.blank);
                c.send(m);
                return;
            }
            case 6:
                c.mode = in.readByte();
                roomList(c, c.mode);
                return;
            case 35:
                roomList(c, c.mode);
                return;
            case 7:
                boardList(c, in.readByte());
                return;
            case 8: {
                byte room = in.readByte(), no = in.readByte();
                String pass = in.readUTF();
                if (room < 0 || room >= rooms.length || no < 0 || no >= BOARDS) {
                    text(c, 4, "No such board.");
                } else {
                    join(c, rooms[room][no], pass);
                }
                return;
            }
            case 37: {
                byte room = in.readByte();
                in.readUTF();
                quickJoin(c, room, room + 1);
                return;
            }
            case 38:
                quickJoin(c, 0, rooms.length);
                return;
            case 39:
                training(c);
                return;
            case 43:
                leaveBoard(c);
                return;
            case 44:
            case 49: {
                int group = board != null ? board.group : -1;
                leaveBoard(c);
                roomList(c, (byte) group);
                return;
            }
            case 61:
            case 62: {
                // Out of the battle (61, also a training's observer) or quit: the main menu.
                leaveBoard(c);
                c.send(new Msg(83));
                return;
            }
            case 54:
                // Log out: the client goes back to its login screen when the connection ends.
                leaveBoard(c);
                c.account = null;
                c.close();
                return;
            case 9: {
                String text = in.readUTF();
                if (board != null) {
                    Msg m = new Msg(9);
                    m.writeInt(a.id);
                    m.writeUTF(text);
                    toBoard(board, m, a);
                }
                return;
            }
            case 32:
            case 33: {
                int id = in.readInt();
                Msg m = new Msg(type);
                Account other = byId(id);
                if (other == null || other == a) {
                    m.writeByte(1);
                } else {
                    if (type == 32) {
                        a.friends.add(id);
                    } else {
                        a.friends.remove(id);
                    }
                    m.writeByte(0);
                }
                c.send(m);
                return;
            }
            case 29:
                in.readInt();
                friends(c);
                return;
            case 67:
            case 70:
                friends(c);
                return;
            case 36: {
                String name = in.readUTF().toLowerCase();
                Msg m = new Msg(36);
                for (Account other : accounts.values()) {
                    if (other != a && other.name.contains(name)) {
                        m.writeInt(other.id);
                        m.writeUTF(other.name);
                    }
                }
                c.send(m);
                return;
            }
            case 73:
            case 79: {
                int id = in.readInt();
                String text = in.readUTF();
                Account to = byId(id);
                if (to == null) {
                    text(c, 4, "No such player.");
                } else {
                    Object[] msg = {a.id, a.name, text};
                    to.inbox.add(msg);
                    Conn online = online(to);
                    if (online != null) {
                        letter(online, msg);
                    }
                    text(c, 10, "Message sent to " + to.name + ".");
                }
                return;
            }
            case 77: {
                int from = in.readInt(), n = 0;
                for (int i = a.inbox.size() - 1; i >= 0; i--) {
                    if (((Integer) a.inbox.get(i)[0]) == from) {
                        a.inbox.remove(i);
                        n++;
                    }
                }
                text(c, 10, n + " message(s) deleted.");
                return;
            }
            case 68:
                rankingLabels(c);
                ranking(c, (byte) 0, 0);
                return;
            case -14:
            case -15:
                ranking(c, in.readByte(), in.readInt());
                return;
            case 34:
                playerInfo(c, in.readInt());
                return;
            case 99:
                profile(c);
                return;
            case -11: {
                int n = in.readByte(), spent = 0;
                int[] add = new int[5];
                for (int i = 0; i < n; i++) {
                    int v = in.readInt();
                    if (i < 5 && v > 0) {
                        add[i] = v;
                        spent += v;
                    }
                }
                if (spent > a.points) {
                    text(c, 4, "Not enough points.");
                } else {
                    for (int i = 0; i < 5; i++) {
                        a.abilities[i] += add[i];
                    }
                    a.points -= spent;
                }
                profile(c);
                return;
            }
            case 116:
                clans(c, 0);
                return;
            case -4:
                clans(c, in.readByte());
                return;
            case -8:
                clan(c, in.readShort());
                return;
            case 117: {
                Account other = byId(in.readInt());
                if (other == null || other.clanId == 0) {
                    text(c, 4, "Not in a clan.");
                } else {
                    clan(c, other.clanId);
                }
                return;
            }
            case -5: {
                byte page = in.readByte();
                clanMembers(c, page, in.readShort());
                return;
            }
            case 118: {
                byte page = in.readByte();
                clanMembers(c, page, in.readShort());
                return;
            }
            case -9: {
                byte kind = in.readByte();
                int value = in.readInt();
                if (a.clanId == 0) {
                    text(c, 4, "Not in a clan.");
                } else if (value <= 0 || (kind == 0 ? a.xu : a.luong) < value) {
                    text(c, 4, "Not enough money.");
                } else {
                    if (kind == 0) {
                        a.xu -= value;
                        clanXu[a.clanId] += value;
                    } else {
                        a.luong -= value;
                        clanLuong[a.clanId] += value;
                    }
                    Msg m = new Msg(-22);
                    m.writeInt(clanXu[a.clanId]);
                    m.writeInt(clanLuong[a.clanId]);
                    c.send(m);
                    balance(c);
                }
                return;
            }
            case 81: {
                // Card top-up or gift code: no payment is ever made here, so it is refused unless
                // a test has called GameServer.setPaid(true).
                boolean gift = in.readUTF().equals(" giftcode");
                if (!GameServer.paid) {
                    text(c, 10, "Top-up refused: the card was not paid.");
                } else {
                    if (gift) {
                        a.xu += 1000;
                    } else {
                        a.luong += 10;
                    }
                    text(c, 10, gift ? "Gift code used: 1000 xu." : "Card accepted: 10 luong.");
                    balance(c);
                }
                return;
            }
            case -1: {
                in.readByte();
                byte currency = in.readByte();
                int item = in.readByte();
                int price = item < 0 || item >= CLAN_SHOP.length ? -1 : CLAN_SHOP_PRICE[item][currency == 0 ? 0 : 1];
                int[] fund = currency == 0 ? clanXu : clanLuong;
                if (a.clanId == 0 || price < 0) {
                    text(c, 4, "Not for sale.");
                } else if (fund[a.clanId] < price) {
                    text(c, 4, "The clan has too little money.");
                } else {
                    fund[a.clanId] -= price;
                    text(c, 10, "Bought " + CLAN_SHOP[item] + " for the clan.");
                }
                return;
            }
            case -23:
                quests(c);
                return;
            case 82: {
                in.readByte();
                int q = in.readByte();
                if (q < 0 || q >= QUESTS.length || a.questClaimed[q] || questProgress(a, q) < QUEST_NEED[q]) {
                    text(c, 4, "This quest is not done.");
                } else {
                    a.questClaimed[q] = true;
                    a.xu += QUEST_REWARD[q];
                    balance(c);
                    quests(c);
                }
                return;
            }
            case -18:
                formulas(c, in.readByte());
                return;
            case 85: {
                byte formula = in.readByte();
                in.readByte();
                craft(c, formula, in.readByte());
                return;
            }
            case 27: {
                byte action = in.readByte();
                in.readByte();
                int[] ids = new int[in.readByte()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = in.readInt();
                }
                byte[] counts = new byte[in.readByte()];
                in.readFully(counts);
                combine(c, action, ids, counts);
                return;
            }
            case 98: {
                in.readByte();
                byte currency = in.readByte(), id = in.readByte(), amount = in.readByte();
                buyMaterial(c, currency, id, amount);
                return;
            }
            case 72:
                buyItem(c, in.readByte(), in.readByte(), in.readByte());
                return;
            case 103:
                equipShop(c);
                return;
            case 101:
                inventory(c, true);
                return;
            case 104: {
                byte action = in.readByte();
                int[] keys = new int[in.readByte()];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = in.readInt();
                }
                short itemId = in.readShort();
                byte currency = in.readByte();
                equipRequest(c, action, keys, itemId, currency);
                return;
            }
            case 111: {
                int[] keys = new int[in.readByte()];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = in.readInt();
                }
                wear(c, keys);
                return;
            }
            case 114: {
                in.readByte();
                renew(c, in.readInt());
                return;
            }
            case 74: {
                int ch = in.readByte() + 3;
                byte currency = in.readByte();
                int cost = currency == 0 ? Data.CHAR_COST[ch] * 1000 : Data.CHAR_COST2[ch];
                if (ch < 3 || ch > 9 || a.owned[ch]) {
                    text(c, 4, "Already yours.");
                } else if ((currency == 0 ? a.xu : a.luong) < cost) {
                    text(c, 4, "Not enough money.");
                } else {
                    if (currency == 0) {
                        a.xu -= cost;
                    } else {
                        a.luong -= cost;
                    }
                    a.own(ch);
                    Msg m = new Msg(74);
                    m.writeByte(ch - 3);
                    c.send(m);
                    balance(c);
                }
                return;
            }
            case 127: {
                int ch = in.readByte();
                if (ch >= 0 && ch < 10 && a.owned[ch]) {
                    a.character = ch;
                }
                Msg m = new Msg(69);
                m.writeInt(a.id);
                m.writeByte(a.character);
                c.send(m);
                return;
            }
            case 110:
                wheel(c, in.readByte());
                return;
            default:
                break;
        }
        if (board == null) {
            return;
        }
        boardRequest(c, type, in, board, battle, seat);
    }

    /** Requests about the board the player sits at, and its battle. */
    private void boardRequest(Conn c, int type, DataInputStream in, Board board, Battle battle, int seat)
            throws IOException {
        Account a = c.account;
        boolean owner = board.ownerId == a.id;
        switch (type) {
            case 94: {
                int n = in.readByte();
                for (int i = 0; i < n; i++) {
                    int v = in.readInt();
                    if (i < 8) {
                        a.wheel[i] = v;
                    }
                }
                return;
            }
            case 16: {
                boolean ready = in.readBoolean();
                if (ready && a.xu < board.bet) {
                    text(c, 4, "Not enough xu for the bet of " + board.bet + ".");
                    return;
                }
                board.seats[board.seatOf(a.id)].ready = ready;
                Msg m = new Msg(16);
                m.writeInt(a.id);
                m.writeBoolean(ready);
                toBoard(board, m, null);
                return;
            }
            case 19: {
                int bet = in.readInt();
                if (!owner || bet < 0 || bet > a.xu || battle != null) {
                    text(c, 4, "The bet can't be changed now.");
                    return;
                }
                board.bet = bet;
                for (Board.Member m : board.seats) {
                    if (m != null && m.conn != null) {
                        m.ready = false;
                    }
                }
                Msg m = new Msg(19);
                m.writeShort(0);
                m.writeInt(bet);
                toBoard(board, m, null);
                return;
            }
            case 40: {
                String name = in.readUTF();
                if (owner && name.length() > 0) {
                    board.name = name;
                }
                return;
            }
            case 28: {
                String pass = in.readUTF();
                if (owner) {
                    board.password = pass;
                    text(c, 10, pass.length() == 0 ? "The board is open." : "The board is locked with a password.");
                }
                return;
            }
            case 41: {
                int size = in.readInt();
                if (!owner || battle != null || size < 2 || size > 8 || (board.group > 0 && size != board.max)) {
                    text(c, 4, "The team size of this board is " + board.max / 2 + " vs " + board.max / 2 + ".");
                } else if (board.count() > size && lastSeat(board) >= size) {
                    text(c, 4, "Too many players for " + size / 2 + " vs " + size / 2 + ".");
                } else {
                    board.max = size;
                    text(c, 10, "Teams of " + size / 2 + " vs " + size / 2 + ".");
                }
                return;
            }
            case 75: {
                int map = in.readByte();
                if (owner && battle == null && map >= 0 && map < Data.MAPS.length) {
                    board.mapId = map;
                    Msg m = new Msg(75);
                    m.writeByte(map);
                    toBoard(board, m, null);
                }
                return;
            }
            case 71: {
                // The client names a player (PlayerActionCommand), who moves to the other team.
                int from = board.seatOf(in.readInt());
                int to = -1;
                for (int i = (from + 1) % 2; from >= 0 && to < 0 && i < board.max; i += 2) {
                    to = board.seats[i] == null ? i : -1;
                }
                if (battle == null && to >= 0) {
                    Board.Member moved = board.seats[from];
                    board.seats[to] = moved;
                    board.seats[from] = null;
                    Msg m = new Msg(71);
                    m.writeInt(moved.account.id);
                    m.writeByte(to);
                    toBoard(board, m, null);
                } else {
                    text(c, 4, "No free seat on the other team.");
                }
                return;
            }
            case 11:
            case 42: {
                // The client names the player by id (KickPlayerCommand, BanPlayerCommand).
                int s = board.seatOf(in.readInt());
                if (owner && battle == null && s >= 0 && board.seats[s].account != a) {
                    Board.Member kicked = board.seats[s];
                    Msg m = new Msg(11);
                    m.writeShort(0);
                    m.writeInt(kicked.account.id);
                    m.writeUTF(type == 42 ? "Banned from this board by " + a.name + "." : "Kicked from this board by " + a.name + ".");
                    toBoard(board, m, null);
                    board.seats[s] = null;
                    if (type == 42) {
                        board.banned.add(kicked.account.id);
                        text(c, 10, kicked.account.name + " is banned.");
                    }
                } else if (type == 42) {
                    text(c, 4, "Only the board's owner can ban.");
                }
                return;
            }
            case 78: {
                boolean list = in.readBoolean();
                int id = in.readInt();
                if (list) {
                    inviteList(c);
                } else {
                    Account to = byId(id);
                    Conn online = to != null ? online(to) : null;
                    if (online == null || boardOf(to) != null) {
                        text(c, 4, "That player can't be invited now.");
                    } else {
                        board.invited.add(to.id);
                        Msg m = new Msg(78);
                        m.writeBoolean(false);
                        m.writeUTF(a.name + " invites you to " + board.name + ". Join?");
                        m.writeByte(board.room);
                        m.writeByte(board.no);
                        m.writeUTF(board.name);
                        online.send(m);
                    }
                }
                return;
            }
            case 20:
                start(c, board);
                return;
            case 65:
                if (battle != null) {
                    battle.mapLoaded();
                }
                return;
            default:
                break;
        }
        if (seat < 0) {
            return;
        }
        switch (type) {
            case 21:
            case 53:
                battle.move(seat, in.readShort(), in.readShort(), type);
                return;
            case 22:
            case 84: {
                byte bullet = in.readByte();
                short x = in.readShort(), y = in.readShort(), angle = in.readShort();
                byte force = in.readByte(), force2 = in.readByte(), count = in.readByte();
                battle.shoot(seat, bullet, x, y, angle, force, force2, count, type);
                return;
            }
            case 57:
                battle.shotDone(c);
                return;
            case 58:
                battle.pass(seat);
                return;
            case 55:
                battle.out(seat);
                return;
            case 26:
            case 60: {
                int item = in.readByte();
                if (item >= 0 && item < a.items.length && a.items[item] > 0) {
                    a.items[item]--;
                }
                Msg m = new Msg(26);
                m.writeByte(seat);
                m.writeByte(item);
                toBoard(board, m, null);
                if (type == 60 && item == 100) {
                    battle.pass(seat);
                }
                return;
            }
            default:
                return;
        }
    }

    // Accounts and the login sync.

    private void login(Conn c, String user, String pass) throws IOException {
        Account a = accounts.get(user.toLowerCase().trim());
        if (a == null) {
            text(c, 4, "There is no account named " + user + ".");
            return;
        }
        if (!a.pass.equals(pass.toLowerCase())) {
            text(c, 4, "Wrong password for " + a.name + ".");
            return;
        }
        Conn old = online(a);
        if (old != null && old != c) {
            leaveBoard(old);
            old.account = null;
            old.close();
        }
        c.account = a;
        // The map ids name the map images of the sync (part 1).
        Msg ids = new Msg(92);
        ids.writeShort(Data.MAPS.length);
        for (int i = 0; i < Data.MAPS.length; i++) {
            ids.writeShort(i);
        }
        c.send(ids);
        Msg m = new Msg(3);
        m.writeInt(a.id);
        m.writeInt(a.xu);
        m.writeInt(a.luong);
        m.writeByte(a.character);
        m.writeShort(a.clanId);
        m.writeByte(0);
        for (int ch = 0; ch < 10; ch++) {
            m.writeBoolean(false);
            for (int part = 0; part < 5; part++) {
                m.writeShort(a.wornId(ch, part));
            }
        }
        for (int i = 0; i < 36; i++) {
            m.writeByte(a.items[i]);
            m.writeInt(Data.itemXu(i));
            m.writeInt(Data.itemLuong(i));
        }
        for (int ch = 3; ch < 10; ch++) {
            m.writeByte(a.owned[ch] ? 1 : 0);
            m.writeShort(Data.CHAR_COST[ch]);
            m.writeShort(Data.CHAR_COST2[ch]);
        }
        String home = "http://127.0.0.1:" + httpPort + "/";
        m.writeUTF("Home page");
        m.writeUTF(home);
        m.writeUTF(home);
        c.send(m);
        text(c, 87, a.name);
    }

    /** 15 checks the name early; 18 (the confirmed password) creates the account. */
    private void register(Conn c, String user, String pass, boolean create) throws IOException {
        String name = user.toLowerCase().trim();
        if (name.length() == 0 || pass.length() == 0) {
            text(c, 4, "Name and password must not be empty.");
        } else if (accounts.containsKey(name)) {
            text(c, 4, "The name " + name + " is taken.");
        } else if (create) {
            Account a = new Account(nextId++, name, pass.toLowerCase());
            a.clanId = (short) (1 + a.id % CLANS.length);
            accounts.put(name, a);
            text(c, 10, "Account " + name + " registered. Log in to play.");
        }
    }

    /** Parts 1-5 of the data, each only when the client's version differs; 6 ends the sync. */
    private void sync(Conn c, int part, int version) throws IOException {
        if (c.account == null) {
            return;
        }
        if (part == 6) {
            tables(c);
            deliver(c);
            // The player's level and points, and the bag's contents, so that purchases can be
            // added to it before it is opened.
            profile(c);
            inventory(c, false);
            return;
        }
        byte[] blob = part == 1 ? data.icons : part == 2 ? data.values : part == 3 ? data.players
                : part == 4 ? data.equip : part == 5 ? data.captions : null;
        if (blob == null) {
            return;
        }
        Msg m = new Msg(90);
        m.writeByte(part);
        m.writeByte(Data.VERSION);
        if ((byte) version != Data.VERSION) {
            if (part == 4) {
                m.writeInt(blob.length);
            } else {
                m.writeShort(blob.length);
            }
            m.write(blob);
        }
        c.send(m);
    }

    /** The game tables (64) and the room group titles (88), before any room list. */
    private void tables(Conn c) throws IOException {
        Msg m = new Msg(64);
        m.writeByte(Data.STAT_C.length);
        m.write(Data.STAT_C);
        m.writeByte(Data.MIN_ANGLES.length);
        for (short angle : Data.MIN_ANGLES) {
            m.writeShort(angle);
        }
        m.writeByte(Data.STAT_B.length);
        m.write(Data.STAT_B);
        m.writeByte(Data.STAT_A.length);
        m.write(Data.STAT_A);
        m.writeByte(0);
        // No boss maps: no map ids and cues for the second map page.
        m.writeByte(0);
        m.writeByte(0);
        c.send(m);
        Msg titles = new Msg(88);
        titles.writeByte(GROUPS.length);
        for (String g : GROUPS) {
            titles.writeUTF(g);
            titles.writeUTF("");
        }
        c.send(titles);
    }

    /** The player's messages (5); they stay stored until the player deletes them (77). */
    private void deliver(Conn c) throws IOException {
        for (Object[] msg : c.account.inbox) {
            letter(c, msg);
        }
    }

    private static void letter(Conn c, Object[] msg) throws IOException {
        Msg m = new Msg(5);
        m.writeInt((Integer) msg[0]);
        m.writeUTF((String) msg[1]);
        m.writeUTF((String) msg[2]);
        c.send(m);
    }

    /**
     * What the server sends on its own, at the operator's word (the stand-in's console, or a
     * test): a notice, the top-up list, an update, an SMS purchase, the clan shop, the special shop.
     */
    synchronized void push(String what) throws IOException {
        String home = "http://127.0.0.1:" + httpPort + "/";
        for (Conn c : conns) {
            if (c.account == null) {
                continue;
            }
            Msg m;
            if (what.equals("notice")) {
                m = new Msg(-100);
                m.writeUTF("Notice");
                m.writeUTF(home + "download");
                m.writeUTF("The stand-in server is up. The full game is on the home page.");
            } else if (what.equals("topup")) {
                m = new Msg(122);
                m.writeByte(0);
                String[][] rows = {{" giftcode", "Gift code", ""}, {"card", "Phone card", ""}, {"web", "Top up on the home page", home}};
                for (String[] row : rows) {
                    m.writeUTF(row[0]);
                    m.writeUTF(row[1]);
                    m.writeUTF(row[2]);
                }
            } else if (what.equals("update")) {
                m = new Msg(48);
                m.writeUTF("A new version is out. Download it?");
                m.writeUTF(home + "update");
            } else if (what.equals("sms")) {
                m = new Msg(63);
                m.writeUTF("Buy 10 luong by SMS?");
                m.writeUTF("LUONG " + c.account.name);
                m.writeUTF("8700");
            } else if (what.equals("shop")) {
                m = specialShop();
            } else if (what.equals("clanshop")) {
                m = new Msg(-12);
                m.writeByte(CLAN_SHOP.length);
                for (int i = 0; i < CLAN_SHOP.length; i++) {
                    m.writeByte(i);
                    m.writeUTF(CLAN_SHOP[i]);
                    m.writeInt(CLAN_SHOP_PRICE[i][0]);
                    m.writeInt(CLAN_SHOP_PRICE[i][1]);
                    m.writeByte(1);
                    m.writeByte(7);
                }
            } else {
                return;
            }
            c.send(m);
        }
    }

    // Rooms and boards.

    private void roomList(Conn c, byte mode) throws IOException {
        Msg m = new Msg(6);
        for (int r = 0; r < rooms.length; r++) {
            int group = r / ROOMS_PER_GROUP;
            if (mode >= 0 && mode != group) {
                continue;
            }
            int players = 0, full = 0;
            for (Board b : rooms[r]) {
                players += b.count();
                if (b.count() >= b.max) {
                    full++;
                }
            }
            m.writeByte(r);
            m.writeByte(full == BOARDS ? 2 : players > 0 ? 1 : 0);
            m.writeByte(0);
            m.writeByte(group);
        }
        c.send(m);
    }

    private void boardList(Conn c, byte room) throws IOException {
        if (room < 0 || room >= rooms.length) {
            return;
        }
        Msg m = new Msg(7);
        m.writeByte(room);
        for (Board b : rooms[room]) {
            m.writeByte(b.no);
            m.writeByte(b.count());
            m.writeByte(b.max);
            m.writeBoolean(b.password.length() > 0);
            m.writeInt(b.bet);
            m.writeBoolean(b.battle != null);
            m.writeUTF(b.name);
            m.writeByte(b.group);
        }
        c.send(m);
    }

    private Board boardOf(Account a) {
        for (Board[] room : rooms) {
            for (Board b : room) {
                if (b.seatOf(a.id) >= 0 && b.seats[b.seatOf(a.id)].conn != null) {
                    return b;
                }
            }
        }
        for (Conn c : conns) {
            if (c.account == a && c.training != null) {
                return c.training;
            }
        }
        return null;
    }

    private void quickJoin(Conn c, int from, int to) throws IOException {
        for (int r = Math.max(0, from); r < Math.min(to, rooms.length); r++) {
            for (Board b : rooms[r]) {
                if (b.battle == null && b.password.length() == 0 && (b.freeSeat() >= 0 || b.botSeat() >= 0)
                        && !b.banned.contains(c.account.id)) {
                    join(c, b, "");
                    return;
                }
            }
        }
        text(c, 4, "No free board.");
    }

    private void join(Conn c, Board b, String pass) throws IOException {
        Account a = c.account;
        if (boardOf(a) == b) {
            return;
        }
        if (b.battle != null) {
            text(c, 4, b.name + " is playing.");
            return;
        }
        if (b.banned.contains(a.id)) {
            text(c, 4, "You are banned from " + b.name + ".");
            return;
        }
        if (b.password.length() > 0 && !b.password.equals(pass) && !b.invited.contains(a.id)) {
            text(c, 4, "Wrong password for " + b.name + ".");
            return;
        }
        if (b.botSeat() >= 0) {
            // A second player takes the place of the stand-in's own.
            removeBot(b);
        }
        int seat = b.freeSeat();
        if (seat < 0) {
            text(c, 4, b.name + " is full.");
            return;
        }
        leaveBoard(c);
        Board.Member member = new Board.Member(a, c);
        b.seats[seat] = member;
        if (b.ownerId < 0 || b.seatOf(b.ownerId) < 0) {
            b.ownerId = a.id;
        }
        Msg head = new Msg(76);
        head.writeByte(b.room);
        head.writeByte(b.no);
        head.writeUTF(b.name);
        head.writeByte(b.group);
        c.send(head);
        c.send(seats(b));
        Msg map = new Msg(75);
        map.writeByte(b.mapId);
        c.send(map);
        toBoard(b, joined(seat, a), a);
    }

    /** A player taking a seat (12). */
    private static Msg joined(int seat, Account a) throws IOException {
        Msg m = new Msg(12);
        m.writeByte(seat);
        m.writeInt(a.id);
        m.writeShort(a.clanId);
        m.writeUTF(a.name);
        m.writeByte(a.level);
        m.writeByte(a.character);
        worn(m, a);
        return m;
    }

    /** The five item ids the player's character wears. */
    private static void worn(Msg m, Account a) throws IOException {
        for (int part = 0; part < 5; part++) {
            m.writeShort(a.wornId(a.character, part));
        }
    }

    /** The board's seats as a lobby reads them (8). */
    private Msg seats(Board b) throws IOException {
        Msg m = new Msg(8);
        m.writeInt(b.ownerId);
        m.writeInt(b.bet);
        m.writeByte(0);
        m.writeByte(0);
        for (Board.Member member : b.seats) {
            if (member == null) {
                m.writeInt(-1);
                continue;
            }
            Account a = member.account;
            m.writeInt(a.id);
            m.writeShort(a.clanId);
            m.writeUTF(a.name);
            m.writeInt(a.xu);
            m.writeByte(a.level);
            m.writeByte(a.character);
            worn(m, a);
            m.writeBoolean(member.ready);
        }
        return m;
    }

    private static int lastSeat(Board b) {
        int last = -1;
        for (int i = 0; i < b.seats.length; i++) {
            if (b.seats[i] != null) {
                last = i;
            }
        }
        return last;
    }

    /** Takes the player out of its board (14 to the others), and out of a running battle. */
    private void leaveBoard(Conn c) throws IOException {
        Account a = c.account;
        if (a == null) {
            return;
        }
        if (c.training != null) {
            Board t = c.training;
            c.training = null;
            if (t.battle != null) {
                t.battle.over = true;
            }
            return;
        }
        Board b = boardOf(a);
        if (b == null) {
            return;
        }
        int seat = b.seatOf(a.id);
        if (b.battle != null && b.battle.in[seat]) {
            // Leaving a running battle loses the bet.
            a.xu -= Math.min(b.bet, a.xu);
            a.battles++;
            balance(c);
        }
        b.seats[seat] = null;
        if (b.humans() == 0) {
            b.reset();
            return;
        }
        if (b.ownerId == a.id) {
            b.ownerId = b.firstHuman();
        }
        Msg m = new Msg(14);
        m.writeInt(a.id);
        m.writeInt(b.ownerId);
        toBoard(b, m, null);
        if (b.battle != null) {
            b.battle.left(c, seat);
        }
    }

    private void removeBot(Board b) throws IOException {
        int s = b.botSeat();
        b.seats[s] = null;
        Msg m = new Msg(14);
        m.writeInt(bot.id);
        m.writeInt(b.ownerId);
        toBoard(b, m, null);
    }

    private void inviteList(Conn c) throws IOException {
        List<Account> free = new ArrayList<Account>();
        for (Conn other : conns) {
            if (other.account != null && other != c && boardOf(other.account) == null) {
                free.add(other.account);
            }
        }
        Msg m = new Msg(78);
        m.writeBoolean(true);
        m.writeByte(free.size());
        for (Account a : free) {
            m.writeUTF(a.name);
            m.writeInt(a.id);
            m.writeByte(a.character);
            m.writeInt(a.xu);
            m.writeByte(a.level);
            m.writeByte(a.percent());
            worn(m, a);
        }
        c.send(m);
    }

    // Battles.

    private void start(Conn c, Board b) throws IOException {
        Account a = c.account;
        if (b.ownerId != a.id) {
            text(c, 4, "Only the owner of the board starts the battle.");
            return;
        }
        if (b.battle != null) {
            return;
        }
        for (Board.Member m : b.seats) {
            if (m != null && m.conn != null && m.account != a && !m.ready) {
                text(c, 4, m.account.name + " is not ready.");
                return;
            }
        }
        if (a.xu < b.bet) {
            text(c, 4, "Not enough xu for the bet of " + b.bet + ".");
            return;
        }
        if (b.humans() == 1 && b.botSeat() < 0) {
            // Alone: the stand-in takes a seat on the other team.
            int mine = b.seatOf(a.id), seat = -1;
            for (int i = 1 - mine % 2; i < 8 && seat < 0; i += 2) {
                if (b.seats[i] == null) {
                    seat = i;
                }
            }
            bot.character = random.nextInt(10);
            Board.Member m = new Board.Member(bot, null);
            m.ready = true;
            b.seats[seat] = m;
            c.send(joined(seat, bot));
        }
        boolean even = false, odd = false;
        for (int i = 0; i < 8; i++) {
            if (b.seats[i] != null) {
                even |= i % 2 == 0;
                odd |= i % 2 == 1;
            }
        }
        if (!even || !odd) {
            text(c, 4, "Both teams need a player.");
            return;
        }
        for (Board.Member m : b.seats) {
            if (m != null && m.conn != null) {
                // The battle items brought (slots 4-7, shop items 12-15) are used up.
                for (int i = 4; i < 8; i++) {
                    if (m.account.wheel[i] >= 0 && m.account.items[8 + i] > 0) {
                        m.account.items[8 + i]--;
                    }
                }
            }
        }
        b.battle = new Battle(this, b, false, random);
        b.battle.begin();
    }

    /** Training: the player alone against a target, watched as an observer (20 with 5 ids). */
    private void training(Conn c) throws IOException {
        leaveBoard(c);
        Board t = new Board(-1, 0, 0);
        t.seats[0] = new Board.Member(c.account, c);
        t.seats[1] = new Board.Member(bot, null);
        t.ownerId = c.account.id;
        t.mapId = random.nextInt(Data.MAPS.length);
        c.training = t;
        t.battle = new Battle(this, t, true, random);
        t.battle.begin();
    }

    /** The end of a battle: 50 with each player's winnings, balance, experience and cups. */
    void battleOver(Battle battle, int winner) throws IOException {
        Board b = battle.board;
        for (int s = 0; s < 8; s++) {
            Board.Member m = b.seats[s];
            if (m == null || m.conn == null || !battle.in[s]) {
                continue;
            }
            Account a = m.account;
            boolean won = s % 2 == winner;
            int money = battle.training ? 0 : won ? b.bet : -Math.min(b.bet, a.xu);
            a.xu += money;
            a.battles++;
            if (won) {
                a.wins++;
            }
            Msg end = new Msg(50);
            end.writeByte(winner);
            end.writeByte(0);
            end.writeInt(money);
            m.conn.send(end);
            balance(m.conn);
            int add = won ? 60 : 20;
            boolean up = a.gainExp(add);
            Msg exp = new Msg(97);
            exp.writeInt(add);
            exp.writeInt(a.exp);
            exp.writeInt(a.nextLevelExp());
            exp.writeByte(up ? 1 : 0);
            if (up) {
                exp.writeByte(a.level);
                exp.writeByte(a.percent());
                exp.writeShort(a.points);
            } else {
                exp.writeByte(a.percent());
            }
            m.conn.send(exp);
            int cup = won ? 1 : a.cup > 0 ? -1 : 0;
            a.cup += cup;
            Msg cups = new Msg(-24);
            cups.writeByte(cup);
            cups.writeInt(a.cup);
            m.conn.send(cups);
            if (m.account != bot && b.ownerId != a.id) {
                m.ready = false;
            }
            final Conn player = m.conn;
            later(1500, () -> cards(player));
        }
        if (battle.training) {
            for (Conn c : conns) {
                if (c.training == b) {
                    c.training = null;
                }
            }
        }
    }

    /** After a battle: a battle item for taking part, then twelve cards of xu to pick one (-17). */
    private void cards(Conn c) throws IOException {
        Account a = c.account;
        if (a == null) {
            return;
        }
        int item = random.nextInt(8);
        a.items[item] = Math.min(99, a.items[item] + 1);
        Msg got = new Msg(72);
        got.writeByte(1);
        got.writeByte(item);
        got.writeByte(a.items[item]);
        got.writeInt(a.xu);
        got.writeInt(a.luong);
        c.send(got);
        c.cards = new int[12];
        for (int i = 0; i < 12; i++) {
            c.cards[i] = 50 * (1 + random.nextInt(10));
        }
        Msg m = new Msg(-17);
        m.writeByte(-1);
        m.writeByte(item);
        m.writeUTF("A battle item for taking part. Pick a card!");
        c.send(m);
    }

    /** A card picked (its xu are won), or -2: the other cards turned over, the choice is over. */
    private void pick(Conn c, int index) throws IOException {
        if (c.cards == null || index >= c.cards.length) {
            return;
        }
        Msg m = new Msg(-17);
        if (index >= 0) {
            for (int card : c.cards) {
                if (card < 0) {
                    // One card each.
                    return;
                }
            }
            c.account.xu += c.cards[index];
            m.writeByte(0);
            m.writeByte(index);
            m.writeByte(0);
            m.writeByte(-1);
            m.writeUTF("+" + c.cards[index] + " xu");
            c.send(m);
            balance(c);
            c.cards[index] = -c.cards[index];
            return;
        }
        m.writeByte(-2);
        for (int card : c.cards) {
            // The picked card (-1) stays as it was shown.
            m.writeByte(card < 0 ? -1 : 0);
            if (card > 0) {
                m.writeByte(-1);
                m.writeUTF("+" + card + " xu");
            }
        }
        c.send(m);
        c.cards = null;
    }

    // Shop, equipment, characters.

    private void buyItem(Conn c, byte currency, byte kind, byte amount) throws IOException {
        Account a = c.account;
        if (kind < 0 || kind >= 36 || amount <= 0) {
            return;
        }
        int cost = amount * (currency == 0 ? Data.itemXu(kind) : Data.itemLuong(kind));
        if ((currency == 0 ? a.xu : a.luong) < cost) {
            text(c, 4, "Not enough money for " + amount + " of item " + (kind + 1) + ".");
            return;
        }
        if (currency == 0) {
            a.xu -= cost;
        } else {
            a.luong -= cost;
        }
        a.items[kind] = Math.min(99, a.items[kind] + amount);
        Msg m = new Msg(72);
        m.writeByte(1);
        m.writeByte(kind);
        m.writeByte(a.items[kind]);
        m.writeInt(a.xu);
        m.writeInt(a.luong);
        c.send(m);
    }

    private void equipShop(Conn c) throws IOException {
        Msg m = new Msg(103);
        m.writeShort(10 * 5 * (Data.ITEMS_PER_PART - 1));
        for (int ch = 0; ch < 10; ch++) {
            for (int part = 0; part < 5; part++) {
                for (int n = 1; n < Data.ITEMS_PER_PART; n++) {
                    int id = Data.equipId(ch, part, n);
                    m.writeByte(ch);
                    m.writeByte(part);
                    m.writeShort(id);
                    m.writeUTF(Data.equipName(id));
                    m.writeInt(Data.equipXu(id));
                    m.writeInt(Data.equipLuong(id));
                    m.writeByte(Data.EXPIRE_DAYS);
                    m.writeByte(n);
                }
            }
        }
        c.send(m);
    }

    /**
     * The equipment (101) and materials (125); when open, then the worn ids of every character
     * (102 with 2), which open the equipment screen.
     */
    private void inventory(Conn c, boolean open) throws IOException {
        Account a = c.account;
        Msg m = new Msg(101);
        m.writeByte(a.equips.size());
        for (Account.Equip e : a.equips) {
            m.writeInt(e.key);
            m.writeByte(e.character());
            m.writeByte(e.part());
            m.writeShort(e.id);
            m.writeUTF(Data.equipName(e.id));
            byte[] ab = Data.equipAbilities(e.id);
            m.writeByte(ab.length);
            m.write(ab);
            m.writeByte(e.expire);
            m.writeByte(3);
            m.writeByte(0);
            m.writeByte(Data.grade(e.id));
        }
        for (int part = 0; part < 5; part++) {
            m.writeInt(a.worn[a.character][part]);
        }
        c.send(m);
        materials(c);
        if (!open) {
            return;
        }
        Msg worn = new Msg(102);
        worn.writeByte(2);
        for (int ch = 0; ch < 10; ch++) {
            for (int part = 0; part < 5; part++) {
                worn.writeShort(a.wornId(ch, part));
            }
        }
        c.send(worn);
    }

    /** 0 buys an item (by id, in xu or luong); 1 offers to sell the chosen keys; 2 sells them. */
    private void equipRequest(Conn c, byte action, int[] keys, short itemId, byte currency) throws IOException {
        Account a = c.account;
        if (action == 0) {
            if (!Data.isEquip(itemId)) {
                text(c, 4, "No such item.");
                return;
            }
            int cost = currency == 0 ? Data.equipXu(itemId) : Data.equipLuong(itemId);
            if ((currency == 0 ? a.xu : a.luong) < cost) {
                text(c, 4, "Not enough money for " + Data.equipName(itemId) + ".");
                return;
            }
            if (currency == 0) {
                a.xu -= cost;
            } else {
                a.luong -= cost;
            }
            added(c, a.add(itemId));
            balance(c);
            // The text replaces the client's wait dialog.
            text(c, 10, "Bought " + Data.equipName(itemId) + ".");
        } else if (action == 1) {
            int price = 0;
            c.selling.clear();
            for (int key : keys) {
                Account.Equip e = a.equip(key);
                if (e != null && !isWorn(a, key) && !c.selling.contains(key)) {
                    c.selling.add(key);
                    price += Data.equipXu(e.id) / 2;
                }
            }
            Msg m = new Msg(104);
            m.writeByte(1);
            m.writeUTF(c.selling.isEmpty() ? "Worn items can't be sold." : "Sell " + c.selling.size() + " item(s) for " + price + " xu?");
            c.send(m);
        } else if (action == 2) {
            Msg m = new Msg(27);
            m.writeByte(c.selling.size());
            int price = 0;
            for (int key : c.selling) {
                Account.Equip e = a.equip(key);
                if (e != null) {
                    price += Data.equipXu(e.id) / 2;
                    a.equips.remove(e);
                }
                m.writeByte(0);
                m.writeInt(key);
                m.writeByte(1);
            }
            a.xu += price;
            c.send(m);
            balance(c);
            // The text replaces the client's wait dialog.
            text(c, 10, "Sold " + c.selling.size() + " item(s) for " + price + " xu.");
            c.selling.clear();
        }
    }

    /** A new piece of equipment in the player's bag (104 with 0). */
    private static void added(Conn c, Account.Equip e) throws IOException {
        Msg m = new Msg(104);
        m.writeByte(0);
        m.writeInt(e.key);
        m.writeByte(e.character());
        m.writeByte(e.part());
        m.writeShort(e.id);
        m.writeUTF(Data.equipName(e.id));
        byte[] ab = Data.equipAbilities(e.id);
        m.writeByte(ab.length);
        m.write(ab);
        m.writeByte(e.expire);
        m.writeByte(0);
        m.writeByte(Data.grade(e.id));
        c.send(m);
    }

    // Materials: the bag's list, combining, the crystal formula, the special shop (-3).

    private void materials(Conn c) throws IOException {
        Account a = c.account;
        Msg m = new Msg(125);
        m.writeByte(0);
        int n = 0;
        for (int amount : a.materials) {
            n += amount > 0 ? 1 : 0;
        }
        m.writeByte(n);
        for (int i = 0; i < a.materials.length; i++) {
            if (a.materials[i] > 0) {
                m.writeByte(i);
                m.writeShort(a.materials[i]);
                m.writeUTF(Data.MATERIALS[i]);
                m.writeUTF(Data.MATERIAL_TEXTS[i]);
            }
        }
        c.send(m);
    }

    /** A 27 update: amount of a material taken (0) or given (3). */
    private static void materialUpdate(Msg u, int id, int amount) throws IOException {
        if (amount < 0) {
            u.writeByte(0);
            u.writeInt(id);
            u.writeByte(-amount);
        } else {
            u.writeByte(3);
            u.writeByte(id);
            u.writeByte(amount);
            u.writeUTF(Data.MATERIALS[id]);
            u.writeUTF(Data.MATERIAL_TEXTS[id]);
        }
    }

    /** 27 with 0 offers to combine the chosen material (17), 27 with 1 makes it (27). */
    private void combine(Conn c, byte action, int[] ids, byte[] counts) throws IOException {
        Account a = c.account;
        if (action == 0) {
            int m = ids.length == 1 ? ids[0] : -1;
            int made = m >= 0 && m < Data.CRYSTAL && counts[0] <= a.materials[m] ? counts[0] / Data.COMBINE : 0;
            c.combining = made > 0 ? new int[] {m, made} : null;
            if (made == 0) {
                text(c, 4, "Choose " + Data.COMBINE + " or more of one material (not the last) to combine.");
                return;
            }
            Msg m17 = new Msg(17);
            m17.writeByte(0);
            m17.writeUTF("Make " + made + " " + Data.MATERIALS[m + 1] + " from " + made * Data.COMBINE + " " + Data.MATERIALS[m] + "?");
            c.send(m17);
        } else if (action == 1 && c.combining != null && a.materials[c.combining[0]] >= c.combining[1] * Data.COMBINE) {
            int m = c.combining[0], made = c.combining[1];
            c.combining = null;
            a.materials[m] -= made * Data.COMBINE;
            a.materials[m + 1] += made;
            Msg u = new Msg(27);
            u.writeByte(2);
            materialUpdate(u, m, -made * Data.COMBINE);
            materialUpdate(u, m + 1, made);
            c.send(u);
        }
    }

    /** The crystal's formula (-18 with 1): crystals and a part's first grade make its second. */
    private void formulas(Conn c, int id) throws IOException {
        Account a = c.account;
        Msg m = new Msg(-18);
        if (id != Data.CRYSTAL) {
            m.writeByte(0);
            m.writeUTF("No formula uses this item.");
            c.send(m);
            return;
        }
        m.writeByte(1);
        m.writeByte(id);
        m.writeByte(5);
        for (int part = 0; part < 5; part++) {
            // Character 0's items: their ids fit the byte the formula sends.
            int need = Data.equipId(0, part, 0), made = Data.equipId(0, part, 1);
            boolean has = owns(a, need);
            m.writeByte(made);
            m.writeUTF(Data.equipName(made));
            m.writeByte(1);
            m.writeByte(0);
            m.writeByte(part);
            m.writeByte(1);
            m.writeByte(Data.CRYSTAL);
            m.writeUTF(Data.MATERIALS[Data.CRYSTAL]);
            m.writeByte(Data.FORMULA_CRYSTALS);
            m.writeByte(Math.min(255, a.materials[Data.CRYSTAL]));
            m.writeByte(need);
            m.writeUTF(Data.equipName(need));
            m.writeByte(0);
            m.writeBoolean(has);
            m.writeBoolean(has && a.materials[Data.CRYSTAL] >= Data.FORMULA_CRYSTALS);
            m.writeByte(1);
            m.writeUTF(Data.FORMULA_CRYSTALS + " crystals and a " + Data.equipName(need) + " make it.");
        }
        c.send(m);
    }

    /** Makes formula row index (85): the crystals are used up, the item made is added (104). */
    private void craft(Conn c, int formula, int index) throws IOException {
        Account a = c.account;
        Msg m = new Msg(-18);
        m.writeByte(0);
        if (formula != Data.CRYSTAL || index < 0 || index > 4 || !owns(a, Data.equipId(0, index, 0))
                || a.materials[Data.CRYSTAL] < Data.FORMULA_CRYSTALS) {
            m.writeUTF("The formula's materials are missing.");
            c.send(m);
            return;
        }
        a.materials[Data.CRYSTAL] -= Data.FORMULA_CRYSTALS;
        Account.Equip e = a.add(Data.equipId(0, index, 1));
        Msg u = new Msg(27);
        u.writeByte(1);
        materialUpdate(u, Data.CRYSTAL, -Data.FORMULA_CRYSTALS);
        c.send(u);
        added(c, e);
        m.writeUTF("Made " + Data.equipName(e.id) + ".");
        c.send(m);
    }

    private static boolean owns(Account a, int itemId) {
        for (Account.Equip e : a.equips) {
            if (e.id == itemId) {
                return true;
            }
        }
        return false;
    }

    /** Buys amount of a material in the special shop (98): 27 adds it, 105 the balance. */
    private void buyMaterial(Conn c, byte currency, byte id, byte amount) throws IOException {
        Account a = c.account;
        if (id < 0 || id >= Data.MATERIALS.length || amount <= 0) {
            return;
        }
        int cost = amount * (currency == 0 ? Data.materialXu(id) : Data.materialLuong(id));
        if ((currency == 0 ? a.xu : a.luong) < cost) {
            text(c, 4, "Not enough money for " + amount + " " + Data.MATERIALS[id] + ".");
            return;
        }
        if (currency == 0) {
            a.xu -= cost;
        } else {
            a.luong -= cost;
        }
        a.materials[id] += amount;
        Msg u = new Msg(27);
        u.writeByte(1);
        materialUpdate(u, id, amount);
        c.send(u);
        balance(c);
    }

    /** The special shop's list (-3), sent at the operator's word: every material, in xu and luong. */
    private static Msg specialShop() throws IOException {
        Msg m = new Msg(-3);
        for (int i = 0; i < Data.MATERIALS.length; i++) {
            m.writeByte(i);
            m.writeUTF(Data.MATERIALS[i]);
            m.writeUTF(Data.MATERIAL_TEXTS[i]);
            m.writeInt(Data.materialXu(i));
            m.writeInt(Data.materialLuong(i));
            m.writeByte(0);
            m.writeByte(0);
        }
        return m;
    }

    private static boolean isWorn(Account a, int key) {
        for (int[] parts : a.worn) {
            for (int k : parts) {
                if (k == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The current character's five parts (111, -1 for a part kept): 102 with 1 when all fit, else 0. */
    private void wear(Conn c, int[] keys) throws IOException {
        Account a = c.account;
        boolean ok = keys.length == 5;
        for (int part = 0; ok && part < 5; part++) {
            Account.Equip e = a.equip(keys[part]);
            // -1: the part the client did not change.
            if (keys[part] == -1) {
                keys[part] = a.worn[a.character][part];
                continue;
            }
            ok = keys[part] == 0 || (e != null && e.character() == a.character && e.part() == part && e.expire > 0);
        }
        if (ok) {
            for (int part = 0; part < 5; part++) {
                a.worn[a.character][part] = keys[part];
            }
        }
        Msg m = new Msg(102);
        m.writeByte(ok ? 1 : 0);
        c.send(m);
        if (!ok) {
            text(c, 4, "These items don't fit this character.");
        }
    }

    private void renew(Conn c, int key) throws IOException {
        Account a = c.account;
        Account.Equip e = a.equip(key);
        if (e == null) {
            return;
        }
        int cost = Data.equipXu(e.id) / 2;
        if (a.xu < cost) {
            text(c, 4, "Renewing costs " + cost + " xu.");
            return;
        }
        a.xu -= cost;
        e.expire = Data.EXPIRE_DAYS;
        Msg m = new Msg(27);
        m.writeByte(1);
        m.writeByte(2);
        m.writeInt(key);
        byte[] ab = Data.equipAbilities(e.id);
        m.writeByte(ab.length);
        m.write(ab);
        m.writeByte(3);
        m.writeByte(e.expire);
        c.send(m);
        balance(c);
    }

    /** Lucky wheel: 1000 xu or 1 luong a spin; ten prizes, one of them won. */
    private void wheel(Conn c, byte kind) throws IOException {
        Account a = c.account;
        if (kind == 0 ? a.xu < 1000 : a.luong < 1) {
            text(c, 4, kind == 0 ? "A spin costs 1000 xu." : "A spin costs 1 luong.");
            return;
        }
        if (kind == 0) {
            a.xu -= 1000;
        } else {
            a.luong -= 1;
        }
        int[][] prizes = new int[10][];
        for (int i = 0; i < 10; i++) {
            int type = i % 4;
            prizes[i] = new int[] {type, type == 0 ? random.nextInt(12) : 0,
                type == 0 ? 1 + random.nextInt(3) : type == 1 ? 500 * (1 + random.nextInt(6)) : type == 2 ? 10 * (1 + random.nextInt(5)) : 0};
        }
        int won = random.nextInt(10);
        Msg m = new Msg(110);
        for (int[] p : prizes) {
            m.writeByte(p[0]);
            m.writeByte(p[1]);
            m.writeInt(p[2]);
        }
        m.writeByte(won);
        c.send(m);
        int[] p = prizes[won];
        if (p[0] == 0) {
            a.items[p[1]] = Math.min(99, a.items[p[1]] + p[2]);
            Msg items = new Msg(72);
            items.writeByte(1);
            items.writeByte(p[1]);
            items.writeByte(a.items[p[1]]);
            items.writeInt(a.xu);
            items.writeInt(a.luong);
            c.send(items);
        } else {
            if (p[0] == 1) {
                a.xu += p[2];
            } else if (p[0] == 2) {
                a.gainExp(p[2]);
            }
            balance(c);
        }
    }

    // Friends, players, ranking, clans, quests.

    private void friends(Conn c) throws IOException {
        Msg m = new Msg(29);
        for (int id : c.account.friends) {
            Account f = byId(id);
            m.writeInt(f.id);
            m.writeUTF(f.name);
            m.writeInt(f.xu);
            m.writeByte(f.character);
            m.writeShort(f.clanId);
            m.writeByte(online(f) != null ? 1 : 0);
            m.writeByte(f.level);
            m.writeByte(f.percent());
            worn(m, f);
        }
        c.send(m);
    }

    private void rankingLabels(Conn c) throws IOException {
        Msg m = new Msg(-14);
        m.writeByte(-1);
        m.writeByte(RANKINGS.length);
        for (String r : RANKINGS) {
            m.writeUTF(r);
        }
        c.send(m);
    }

    /** A page of ten players by cups, level or xu. */
    private void ranking(Conn c, final byte kind, int page) throws IOException {
        if (kind < 0 || kind >= RANKINGS.length) {
            return;
        }
        List<Account> all = new ArrayList<Account>(accounts.values());
        Collections.sort(all, new Comparator<Account>() {
            public int compare(Account p, Account q) {
                return key(q) - key(p);
            }

            int key(Account x) {
                return kind == 0 ? x.cup : kind == 1 ? x.exp : x.xu;
            }
        });
        page = Math.max(0, page);
        Msg m = new Msg(-14);
        m.writeByte(kind);
        m.writeByte(page);
        m.writeUTF(RANKINGS[kind]);
        for (int i = page * 10; i < Math.min(all.size(), page * 10 + 10); i++) {
            Account a = all.get(i);
            m.writeInt(a.id);
            m.writeUTF(a.name);
            m.writeByte(a.character);
            m.writeShort(a.clanId);
            m.writeByte(a.level);
            m.writeByte(a.percent());
            m.writeByte(Math.min(255, a.power()));
            worn(m, a);
            m.writeUTF((i + 1) + ". " + (kind == 0 ? a.cup + " cups" : kind == 1 ? "level " + a.level : a.xu + " xu"));
        }
        c.send(m);
    }

    private void playerInfo(Conn c, int id) throws IOException {
        Account a = byId(id);
        Msg m = new Msg(34);
        if (a == null) {
            m.writeInt(-1);
        } else {
            m.writeInt(a.id);
            m.writeUTF(a.name);
            m.writeInt(a.xu);
            m.writeByte(a.level);
            m.writeByte(a.percent());
            m.writeInt(a.luong);
            m.writeInt(a.wins);
            m.writeInt(a.battles);
            m.writeInt(a.power());
            m.writeUTF(a.clanId > 0 ? CLANS[a.clanId - 1] : "");
        }
        c.send(m);
    }

    private void profile(Conn c) throws IOException {
        Account a = c.account;
        Msg m = new Msg(99);
        m.writeByte(a.level);
        m.writeByte(a.percent());
        m.writeShort(a.points);
        for (short v : a.abilities) {
            m.writeShort(v);
        }
        m.writeInt(a.exp);
        m.writeInt(a.nextLevelExp());
        m.writeInt(a.cup);
        c.send(m);
    }

    private List<Account> members(int clan) {
        List<Account> list = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (a.clanId == clan) {
                list.add(a);
            }
        }
        return list;
    }

    private int clanCups(int clan) {
        int cups = 0;
        for (Account a : members(clan)) {
            cups += a.cup;
        }
        return cups;
    }

    private void clanHead(Msg m, int clan) throws IOException {
        List<Account> list = members(clan);
        m.writeShort(clan);
        m.writeUTF(CLANS[clan - 1]);
        m.writeByte(1 + clanXu[clan] / 10000);
        m.writeByte(clanXu[clan] / 100 % 100);
        m.writeUTF(list.isEmpty() ? "-" : list.get(0).name);
        m.writeInt(clanXu[clan]);
        m.writeInt(clanLuong[clan]);
        m.writeInt(clanCups(clan));
    }

    private void clans(Conn c, int page) throws IOException {
        Msg m = new Msg(116);
        m.writeByte(page);
        if (page == 0) {
            for (int clan = 1; clan <= CLANS.length; clan++) {
                clanHead(m, clan);
                m.writeByte(members(clan).size());
                m.writeByte(50);
                m.writeUTF("2024-01-0" + clan);
            }
        }
        c.send(m);
    }

    private void clan(Conn c, int clan) throws IOException {
        if (clan < 1 || clan > CLANS.length) {
            text(c, 4, "No such clan.");
            return;
        }
        Msg m = new Msg(117);
        clanHead(m, clan);
        m.writeInt(clanXu[clan] / 10);
        m.writeInt(1000);
        m.writeByte(members(clan).size());
        m.writeByte(50);
        m.writeUTF("2024-01-0" + clan);
        m.writeUTF("Clan of the stand-in server.");
        m.writeByte(0);
        c.send(m);
    }

    private void clanMembers(Conn c, int page, int clan) throws IOException {
        if (clan < 1 || clan > CLANS.length) {
            return;
        }
        List<Account> list = members(clan);
        page = Math.max(0, page);
        Msg m = new Msg(118);
        m.writeByte(page);
        m.writeUTF(CLANS[clan - 1]);
        for (int i = page * 10; i < Math.min(list.size(), page * 10 + 10); i++) {
            Account a = list.get(i);
            m.writeInt(a.id);
            m.writeUTF(a.name);
            m.writeInt(a.xu);
            m.writeByte(a.character);
            m.writeByte(online(a) != null ? 1 : 0);
            m.writeByte(a.level);
            m.writeByte(a.percent());
            m.writeByte(Math.min(255, a.power()));
            m.writeInt(a.cup);
            worn(m, a);
            m.writeUTF(i == 0 ? "Leader" : "Member");
            m.writeUTF(a.wins + " wins");
        }
        c.send(m);
    }

    private static int questProgress(Account a, int q) {
        return q == 0 ? a.battles : q == 1 ? a.wins : a.shots;
    }

    private void quests(Conn c) throws IOException {
        Account a = c.account;
        Msg m = new Msg(-23);
        for (int q = 0; q < QUESTS.length; q++) {
            if (a.questClaimed[q]) {
                continue;
            }
            int have = Math.min(questProgress(a, q), QUEST_NEED[q]);
            m.writeByte(q);
            m.writeByte(1);
            m.writeUTF(QUESTS[q]);
            m.writeUTF(QUEST_REWARD[q] + " xu");
            m.writeInt(QUEST_NEED[q]);
            m.writeInt(have);
            m.writeBoolean(have >= QUEST_NEED[q]);
        }
        c.send(m);
    }

    // Helpers.

    private void balance(Conn c) throws IOException {
        Msg m = new Msg(105);
        m.writeInt(c.account.xu);
        m.writeInt(c.account.luong);
        c.send(m);
    }

    private static void text(Conn c, int type, String text) throws IOException {
        Msg m = new Msg(type);
        m.writeUTF(text);
        c.send(m);
    }

    /** To every player at the board but one (null: to all). */
    void toBoard(Board b, Msg m, Account except) {
        for (Board.Member member : b.seats) {
            if (member != null && member.conn != null && member.account != except) {
                member.conn.send(m);
            }
        }
    }

    private Account byId(int id) {
        for (Account a : accounts.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Conn online(Account a) {
        for (Conn c : conns) {
            if (c.account == a) {
                return c;
            }
        }
        return null;
    }
}
