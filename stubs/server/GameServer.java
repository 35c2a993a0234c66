/*
 * Part of the game server stand-in (not a rebuilt game server): see GameServer.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's server, so that the client can be run and tested on one machine. It is
 * not a rebuilt game server: it answers each request of the client (app.ui.Analytics) with a reply
 * computed from a small in-memory state (accounts, rooms and boards, battles, shop, friends,
 * inbox, ranking, clans, quests), in the field layout app.ui.ServerMessageHandler reads.
 *
 * Both ways a message is [byte type][int length][payload]. Everything listens on loopback only:
 * the game port, and an HTTP port that serves the server list (the body "host:port" of the game
 * port) at /srvip/server.txt. The data is made up and the art is blank (files beside this class,
 * read from the directory given, by default stubs/server under the working directory).
 *
 * Start: java -cp target/classes server.GameServer [gamePort [httpPort [dataDir]]]
 */
public final class GameServer {
    public static final int GAME_PORT = 8891, HTTP_PORT = 8890;
    /** Cards and gift codes are refused as unpaid unless a test sets this with setPaid. */
    static boolean paid;

    private final ServerSocket socket;
    private final HttpServer http;
    final Game game;

    private GameServer(int gamePort, int httpPort, File dir) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        game = new Game(new Data(dir), httpPort);
        socket = new ServerSocket(gamePort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        final byte[] list = (loopback.getHostAddress() + ":" + socket.getLocalPort()).getBytes("UTF-8");
        http.createContext("/srvip/server.txt", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, list.length);
            OutputStream out = exchange.getResponseBody();
            out.write(list);
            out.close();
        });
        http.start();
        Thread acceptor = new Thread(this::accept, "game-accept");
        acceptor.start();
    }

    /** Starts the stand-in on loopback, data from stubs/server; stop() ends it. */
    public static GameServer start(int gamePort, int httpPort) throws IOException {
        return new GameServer(gamePort, httpPort, new File("stubs/server"));
    }

    /** For tests only: lets card top-ups and gift codes be accepted. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Sends what the server sends on its own (notice, topup, update, sms, clanshop, shop) to all. */
    public void push(String what) throws IOException {
        game.push(what);
    }

    public void stop() {
        http.stop(0);
        try {
            socket.close();
        } catch (IOException e) {
        }
        game.closeAll();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                new Conn(game, s).start();
            } catch (IOException e) {
                // Closed by stop(), or one failed accept.
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : GAME_PORT;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : HTTP_PORT;
        File dir = new File(args.length > 2 ? args[2] : "stubs/server");
        GameServer server = new GameServer(gamePort, httpPort, dir);
        System.out.println("Game server stand-in ready: game port " + gamePort
                + ", server list http://127.0.0.1:" + httpPort + "/srvip/server.txt");
        System.out.println("Type notice, topup, update, sms, clanshop or shop (the special shop) to send it to the players.");
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null;) {
            server.push(line.trim());
        }
    }

    /** One reply or notice being written: its type and payload. */
    static final class Msg extends DataOutputStream {
        final int type;

        Msg(int type) {
            super(new ByteArrayOutputStream());
            this.type = type;
        }

        byte[] payload() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    /** One client connection: a reader thread handing each request to the game. */
    static final class Conn extends Thread {
        private final Game game;
        private final Socket socket;
        private final DataOutputStream out;
        /** The logged-in account, or null. */
        Account account;
        String agent = "";
        int provider;
        /** The mode of the last room list asked for (-1: all rooms). */
        byte mode = -1;
        /** The player's training board, if it is training. */
        Board training;
        /** Keys of the equipment offered for sale (104 with 1), sold by 104 with 2. */
        final List<Integer> selling = new ArrayList<Integer>();
        /** The material and the amount offered to combine (27 with 0), made by 27 with 1. */
        int[] combining;
        /** The xu under each of the twelve cards after a battle (-17), until one is picked. */
        int[] cards;

        Conn(Game game, Socket socket) throws IOException {
            super("game-conn");
            setDaemon(true);
            this.game = game;
            this.socket = socket;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                game.connected(this);
                while (true) {
                    byte type = in.readByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    game.handle(this, type, new DataInputStream(new ByteArrayInputStream(payload)));
                }
            } catch (IOException e) {
                // The client closed the connection, or it broke.
            }
            close();
            game.disconnected(this);
        }

        void send(Msg m) {
            byte[] payload = m.payload();
            synchronized (out) {
                try {
                    out.writeByte(m.type);
                    out.writeInt(payload.length);
                    out.write(payload);
                    out.flush();
                } catch (IOException e) {
                    // The reader meets the same broken socket and ends the connection.
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
