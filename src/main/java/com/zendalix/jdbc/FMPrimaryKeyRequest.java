package com.zendalix.jdbc;

/**
 * Lists the primary key columns of a table.
 */
public class FMPrimaryKeyRequest extends FMRequest {

    public FMPrimaryKeyRequest (String table) {
        super('K');
        writeString(table);
    }
}
