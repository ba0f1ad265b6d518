package com.zendalix.jdbc;

/**
 * Runs a prepared command; its parameters follow the int.
 */
public class FMExecuteRequest extends FMRequest {

    public FMExecuteRequest (int commandID, int flags) {
        super('X');
        writeInt(commandID);
        writeInt(flags);
    }
}
