package com.zendalix.jdbc;

import java.io.IOException;

/**
 * 'D': one column of a result set. Flag 1 means the column is nullable.
 */
public class FMColumnDescriptionResponse extends FMResponse {

    private int    commandID;
    private String columnName;
    private short  columnType;
    private int    flags;
    private long   fieldSize;

    public FMColumnDescriptionResponse (byte[] blockContents) throws IOException {
        super(blockContents);
        commandID = in.readInt();
        readString(); // database name
        readString(); // table name
        columnName = readString();
        readString(); // original column name
        columnType = in.readShort();
        flags = in.readInt();
        fieldSize = in.readLong();
    }

    public int getCommandID () {
        return commandID;
    }

    public String getColumnName () {
        return columnName;
    }

    public short getColumnType () {
        return columnType;
    }

    public int getFlags () {
        return flags;
    }

    public long getFieldSize () {
        return fieldSize;
    }
}
