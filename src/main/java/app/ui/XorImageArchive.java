/*
 * Loads a packed image archive from bytes or a classpath resource and keeps its whole index and
 * data in memory. It reverses a repeating-key XOR over each name and over the combined data.
 * getImage finds an entry by exact name and decodes its byte slice into an Image. IOExceptions
 * while reading are caught, so reading stops where the error occurred.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class XorImageArchive
{
  private int entryCount;
  private String[] names;
  private int[] offsets;
  private int[] lengths;
  private byte[] data;
  private int xorKeyLength;
  /**
   * Applied cyclically by xorDecode, byte i using key byte i modulo the key length.
   */
  private byte[] xorKey = "ARCHIVE_KEY_PLACEHOLDER".getBytes();

  public XorImageArchive(byte[] bytes) {
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    readIndex(new DataInputStream(bais));
    try
    {
      bais.close();
    } catch (IOException localIOException) {
    }
  }

  public XorImageArchive(String resourcePath) {
    // Resolved through String's class, so a path without a leading '/' is relative to java.lang.
    InputStream in = resourcePath.getClass().getResourceAsStream(resourcePath);
    readIndex(new DataInputStream(in));
    try {
      in.close();
    } catch (IOException localIOException) {
    }
  }

  // layout: entry count, then per entry a name (length byte + bytes) and a data length; then all data
  private void readIndex(DataInputStream dis) {
    this.xorKeyLength = this.xorKey.length;
    int offset = 0; int totalSize = 0;
    try {
      this.entryCount = dis.readUnsignedByte();
      this.names = new String[this.entryCount];
      this.offsets = new int[this.entryCount];
      this.lengths = new int[this.entryCount];
      for (int i = 0; i < this.entryCount; i++)
      {
        int nameLen = dis.readByte();
        byte[] nameBuf = new byte[nameLen];
        dis.read(nameBuf);
        // Each name is decoded from key position 0, independently of the data.
        xorDecode(nameBuf);
        this.names[i] = new String(nameBuf);

        // Offsets are running sums of lengths; for example, lengths 100 and 250 give offsets 0 and
        // 100 and a total of 350.
        this.offsets[i] = offset;
        this.lengths[i] = dis.readUnsignedShort();
        offset += this.lengths[i];
        totalSize += this.lengths[i];
      }

      this.data = new byte[totalSize];
      dis.readFully(this.data);

      // The data is decoded as one buffer, so the key position runs across entry boundaries
      // instead of restarting per entry.
      xorDecode(this.data);

      dis.close();
    } catch (IOException localIOException) {
    }
    try {
      dis.close();
    } catch (IOException localIOException1) {
    }
  }

  /**
   * XOR is its own inverse, so the same routine both encodes and decodes.
   */
  private void xorDecode(byte[] buf) {
    int len = buf.length;
    for (int i = 0; i < len; i++)
      buf[i] = ((byte)(buf[i] ^ this.xorKey[(i % this.xorKeyLength)]));
  }

  /**
   * Linear search that returns the first match, or null when no name matches.
   */
  public final Image getImage(String name)
  {
    for (int i = 0; i < this.entryCount; i++) {
      if (this.names[i].compareTo(name) == 0) {
        return Image.createImage(this.data, this.offsets[i], this.lengths[i]);
      }
    }
    return null; } 
}
