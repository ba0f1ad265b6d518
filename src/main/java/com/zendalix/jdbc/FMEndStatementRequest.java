/*
 * Builds an 'F' request whose whole body is one command id.
 */
package com.zendalix.jdbc;

public class FMEndStatementRequest extends FMRequest {

    public FMEndStatementRequest (int commandID) {
        super('F');
        writeInt(commandID);
    }
}
