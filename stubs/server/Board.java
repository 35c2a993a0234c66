/*
 * Part of the game server stand-in (not a rebuilt game server): see GameServer.
 */
package server;

import java.util.HashSet;
import java.util.Set;

/** One board of a room: up to eight seats (even seats one team, odd seats the other). */
final class Board {
    /** A seat holder; conn is null for the stand-in's own player. */
    static final class Member {
        final Account account;
        final GameServer.Conn conn;
        boolean ready;

        Member(Account account, GameServer.Conn conn) {
            this.account = account;
            this.conn = conn;
        }
    }

    final int room, no, group;
    String name, password = "";
    int max, bet, mapId;
    int ownerId = -1;
    final Member[] seats = new Member[8];
    final Set<Integer> banned = new HashSet<Integer>();
    /** Players invited here (78), who join without the password. */
    final Set<Integer> invited = new HashSet<Integer>();
    Battle battle;

    Board(int room, int no, int group) {
        this.room = room;
        this.no = no;
        this.group = group;
        reset();
    }

    /** Back to the defaults once nobody is left. */
    void reset() {
        name = "Board " + (no + 1);
        password = "";
        max = group == 0 ? 8 : 2 * group;
        bet = 0;
        mapId = no % Data.MAPS.length;
        ownerId = -1;
        banned.clear();
        invited.clear();
        battle = null;
        for (int i = 0; i < seats.length; i++) {
            seats[i] = null;
        }
    }

    int count() {
        int n = 0;
        for (Member m : seats) {
            if (m != null) {
                n++;
            }
        }
        return n;
    }

    int humans() {
        int n = 0;
        for (Member m : seats) {
            if (m != null && m.conn != null) {
                n++;
            }
        }
        return n;
    }

    int seatOf(int accountId) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].account.id == accountId) {
                return i;
            }
        }
        return -1;
    }

    int botSeat() {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && seats[i].conn == null) {
                return i;
            }
        }
        return -1;
    }

    /** A free seat on the team with fewer players, or -1 when the board is full. */
    int freeSeat() {
        int even = 0, odd = 0;
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null) {
                if (i % 2 == 0) {
                    even++;
                } else {
                    odd++;
                }
            }
        }
        int first = -1;
        for (int i = 0; i < max; i++) {
            if (seats[i] == null) {
                if (i % 2 == (even <= odd ? 0 : 1)) {
                    return i;
                }
                if (first < 0) {
                    first = i;
                }
            }
        }
        return first;
    }

    /** First human in seat order, the next owner. */
    int firstHuman() {
        for (Member m : seats) {
            if (m != null && m.conn != null) {
                return m.account.id;
            }
        }
        return -1;
    }
}
