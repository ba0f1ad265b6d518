/*
 * Builds an 'X' request carrying a command id and an int of flags.
 */
package com.zendalix.jdbc;

public class FMExecuteRequest extends FMRequest {

    public FMExecuteRequest (int commandID, int flags) {
        super('X');
        writeInt(commandID);
        writeInt(flags);
    }
}
