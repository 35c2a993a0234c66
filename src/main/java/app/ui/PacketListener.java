/*
 * Single callback that is handed each Packet delivered to the listener.
 */
package app.ui;

public interface PacketListener {
    void receive(Packet packet);
}
