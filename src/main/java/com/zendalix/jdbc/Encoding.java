package com.zendalix.jdbc;

import java.nio.charset.StandardCharsets;

/**
 * The character set of text that comes from the listener: column values are UTF-8.
 */
public class Encoding {

    public String decode (byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
