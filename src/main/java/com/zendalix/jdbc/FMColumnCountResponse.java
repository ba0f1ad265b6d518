package com.zendalix.jdbc;

import java.io.IOException;

/**
 * 'U': a command gave a result set of columnCount columns; their descriptions follow.
 */
public class FMColumnCountResponse extends FMResponse {

    private int commandID;
    private int columnCount;

    public FMColumnCountResponse (byte[] blockContents) throws IOException {
        super(blockContents);
        commandID = in.readInt();
        columnCount = in.readInt();
    }

    public int getCommandID () {
        return commandID;
    }

    public int getColumnCount () {
        return columnCount;
    }
}
