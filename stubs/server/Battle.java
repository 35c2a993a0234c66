/*
 * Part of the game server stand-in (not a rebuilt game server): see GameServer.
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * A battle on a board: positions, hit points, turns and wind; shot paths are computed from angle,
 * force and wind over the map the client was sent (its pieces, minus the craters of earlier
 * explosions), with the client's own step model (the trajectory preview of app.ui.Combatant).
 * The stand-in plays its own seat: it aims at the nearest enemy with the same path model.
 */
final class Battle {
    static final int HP = 1000, TURN_SECONDS = 30;
    /** Per gun (the character): wind share in percent and gravity in hundredths per step. */
    private static final int[] WIND = {80, 50, 80, 40, 50, 30, 20, 10, 30, 40};
    private static final int[] GRAVITY = {100, 50, 60, 90, 80, 90, 50, 50, 100, 70};
    private static final short[] SINE = new short[91];

    static {
        for (int i = 0; i <= 90; i++) {
            SINE[i] = (short) Math.round(Math.sin(Math.toRadians(i)) * 1024);
        }
    }

    final Game game;
    final Board board;
    /** Training: the player alone against a target that does not shoot (reply 84, not 22). */
    final boolean training;
    final boolean[] in = new boolean[8];
    final int[] x = new int[8], y = new int[8], hp = new int[8];
    private final List<int[]> craters = new ArrayList<int[]>();
    private final Random random;
    int turn = -1;
    private int windX, windY, shotCount;
    /** Players whose client has not yet reported the end of the current shot. */
    private final Set<GameServer.Conn> waiting = new HashSet<GameServer.Conn>();
    boolean over;

    Battle(Game game, Board board, boolean training, Random random) {
        this.game = game;
        this.board = board;
        this.training = training;
        this.random = random;
        int[] perTeam = new int[2];
        for (int s = 0; s < 8; s++) {
            if (board.seats[s] != null) {
                int k = perTeam[s % 2]++;
                in[s] = true;
                x[s] = s % 2 == 0 ? 70 + 90 * k : Data.MAP_WIDTH - 70 - 90 * k;
                y[s] = surface(x[s], 0);
                hp[s] = HP;
            }
        }
    }

    /** 20 to every player, then wind and the first turn (training waits for the map, 65). */
    void begin() throws IOException {
        for (Board.Member m : board.seats) {
            if (m != null && m.conn != null) {
                GameServer.Msg msg = new GameServer.Msg(20);
                if (training) {
                    for (int part = 0; part < 5; part++) {
                        msg.writeShort(m.account.wornId(m.account.character, part));
                    }
                }
                msg.writeByte(0);
                msg.writeByte(board.mapId);
                msg.writeShort(board.bet);
                for (int s = 0; s < 8; s++) {
                    msg.writeShort(in[s] ? x[s] : -1);
                    if (in[s]) {
                        msg.writeShort(y[s]);
                        msg.writeShort(hp[s]);
                    }
                }
                m.conn.send(msg);
            }
        }
        if (!training) {
            nextTurn();
        }
    }

    /** The map is loaded on a training client: the first turn. */
    void mapLoaded() throws IOException {
        if (training && turn < 0) {
            nextTurn();
        }
    }

    private boolean alive(int s) {
        return in[s] && hp[s] > 0;
    }

    /** New wind, then the next living seat after the current one (24). */
    void nextTurn() throws IOException {
        waiting.clear();
        if (finished()) {
            return;
        }
        int s = turn;
        do {
            s = (s + 1) % 8;
        } while (!alive(s) || (training && board.seats[s].conn == null));
        turn = s;
        windX = random.nextInt(61) - 30;
        windY = random.nextInt(21) - 10;
        GameServer.Msg wind = new GameServer.Msg(25);
        wind.writeByte(windX);
        wind.writeByte(windY);
        game.toBoard(board, wind, null);
        GameServer.Msg next = new GameServer.Msg(24);
        next.writeByte(turn);
        game.toBoard(board, next, null);
        // The turn's time; the player's client passes (58) when it runs out.
        GameServer.Msg time = new GameServer.Msg(106);
        time.writeByte(TURN_SECONDS);
        time.writeByte(turn);
        game.toBoard(board, time, null);
        if (board.seats[turn].conn == null) {
            final int shot = shotCount;
            game.later(1500, () -> {
                if (!over && shotCount == shot && board.battle == this) {
                    botShot();
                }
            });
        }
    }

