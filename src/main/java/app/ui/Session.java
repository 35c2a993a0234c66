package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.StreamConnection;

import javax.microedition.io.Connector;

/**
 * The socket connection to the game server. connect opens "socket://host:port" on its own
 * thread, which then reads every incoming message; packets sent before the socket is open wait
 * in a queue and go out as soon as it opens.
 *
 * Framing, both ways: [byte type][int length][length bytes of payload]. Each frame is one Packet;
 * its payload is read with the DataInput calls of ServerMessageHandler's case for that type (see
 * Analytics for the requests). Events reach the listener, ServerMessageHandler, and through it
 * Launcher (Channel): onConnect when the socket opens, onError when it can't be opened,
 * onDisconnect when an open connection ends.
 */
public final class Session implements Runnable {

    private static Session instance;
    public boolean connected;
    private MessageListener listener;
    private volatile StreamConnection connection;
    private DataOutputStream out;
    private DataInputStream in;
    private String url;
    private Thread worker;
    private final Vector queue = new Vector();

    static {
        Static.regClass(61);
        cinitclone();
    }

    /**
     * Created once and wired to ServerMessageHandler. clears() drops it, so the next call builds
     * and wires a fresh one.
     */
    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
            ServerMessageHandler handler = ServerMessageHandler.getInstance();
            handler.setChannel(Launcher.getInstance());
            instance.listener = handler;
        }
        return instance;
    }

    public void connect(String host, int port) {
        // What waits for an attempt that failed goes out on this connection; close() drops it.
        Vector waiting = (Vector) queue.clone();
        close();
        for (int i = 0; i < waiting.size(); i++) {
            queue.addElement(waiting.elementAt(i));
        }
        url = "socket://" + host + ":" + port;
        // close() set worker to null, so a thread from an earlier connect finds it is no longer
        // the worker and drops its socket.
        worker = new Thread(this);
        worker.start();
    }

    public synchronized void send(Packet packet) {
        // There is no stream before the socket opens or after close. The packet waits, and the
        // next opening or connect carries it over.
        if (out == null) {
            queue.addElement(packet);
            return;
        }
        try {
            byte[] payload = packet.toBytes();
            // Length is a big-endian int, so a 3-byte payload takes 1 + 4 + 3 = 8 bytes on the
            // wire.
            out.writeByte(packet.type);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        } catch (IOException e) {
            // The reader thread meets the same broken connection and reports it.
        }
    }

    public void run() {
        StreamConnection conn;
        DataInputStream in;
        try {
            // Opened outside the lock because it can block for a long time; send and close must
            // not wait on it.
            conn = (StreamConnection) Connector.open(url);
            in = conn.openDataInputStream();
            synchronized (this) {
                // A later connect or close has replaced this attempt.
                if (worker != Thread.currentThread()) {
                    conn.close();
                    return;
                }
                connection = conn;
                this.in = in;
                out = conn.openDataOutputStream();
                connected = true;
                // send re-enters this lock and out is now set, so each packet is written at once,
                // in queue order. The queue is emptied only after the loop.
                for (int i = 0; i < queue.size(); i++) {
                    send((Packet) queue.elementAt(i));
                }
                queue.removeAllElements();
            }
        } catch (Exception e) {
            // A replaced attempt fails silently.
            if (worker == Thread.currentThread()) {
                listener.onError();
            }
            return;
        }
        // Reported outside the lock, after the queued packets have gone out.
        listener.onConnect();
        try {
            // Ends once close clears connection. Packets are handled on this thread, one at a
            // time, in arrival order.
            while (connection == conn) {
                byte type = in.readByte();
                // A negative length throws and ends the connection like any read error.
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                listener.handlePacket(new Packet(type, payload));
            }
        } catch (Exception e) {
        }
        // If close got here first, the connection was ended on purpose and no onDisconnect is
        // reported.
        if (connection == conn) {
            close();
            listener.onDisconnect();
        }
    }

    public synchronized void close() {
        connected = false;
        worker = null;
        queue.removeAllElements();
        // Cleared before the streams close, so the reader that wakes up sees a connection closed
        // on purpose and reports no disconnect.
        StreamConnection closing = connection;
        DataOutputStream closingOut = out;
        connection = null;
        out = null;
        try {
            if (closing != null) {
                in.close();
                closingOut.close();
                closing.close();
            }
        } catch (IOException e) {
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }
}
