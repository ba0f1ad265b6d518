package com.zendalix.jdbc;

/**
 * Runs query text; its parameters follow the int.
 */
public class FMQueryRequest extends FMRequest {

    public FMQueryRequest (String query, int flags) {
        super('Q');
        writeString(query);
        writeInt(flags);
    }
}