    int seatOf(GameServer.Conn c) {
        for (int s = 0; s < 8; s++) {
            if (in[s] && board.seats[s] != null && board.seats[s].conn == c) {
                return s;
            }
        }
        return -1;
    }

    void move(int s, int nx, int ny, int type) throws IOException {
        x[s] = nx;
        y[s] = ny;
        GameServer.Msg m = new GameServer.Msg(type);
        m.writeByte(s);
        m.writeShort(nx);
        m.writeShort(ny);
        game.toBoard(board, m, board.seats[s].account);
    }

    /** A shot of the seat whose turn it is (22, or 84 in training). */
    void shoot(int s, int bullet, int sx, int sy, int angle, int force, int force2, int count, int type)
            throws IOException {
        if (s != turn || !waiting.isEmpty() || over) {
            return;
        }
        x[s] = sx;
        y[s] = sy;
        Account shooter = board.seats[s].account;
        shooter.shots++;
        int gun = shooter.character;
        int rows = rowsPerShot(bullet) * Math.max(1, count);
        List<List<int[]>> paths = new ArrayList<List<int[]>>();
        List<int[]> ends = new ArrayList<int[]>();
        for (int r = 0; r < rows; r++) {
            int spread = spread(bullet, r % rowsPerShot(bullet));
            List<int[]> path = new ArrayList<int[]>();
            boolean hit = flight(sx, sy, angle + spread, speed(gun, force), WIND[gun], GRAVITY[gun], path);
            paths.add(path);
            if (hit) {
                ends.add(path.get(path.size() - 1));
            }
        }
        GameServer.Msg m = new GameServer.Msg(type);
        m.writeByte(0);
        m.writeByte(0);
        m.writeByte(s);
        m.writeByte(bullet);
        m.writeShort(sx);
        m.writeShort(sy);
        m.writeShort(angle);
        if (bullet == 17 || bullet == 19) {
            m.writeByte(force2);
        }
        if (bullet == 14 || bullet == 40) {
            m.writeByte(angle);
            m.writeByte(0);
        }
        if (bullet == 44 || bullet == 45 || bullet == 47) {
            m.writeByte(angle);
        }
        m.writeByte(Math.max(1, count));
        m.writeByte(paths.size());
        for (List<int[]> path : paths) {
            m.writeShort(path.size());
            int[] first = path.get(0);
            m.writeShort(first[0]);
            m.writeShort(first[1]);
            for (int i = 1; i < path.size(); i++) {
                int[] p = path.get(i), q = path.get(i - 1);
                if (i == path.size() - 1 && bullet == 49) {
                    // The beam's step: up and towards the blast, then down onto it.
                    m.writeShort(p[0]);
                    m.writeShort(p[1]);
                    m.writeByte(p[0] >= first[0] ? 1 : -1);
                    m.writeByte(-1);
                } else {
                    m.writeByte(p[0] - q[0]);
                    m.writeByte(p[1] - q[1]);
                }
            }
            if (bullet == 48) {
                m.writeByte(0);
            }
        }
        m.writeByte(0);
        game.toBoard(board, m, null);
        int power = 200 + 2 * shooter.power();
        for (int[] e : ends) {
            explode(e[0], e[1], bullet, power / rows);
        }
        // Players whose ground was blown away fall; one with nothing below falls out.
        for (int t = 0; t < 8; t++) {
            if (alive(t)) {
                y[t] = surface(x[t], y[t]);
                if (y[t] >= Data.MAP_HEIGHT) {
                    setHp(t, 0);
                }
            }
        }
        shotCount++;
        for (Board.Member member : board.seats) {
            if (member != null && member.conn != null && seatOf(member.conn) >= 0) {
                waiting.add(member.conn);
            }
        }
        if (waiting.isEmpty()) {
            nextTurn();
            return;
        }
        // A client that never reports the end of the shot does not hold the battle for ever.
        final int shot = shotCount;
        game.later(30000, () -> {
            if (!over && shotCount == shot && !waiting.isEmpty() && board.battle == this) {
                nextTurn();
            }
        });
    }

    /** A client's report that the bullets of the shot are done (57): the next turn after all. */
    void shotDone(GameServer.Conn c) throws IOException {
        if (waiting.remove(c) && waiting.isEmpty()) {
            nextTurn();
        }
    }

