/*
 * Pairs a message type byte with either a write buffer or a read stream, depending on the
 * constructor used. Packet(byte) builds an outgoing message: callers write fields through
 * getOutput and then take the bytes with toBytes. Packet(byte, byte[]) wraps received bytes for
 * reading through data(). The accessor for the other direction returns null.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
    public byte type;
    private ByteArrayOutputStream buffer = null;
    private DataOutputStream output = null;
    private ByteArrayInputStream inputBuffer = null;
    private DataInputStream input = null;

    public Packet() {}

    public Packet(byte type) {
        this.type = type;
        this.buffer = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.buffer);
    }

    public Packet(byte type, byte[] data) {
        this.type = type;
        this.inputBuffer = new ByteArrayInputStream(data);
        this.input = new DataInputStream(this.inputBuffer);
    }

    public final byte[] toBytes() {
        return this.buffer.toByteArray();
    }

    public final DataInputStream data() {
        return this.input;
    }

    public final DataOutputStream getOutput() {
        return this.output;
    }

    /**
     * Closes whichever streams exist and ignores IOException; with the no-argument constructor
     * both are null, so nothing happens.
     */
    public final void closeStreams() {
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
        } catch (IOException e) {
        }
    }
}
