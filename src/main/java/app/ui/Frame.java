/*
 * Holds one level record: a data byte array, its id, and five short settings taken from values[0]
 * to values[4], so values needs at least five elements.
 */
package app.ui;

public final class Frame {
    public byte[] data;
    public byte id;
    public short kind;
    public short extraA;
    public short extraB;
    public short offset;
    public short flag;

    public Frame(byte[] data, byte id, short[] values) {
        this.data = data;
        this.id = id;
        this.kind = values[0];
        this.extraA = values[1];
        this.extraB = values[2];
        this.offset = values[3];
        this.flag = values[4];
    }
}