    /** The current seat passes (time out, 58; or the pass item, 60 with 100). */
    void pass(int s) throws IOException {
        if (s == turn && waiting.isEmpty() && !over) {
            nextTurn();
        }
    }

    /** The seat is out (fell off the map, left): hit points 0. */
    void out(int s) throws IOException {
        if (!in[s] || over) {
            return;
        }
        if (hp[s] > 0) {
            setHp(s, 0);
        }
        if (waiting.isEmpty() && (s == turn || finished())) {
            nextTurn();
        }
    }

    void left(GameServer.Conn c, int s) throws IOException {
        waiting.remove(c);
        in[s] = false;
        if (!over && waiting.isEmpty() && (s == turn || finished())) {
            nextTurn();
        }
    }

    private void setHp(int s, int value) throws IOException {
        hp[s] = Math.max(0, value);
        GameServer.Msg m = new GameServer.Msg(51);
        m.writeByte(s);
        m.writeShort(hp[s]);
        m.writeByte(hp[s] * 25 / HP);
        game.toBoard(board, m, null);
    }

    /**
     * Damage falls off with the distance from the blast to the body (the shot's power is shared by
     * its bullets); the blast leaves a crater.
     */
    private void explode(int ex, int ey, int bullet, int power) throws IOException {
        int w = bullet == 3 ? 60 : (bullet == 4 || bullet == 5 || bullet == 16 || bullet == 36 ? 50 : 36);
        int h = w * 4 / 5;
        craters.add(new int[] {ex, ey, w, h});
        int radius = w / 2 + 12;
        for (int s = 0; s < 8; s++) {
            if (alive(s)) {
                int dx = ex - x[s], dy = ey - (y[s] - 12);
                double d = Math.sqrt(dx * dx + dy * dy);
                if (d < radius) {
                    setHp(s, hp[s] - (int) (power * (radius - d) / radius));
                }
            }
        }
    }

    /** One team left (or none): 50 with each player's winnings, then the board is free again. */
    private boolean finished() throws IOException {
        if (over) {
            return true;
        }
        int teams = 0, winner = turn < 0 ? 0 : turn % 2;
        for (int t = 0; t < 2; t++) {
            for (int s = t; s < 8; s += 2) {
                if (alive(s)) {
                    teams++;
                    winner = t;
                    break;
                }
            }
        }
        if (teams > 1) {
            return false;
        }
        over = true;
        board.battle = null;
        game.battleOver(this, winner);
        return true;
    }

    /** The stand-in's own shot: the path that lands nearest to the nearest enemy. */
    private void botShot() throws IOException {
        int s = turn, target = -1;
        for (int t = 0; t < 8; t++) {
            if (alive(t) && t % 2 != s % 2 && (target < 0 || Math.abs(x[t] - x[s]) < Math.abs(x[target] - x[s]))) {
                target = t;
            }
        }
        if (target < 0) {
            pass(s);
            return;
        }
        int gun = board.seats[s].account.character;
        int bestAngle = 60, bestForce = 20;
        long best = Long.MAX_VALUE;
        for (int a = 30; a <= 80; a += 5) {
            int angle = x[target] < x[s] ? 180 - a : a;
            for (int f = 6; f <= 30; f++) {
                List<int[]> path = new ArrayList<int[]>();
                flight(x[s], y[s], angle, speed(gun, f), WIND[gun], GRAVITY[gun], path);
                int[] end = path.get(path.size() - 1);
                long d = (long) (end[0] - x[target]) * (end[0] - x[target]) + (long) (end[1] - y[target]) * (end[1] - y[target]);
                // A little error, so that the stand-in does not hit every time.
                d += random.nextInt(400);
                if (d < best) {
                    best = d;
                    bestAngle = angle;
                    bestForce = f;
                }
            }
        }
        shoot(s, bulletOf(gun), x[s], y[s], bestAngle, bestForce, 0, 1, 22);
    }

    /** Gun 9 flies 5 faster than the force, as the client's preview shows it. */
    private static int speed(int gun, int force) {
        return gun == 9 ? force + 5 : force;
    }

    /** The bullet a character's gun fires (app.ui.GameEntity.mapType). */
    static int bulletOf(int gun) {
        final int[] bullets = {0, 1, 2, 9, 10, 11, 19, 21, 17, 49};
        return bullets[gun];
    }

