package com.zendalix.jdbc;

import java.io.IOException;

/**
 * 'E': a request failed; the server's error code and message.
 */
public class FMErrorResponse extends FMResponse {

    private String errorMessage;

    public FMErrorResponse (byte[] blockContents) throws IOException {
        super(blockContents);
        in.readInt(); // error code
        errorMessage = readString();
    }

    public String getErrorMessage () {
        return errorMessage;
    }
}
