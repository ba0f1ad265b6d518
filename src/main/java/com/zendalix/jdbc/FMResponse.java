package com.zendalix.jdbc;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A reply from the listener, read from its bytes in the order the protocol writes them.
 */
public abstract class FMResponse {

    protected DataInputStream in;

    protected FMResponse (byte[] blockContents) {
        in = new DataInputStream(new ByteArrayInputStream(blockContents));
    }

    /**
     * An int byte count, -1 for null, then UTF-8 bytes.
     */
    protected String readString () throws IOException {
        int length = in.readInt();
        return length < 0 ? null : new String(in.readNBytes(length), StandardCharsets.UTF_8);
    }
}
