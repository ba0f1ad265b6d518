/*
 * Builds a 'Q' request of the query text followed by an int of flags.
 */
package com.zendalix.jdbc;

public class FMQueryRequest extends FMRequest {

    public FMQueryRequest (String query, int flags) {
        super('Q');
        writeString(query);
        writeInt(flags);
    }
}
