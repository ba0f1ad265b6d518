package com.zendalix.jdbc;

/**
 * Prepares query text as a server command.
 */
public class FMPrepareRequest extends FMRequest {

    public FMPrepareRequest (String query) {
        super('P');
        writeString(query);
    }
}
