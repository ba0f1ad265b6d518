package com.zendalix.jdbc;

import java.io.IOException;

/**
 * 'E': a request failed; the server's error code and message.
 */
public class FMErrorResponse extends FMResponse {

    private int    errorCode;
    private String errorMessage;

    public FMErrorResponse (byte[] blockContents) throws IOException {
        super(blockContents);
        errorCode = in.readInt();
        errorMessage = readString();
    }

    public int getErrorCode () {
        return errorCode;
    }

    public String getErrorMessage () {
        return errorMessage;
    }
}
