package com.zendalix.jdbc;

/**
 * Lists the indexes of a table.
 */
public class FMIndexRequest extends FMRequest {

    public FMIndexRequest (String table) {
        super('I');
        writeString(table);
    }
}
