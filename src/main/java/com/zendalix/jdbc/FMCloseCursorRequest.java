package com.zendalix.jdbc;

/**
 * Closes a command's cursor, or every open cursor when allRows is 1.
 */
public class FMCloseCursorRequest extends FMRequest {

    public FMCloseCursorRequest (int commandID, short allRows) {
        super('L');
        writeInt(commandID);
        writeShort(allRows);
    }
}
