/*
 * Builds a 'P' request whose body is the query text alone.
 */
package com.zendalix.jdbc;

public class FMPrepareRequest extends FMRequest {

    public FMPrepareRequest (String query) {
        super('P');
        writeString(query);
    }
}
