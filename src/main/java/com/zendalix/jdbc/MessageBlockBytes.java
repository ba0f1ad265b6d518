package com.zendalix.jdbc;

/**
 * One block read from the listener: its type letter, the offset of its bytes in the whole message,
 * whether it is the message's last block, and its bytes.
 */
public class MessageBlockBytes {

    public char    commandType;
    public int     sequenceNumber;
    public boolean endOfMessage;
    public byte[]  blockBytes;
}
