package com.zendalix.jdbc;

import java.io.IOException;

/**
 * 'D': one column of a result set. Flag 1 means the column is nullable.
 */
public class FMColumnDescriptionResponse extends FMResponse {

    private int    commandID;
    private String databaseName;
    private String tableName;
    private String columnName;
    private String originalColumnName;
    private short  columnType;
    private int    flags;
    private long   fieldSize;
    private short  decimalDigits;

    public FMColumnDescriptionResponse (byte[] blockContents) throws IOException {
        super(blockContents);
        commandID = in.readInt();
        databaseName = readString();
        tableName = readString();
        columnName = readString();
        originalColumnName = readString();
        columnType = in.readShort();
        flags = in.readInt();
        fieldSize = in.readLong();
        decimalDigits = in.readShort();
    }

    public int getCommandID () {
        return commandID;
    }

    public String getDatabaseName () {
        return databaseName;
    }

    public String getTableName () {
        return tableName;
    }

    public String getColumnName () {
        return columnName;
    }

    public String getOriginalColumnName () {
        return originalColumnName;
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

    public short getDecimalDigits () {
        return decimalDigits;
    }
}
