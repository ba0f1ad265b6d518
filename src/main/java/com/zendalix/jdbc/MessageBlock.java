package com.zendalix.jdbc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A block is a type letter, an int sequence number (the offset of its bytes in the whole message),
 * a byte that is 1 on the last block of a message, an int length and that many bytes.
 */
public class MessageBlock {

    public static MessageBlockBytes getBlock (FMStream fmStream) throws IOException {
        DataInputStream in = fmStream.in;
        MessageBlockBytes bb = new MessageBlockBytes();
        bb.commandType = (char) in.readByte();
        bb.sequenceNumber = in.readInt();
        bb.endOfMessage = in.readByte() == 1;
        bb.blockBytes = in.readNBytes(in.readInt());
        return bb;
    }
}
