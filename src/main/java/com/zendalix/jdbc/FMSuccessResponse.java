package com.zendalix.jdbc;

import java.io.IOException;

/**
 * 'S': a request succeeded; the command id and the rows it touched or sent.
 */
public class FMSuccessResponse extends FMResponse {

    private int  commandID;
    private long affectedRowCount;

    public FMSuccessResponse (byte[] blockContents) throws IOException {
        super(blockContents);
        commandID = in.readInt();
        affectedRowCount = in.readLong();
    }

    public int getCommandID () {
        return commandID;
    }

    public long getAffectedRowCount () {
        return affectedRowCount;
    }
}
