package com.zendalix.jdbc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The streams of one connection to the FM listener. Requests write to it and MessageBlock reads
 * the replies from it; callers lock on it for a whole request and its reply.
 */
public class FMStream {

    private Socket               socket;
    public final DataInputStream  in;
    public final DataOutputStream out;

    public FMStream (String host, int port) throws IOException {
        socket = new Socket(host, port);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    public void close () throws IOException {
        socket.close();
    }
}
