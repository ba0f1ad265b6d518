package com.zendalix.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * A request to the listener: a type letter and a body, sent as one block. Numbers are big-endian;
 * a string is an int byte count (-1 for null) and its UTF-8 bytes.
 */
public abstract class FMRequest {

    private char                  commandType;
    private ByteArrayOutputStream body = new ByteArrayOutputStream();

    protected FMRequest (char commandType) {
        this.commandType = commandType;
    }

    protected void writeShort (int value) {
        body.write(value >> 8);
        body.write(value);
    }

    protected void writeInt (int value) {
        writeShort(value >> 16);
        writeShort(value);
    }

    protected void writeBytes (byte[] value) {
        writeInt(value.length);
        body.writeBytes(value);
    }

    protected void writeString (String value) {
        if (value == null)
            writeInt(-1);
        else
            writeBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Appends a parameter: its index, type, null flag and length, then the value's bytes.
     */
    public void addParameterValue (int index, short type, short isNull, int length, byte[] value) {
        writeInt(index);
        writeShort(type);
        writeShort(isNull);
        writeInt(length);
        writeBytes(value);
    }

    public void addParameterValue (int index, short type, short isNull, int length, String value) {
        addParameterValue(index, type, isNull, length, value.getBytes(StandardCharsets.UTF_8));
    }

    public void send (FMStream fmStream) throws SQLException {
        DataOutputStream out = fmStream.out;
        try {
            out.writeByte(commandType);
            out.writeInt(0);
            out.writeByte(1);
            out.writeInt(body.size());
            body.writeTo(out);
            out.flush();
        } catch (IOException e) {
            throw new FMSQLException (e.getMessage(), "08S01");
        }
    }
}
