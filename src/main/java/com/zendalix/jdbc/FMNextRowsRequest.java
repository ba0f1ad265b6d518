/*
 * Builds an 'N' request of command id, two-byte direction, int offset and two-byte row count.
 */
package com.zendalix.jdbc;

public class FMNextRowsRequest extends FMRequest {

    public FMNextRowsRequest (int commandID, short direction, int offset, short rowCount) {
        super('N');
        writeInt(commandID);
        writeShort(direction);
        writeInt(offset);
        writeShort(rowCount);
    }
}
