/*
 * Collects the bytes of one 'W' row reply, which may arrive in several blocks, and turns them into
 * column values only when a getter first asks. append places each further block at its offset in
 * the message buffer. The first getter parses the command id, the column count and each column's
 * number, null flag, length and bytes, then caches the list so that later getters reuse it.
 */
package com.zendalix.jdbc;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * 'W': one row. A long row comes in several blocks, which are appended at their offsets before
 * the row is read.
 */
public class FMRowResponse {

    /**
     * One value of the row; value is null when isNull is set.
     */
    public static class FMColumnValue {
        public int    columnNumber;
        public short  isNull;
        public long   totalFieldLength;
        public byte[] value;
    }

    private byte[] message;
    private int    commandID;
    private Vector columns = null;

    public FMRowResponse (byte[] blockContents) {
        message = blockContents;
    }

    public void append (int offset, byte[] blockContents) {
        // Grows the buffer only as far as the block needs. With a 10-byte message, offset 10 and 6
        // bytes give length 16; offset 20 would give length 26 and leave bytes 10 to 19 as zeros.
        message = Arrays.copyOf(message, Math.max(message.length, offset + blockContents.length));
        System.arraycopy(blockContents, 0, message, offset, blockContents.length);
    }

    private Vector read () throws IOException {
        // The parse is cached, so every block must be appended before the first getter; appends
        // made after that do not change the columns.
        if (columns != null)
            return columns;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        commandID = in.readInt();
        int columnCount = in.readInt();
        columns = new Vector();
        for (int i = 0; i < columnCount; i++) {
            FMColumnValue col = new FMColumnValue();
            col.columnNumber = in.readInt();
            col.isNull = in.readShort();
            col.totalFieldLength = in.readLong();
            // The value bytes are read even for a NULL, so the next column starts at the right
            // place in the stream.
            byte[] value = in.readNBytes((int) col.totalFieldLength);
            col.value = col.isNull == 0 ? value : null;
            columns.addElement(col);
        }
        return columns;
    }

    public int getCommandID () throws IOException {
        read();
        return commandID;
    }

    public int getColumnCount () throws IOException {
        return read().size();
    }

    public Vector getColumns () throws IOException {
        return read();
    }
}
