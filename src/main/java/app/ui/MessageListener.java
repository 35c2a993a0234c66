/*
 * Callbacks for a connection: connecting, disconnecting, an error, and each incoming Packet.
 */
package app.ui;

public interface MessageListener {
    void onConnect();

    void onDisconnect();

    void onError();

    void handlePacket(Packet packet);
}