    /** Paths the client's projectile code reads for one shot of this bullet. */
    private static int rowsPerShot(int bullet) {
        switch (bullet) {
            case 1:
                return 2;
            case 2:
            case 6:
            case 10:
            case 18:
            case 56:
                return 3;
            case 9:
                return 4;
            case 11:
                return 5;
            default:
                return 1;
        }
    }

    private static int spread(int bullet, int row) {
        if (bullet == 9) {
            return -6 + 4 * row;
        }
        if (bullet == 2 || bullet == 6 || bullet == 56) {
            return -5 + 5 * row;
        }
        return 0;
    }

    static int sine(int angle) {
        int a = ((angle % 360) + 360) % 360;
        if (a < 90) {
            return SINE[a];
        }
        if (a < 180) {
            return SINE[180 - a];
        }
        if (a < 270) {
            return -SINE[a - 180];
        }
        return -SINE[360 - a];
    }

    static int cosine(int angle) {
        return sine(angle + 90);
    }

    /**
     * Flies one bullet: from 20 pixels out along the aim, 12 above the feet, at force pixels per
     * step, wind and gravity added in hundredths per step. Returns true when it hit the ground or a
     * player (the last point is the blast), false when it left the map.
     */
    boolean flight(int px, int py, int angle, int force, int windPct, int gravity, List<int[]> path) {
        int cx = px + (20 * cosine(angle) >> 10);
        int cy = py - 12 - (20 * sine(angle) >> 10);
        int dx = force * cosine(angle) >> 10;
        int dy = -(force * sine(angle) >> 10);
        int wx = windX * windPct / 100, wy = windY * windPct / 100;
        int accX = 0, accY = 0, accG = 0;
        path.add(new int[] {cx, cy});
        for (int step = 0; step < 500; step++) {
            int n = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)));
            int lastX = cx, lastY = cy;
            for (int i = 1; i <= n; i++) {
                int sx = lastX + dx * i / n, sy = lastY + dy * i / n;
                if (solid(sx, sy) || body(sx, sy)) {
                    add(path, sx, sy);
                    return true;
                }
            }
            cx += dx;
            cy += dy;
            add(path, cx, cy);
            if (cx < -100 || cx > Data.MAP_WIDTH + 100 || cy > Data.MAP_HEIGHT + 100) {
                return false;
            }
            accX += wx;
            accY += wy;
            accG += gravity;
            if (Math.abs(accX) >= 100) {
                dx += accX / 100;
                accX %= 100;
            }
            if (Math.abs(accY) >= 100) {
                dy += accY / 100;
                accY %= 100;
            }
            if (Math.abs(accG) >= 100) {
                dy += accG / 100;
                accG %= 100;
            }
        }
        return false;
    }

    /** Appends a point, splitting steps too long for the byte deltas of the reply. */
    private static void add(List<int[]> path, int px, int py) {
        int[] last = path.get(path.size() - 1);
        int parts = Math.max(Math.abs(px - last[0]), Math.abs(py - last[1])) / 120 + 1;
        for (int i = 1; i <= parts; i++) {
            path.add(new int[] {last[0] + (px - last[0]) * i / parts, last[1] + (py - last[1]) * i / parts});
        }
    }

    private boolean body(int px, int py) {
        for (int s = 0; s < 8; s++) {
            if (alive(s) && Math.abs(px - x[s]) <= 10 && py <= y[s] && py >= y[s] - 24) {
                return true;
            }
        }
        return false;
    }

    /** Ground: inside a piece of the map and outside every crater. */
    boolean solid(int px, int py) {
        short[] pieces = Data.MAPS[board.mapId];
        boolean ground = false;
        for (int i = 0; i < pieces.length && !ground; i += 3) {
            int[] size = Data.PIECE_SIZE[pieces[i] - 10];
            ground = px >= pieces[i + 1] && px < pieces[i + 1] + size[0] && py >= pieces[i + 2] && py < pieces[i + 2] + size[1];
        }
        if (!ground) {
            return false;
        }
        for (int[] c : craters) {
            long rx = c[2] / 2, ry = c[3] / 2, dx = px - c[0], dy = py - c[1];
            if (dx * dx * ry * ry + dy * dy * rx * rx <= rx * rx * ry * ry) {
                return false;
            }
        }
        return true;
    }

    /** Top of the ground under x from y down (the map height when there is none). */
    private int surface(int px, int from) {
        for (int py = from; py < Data.MAP_HEIGHT; py++) {
            if (solid(px, py)) {
                return py;
            }
        }
        return Data.MAP_HEIGHT;
    }
}
