package com.zendalix.jdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A connection to the FM listener. Its stream is null once the connection is closed.
 */
public class BaseConnection {

    /**
     * FM type names and the java.sql.Types they stand for; the FM type code is the index plus one.
     * An unknown name or type maps to 1, char.
     */
    private static final String[] FM_TYPE_NAMES = {"char", "int", "bigint", "double", "numeric",
        "binary", "date", "time", "timestamp", "bool"};
    private static final int[]    SQL_TYPES = {Types.VARCHAR, Types.INTEGER, Types.BIGINT,
        Types.DOUBLE, Types.NUMERIC, Types.VARBINARY, Types.DATE, Types.TIME, Types.TIMESTAMP,
        Types.BOOLEAN};
    private static final Encoding ENCODING = new Encoding();

    protected FMStream fmStream = null;

    public FMStream getFMStream () {
        return fmStream;
    }

    public Encoding getEncoding () {
        return ENCODING;
    }

    public int getFMTypeFromName (String name) {
        for (int i = 0; i < FM_TYPE_NAMES.length; i++) {
            if (FM_TYPE_NAMES[i].equals(name))
                return i + 1;
        }
        return 1;
    }

    public int getSQLType (short fmType) {
        if (fmType < 1 || fmType > SQL_TYPES.length)
            return Types.VARCHAR;
        return SQL_TYPES[fmType - 1];
    }

    public void close () throws SQLException {
        try {
            if (fmStream != null)
                fmStream.close();
        } catch (IOException e) {
            throw new FMSQLException (e.getMessage(), "08006");
        } finally {
            fmStream = null;
        }
    }
}
