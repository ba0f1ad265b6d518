package com.zendalix.jdbc;

/**
 * One block read from the listener; see MessageBlock.
 */
public class MessageBlockBytes {

    public char    commandType;
    public int     sequenceNumber;
    public boolean endOfMessage;
    public byte[]  blockBytes;
}
