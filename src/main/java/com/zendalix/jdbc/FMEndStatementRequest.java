package com.zendalix.jdbc;

/**
 * Ends a server command: its cursor and statement are closed.
 */
public class FMEndStatementRequest extends FMRequest {

    public FMEndStatementRequest (int commandID) {
        super('F');
        writeInt(commandID);
    }
}
