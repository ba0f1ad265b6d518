/*
 * Turns the driver's statement calls into request and response exchanges on the connection's
 * shared stream. Each public static method builds a new FM_API for one call, copies the
 * statement's row limit, connection and stream into it, and hands off to a private method of the
 * same purpose. Every request is sent and its reply read while holding the lock on that stream, so
 * replies stay matched to their requests. Calls that return rows end in getAllResults, which reads
 * column descriptions, then rows in batches, and asks the statement to build the result set.
 */
package com.zendalix.jdbc;

import java.sql.SQLException;
import java.util.Vector;

public class FM_API {

    /**
     * Number of rows asked for in each next-rows request; getAllResults sends a new request for
     * each further batch.
     */
    public static final short ROW_BUFFER_SIZE = 5000;
    
    /**
     * Pieces of query text: fragment i comes just before the i-th bind placeholder, and any extra
     * fragments form the tail.
     */
    private String[]         m_sqlFrags;
    /**
     * Bind values, index-aligned with m_bindTypes; each is read through toString, or cast to
     * byte[] when its type code is 6.
     */
    private Object[]         m_binds;
    private String[]         m_bindTypes;
    /**
     * Gives the row limit, receives the server command ID, and builds the final result set.
     */
    private BaseStatement     statement = null;
    /**
     * For the overloads that take a result set, this first holds that result set; it is then
     * replaced by whatever getAllResults returns.
     */
    private BaseResultSet     rs;
    private BaseConnection  connection = null;
    private FMStream         fmStream = null;

    /**
     * Column descriptions, sized from the column-count reply and filled in order from 'D' blocks;
     * stays null when the reply carries no columns.
     */
    private Field[] fields = null;
    /**
     * Rows collected so far, each a byte[][] with one entry per column and null for an SQL NULL
     * value.
     */
    private Vector tuples = new Vector();

    private boolean         binaryCursor  = false;

    private String             status = null;
    /**
     * Starts at 1 and is overwritten by the affected-row count of each success block read.
     */
    private int             update_count = 1;
    private long            insert_type = 0;

    /**
     * Row cap copied from the statement; zero or below keeps every row.
     */
    private int             maxRows;

    
    /**
     * Metadata entry point for tables matching a pattern; with no statement the row cap falls back
     * to 0, meaning no limit.
     */
    public static BaseResultSet getTables(String pattern_parm, BaseStatement statement) throws SQLException {

        FM_API api = new FM_API();
        api.statement = statement;
        if (statement != null)
        	api.maxRows = statement.getMaxRows();
        else
        	api.maxRows = 0;
        api.connection = statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        return api.getTables(pattern_parm, api.connection.getEncoding());
    }

    /**
     * Entry point for the primary keys of one table; it sets up the instance the same way as
     * getTables.
     */
    public static BaseResultSet getPrimaryKeys (String table_name, BaseStatement statement)
            throws SQLException {

    	FM_API api = new FM_API();
        api.statement = statement;
        if (statement != null)
        	api.maxRows = statement.getMaxRows();
        else
        	api.maxRows = 0;
        api.connection = statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        return api.getPrimaryKeys(table_name, api.connection.getEncoding());
    }

    /**
     * Entry point for the index information of one table.
     */
    public static BaseResultSet getIndexInfo (String table_name, BaseStatement statement)
            throws SQLException {

    	FM_API api = new FM_API();
        api.statement = statement;
        if (statement != null)
        	api.maxRows = statement.getMaxRows();
        else
        	api.maxRows = 0;
        api.connection = statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        return api.getIndexInfo(table_name, api.connection.getEncoding());
    }
    
    /**
     * Entry point for column metadata, filtered by both table name and column name.
     */
    public static BaseResultSet getColumns (String table_name, String column_name, BaseStatement statement)
            throws SQLException {

    	FM_API api = new FM_API();
        api.statement = statement;
        if (statement != null)
        	api.maxRows = statement.getMaxRows();
        else
        	api.maxRows = 0;
        api.connection = statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        return api.getColumns(table_name, column_name, api.connection.getEncoding());
    }
        
    /**
     * Entry point for column privileges of the given table and column.
     */
    public static BaseResultSet getColumnPrivileges (String table_name, String column_name, BaseStatement statement)
            throws SQLException {

    	FM_API api = new FM_API();
        api.statement = statement;
        if (statement != null)
        	api.maxRows = statement.getMaxRows();
        else
        	api.maxRows = 0;
        api.connection = statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        return api.getColumnPrivileges(table_name, column_name, api.connection.getEncoding());
    }
    
    /**
     * Runs query text built from fragments and binds in one round trip and returns the new result
     * set.
     */
    public static BaseResultSet execDirect (String[] aFrag, Object[] aBind, String[] aBindType, BaseStatement statement)
            throws SQLException {

    	FM_API api = new FM_API();
        api.m_sqlFrags = aFrag;
        api.m_binds = aBind;
        api.m_bindTypes = aBindType;
        api.statement = statement;
        if (statement != null)
        	api.maxRows = statement.getMaxRows();
        else
        	api.maxRows = 0;
        api.connection = statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        return api.execDirect();
    }

    /**
     * Prepares query text on the server without a row cap or bind types, since only the text is
     * sent. The binds serve only to count placeholders.
     */
    public static int prepare(String[] aFrag, Object[] aBind, BaseStatement statement)
            throws SQLException {

    	FM_API api = new FM_API();
        api.m_sqlFrags = aFrag;
        api.m_binds = aBind;
        api.statement = statement;
        api.connection = statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        return api.prepare();
    }

    /**
     * Runs an earlier prepared command, found by its ID, with fresh bind values.
     */
    public static BaseResultSet execute (int commandID, Object[] aBind, String[] aBindType, BaseStatement statement)
            throws SQLException {

    	FM_API api = new FM_API();
        api.m_binds = aBind;
        api.m_bindTypes = aBindType;
        api.statement = statement;
        if (statement != null)
        	api.maxRows = statement.getMaxRows();
        else
        	api.maxRows = 0;
        api.connection = statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        return api.execute(commandID);
    }
    
	/**
	 * Same as the other execute, but takes the statement from an existing result set; the result
	 * set it builds is not returned.
	 */
	public static void execute (int commandID, Object[] aBind, String[] aBindType, BaseResultSet rs)
	        throws SQLException {

        FM_API api = new FM_API();
		api.m_binds = aBind;
		api.m_bindTypes = aBindType;
		api.rs = rs;
		api.statement = api.rs.getFMStatement();
		if (api.statement != null)
	    	api.maxRows = api.statement.getMaxRows();
	    else
	    	api.maxRows = 0;
        api.connection = api.statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
		api.execute(commandID);
	}

    /**
     * Result-set variant of execDirect; the statement comes from rs, and the built result set is
     * dropped here.
     */
    public static void execDirect (String[] aFrag, Object[] aBind, String[] aBindType, BaseResultSet rs)
            throws SQLException {

    	FM_API api = new FM_API();
        api.m_sqlFrags = aFrag;
        api.m_binds = aBind;
        api.m_bindTypes = aBindType;
        api.rs = rs;
        api.statement = api.rs.getFMStatement();
        if (api.statement != null)
    		api.maxRows = api.statement.getMaxRows();
        else
        	api.maxRows = 0;
        api.connection = api.statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        api.execDirect();
    }

    /**
     * Asks the server to end the given command and waits for a single success or error block.
     */
    public static void endStatement (int commandID, BaseStatement statement)
            throws SQLException {

    	FM_API api = new FM_API();
        api.statement = statement;
        api.connection = api.statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        api.endStmt(commandID);
    }
    
    /**
     * Closes the server cursor for a command; closeAll is sent as 1 when true and 0 when false.
     */
    public static void closeCursor (int commandID, boolean closeAll, BaseStatement statement)
            throws SQLException {
        
    	FM_API api = new FM_API();
        api.statement = statement;
        api.connection = api.statement.getFMConnection();
        api.fmStream = api.connection.getFMStream();
        
        api.closeServerCursor(commandID, closeAll);
    }
    
    /**
     * Instances come only from the static methods above, and each one serves a single call.
     */
    private FM_API() {
    }

    /**
     * Builds the query text, encodes every bind, sends one query request, then reads the whole
     * reply.
     */
    private BaseResultSet execDirect() throws SQLException {

    	String query;
        int i = 0;

        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. Execute operation is not permitted.",
                "08003");
        }

        // This section adds parameters to the sql query.
        query = "";

        // Fragments and placeholders are interleaved only when there are no more binds than
        // fragments. For example, fragments ["SELECT * FROM t WHERE a=", " AND b=", ""] with 2
        // binds give frag0+"?"+frag1+"?", and the tail loop then adds frag2. With more binds than
        // fragments, i stays 0 and the fragments are simply joined.
        if (m_binds.length <= m_sqlFrags.length) {

            for (i = 0; i < m_binds.length; i++) {
                query += m_sqlFrags[i];
                query += "?";
            }

        }

        // Continues from wherever i stopped, so fragments that follow the last placeholder are
        // still added.
        for (; i < m_sqlFrags.length; i++) {
            query += m_sqlFrags[i];
        }

        FMQueryRequest request = new FMQueryRequest (query, 0);
        for (int index=0; index < m_binds.length; index++) {
            // Converts the bind's type name to the server's numeric code through the connection.
            short type = (short) connection.getFMTypeFromName(m_bindTypes[index]);
            // Any bind whose text is "null", in any letter case, is sent with the null flag set to
            // 1; its text is still sent as the value.
            boolean isNull = m_binds[index].toString().equalsIgnoreCase("null");
            // type 6 carries binary data
            if(type == 6) {
                // Binary binds must really be byte[], and the length sent is the array length.
                request.addParameterValue(index, type, 
                    isNull ? (short)1 : (short)0, ((byte[])m_binds[index]).length, (byte[])m_binds[index]);
            } else {
                // Other binds go as text, and the length sent is the string's character count.
                request.addParameterValue(index, type, 
                    isNull ? (short)1 : (short)0, m_binds[index].toString().length(), m_binds[index].toString());
            }
        }
        // Holding the stream lock across both the send and the read keeps another thread's request
        // from slipping between them.
        synchronized (fmStream) {
            request.send(fmStream);
            rs = getAllResults();
        }
        return rs;
    }

    private int prepare() throws SQLException {

    	String query;
        int i = 0;
        int commandID = -1;

        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. Execute operation is not permitted.",
                "08003");
        }

        // This section adds parameters to the sql query.
        query = "";
        
        // Uses the same fragment and placeholder joining as execDirect.
        if (m_binds.length <= m_sqlFrags.length) {
            for (i = 0; i < m_binds.length; i++) {
                query += m_sqlFrags[i];
                query += "?";
            }
        }

        for (; i < m_sqlFrags.length; i++) {
            query += m_sqlFrags[i];
        }

        // Only the query text goes in the prepare request; bind values are sent later by execute.
        FMPrepareRequest request = new FMPrepareRequest (query);
        synchronized (fmStream) {
            request.send(fmStream);
            // The catch below also catches the FMSQLExceptions thrown inside this try, so callers
            // see state 08007 carrying the original message.
            try {
                MessageBlockBytes bb = MessageBlock.getBlock(fmStream);
                byte[] blockContents = bb.blockBytes;
                short messageType = (short)bb.commandType;
                if (messageType == 'S') {
                    FMSuccessResponse response = new FMSuccessResponse (blockContents);
                    // The command ID is returned and also stored on the statement, so later
                    // execute, endStatement or closeCursor calls can refer to it.
                    commandID = response.getCommandID();
                    update_count = (int)response.getAffectedRowCount();
                    statement.setCommandID(commandID);
                } else if (messageType == 'E') {
                    FMErrorResponse response = new FMErrorResponse (blockContents);
                    String errorMessage = response.getErrorMessage();
                    throw new FMSQLException(errorMessage, "HY000");
                } else {
                    throw new FMSQLException ("Unexpected listener response type (1) "+messageType,
                        "08S01");
                }
            } catch (Exception e) {
                throw new FMSQLException (e.getMessage(), "08007");
            }
        }
        return commandID;
    }

    /**
     * Sends the command ID with binds encoded as in execDirect, then reads the reply like a direct
     * query.
     */
    private BaseResultSet execute (int commandID) throws SQLException {

        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. Execute operation is not permitted.",
                "08003");
        }

        FMExecuteRequest request = new FMExecuteRequest (commandID, 0);
        for (int index=0; index < m_binds.length; index++) {
            short type = (short) connection.getFMTypeFromName(m_bindTypes[index]);
            boolean isNull = m_binds[index].toString().equalsIgnoreCase("null");
            // type 6 carries binary data
            if(type == 6) {
                request.addParameterValue(index, type, 
                    isNull ? (short)1 : (short)0, ((byte[])m_binds[index]).length, (byte[])m_binds[index]);
            } else {
                request.addParameterValue(index, type, 
                    isNull ? (short)1 : (short)0, m_binds[index].toString().length(), m_binds[index].toString());
            }
        }
        synchronized (fmStream) {
            request.send(fmStream);
            rs = getAllResults();
        }
        return rs;
    }
    
    /**
     * Reads one complete reply from the stream. Every caller in this class holds the stream lock,
     * and that matters because this method also sends next-rows requests. The order it expects is
     * a column count or a success or error block, then one description per column, then row and
     * success blocks until the rows run out.
     */
    private BaseResultSet getAllResults () throws SQLException {

        int i;
        int j;
        int commandID;
        int column_count;
        String column_name;
        short fmDataType;
        long column_length;
        int row_number;
        boolean complete;
        boolean first;
        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. Fetch operation is not permitted.",
                "08003");
        }
        try {
            commandID = -1;
            column_count = 0;
            row_number = 0;
            MessageBlockBytes bb = MessageBlock.getBlock(fmStream);
            byte[] blockContents = bb.blockBytes;
            short messageType = (short)bb.commandType;
            // A 'U' block opens a result with columns. Its command ID goes to the statement, and
            // fields is sized for the descriptions that follow.
            if (messageType == 'U') {
                FMColumnCountResponse response = new FMColumnCountResponse (blockContents);
                commandID = response.getCommandID();
                column_count = response.getColumnCount();
                statement.setCommandID(commandID);
                fields = new Field[column_count];
            } else if (messageType == 'S') {
                FMSuccessResponse response = new FMSuccessResponse (blockContents);
                update_count = (int)response.getAffectedRowCount();
            } else if (messageType == 'E') {
                FMErrorResponse response = new FMErrorResponse (blockContents);
                String errorMessage = response.getErrorMessage();
                throw new FMSQLException(errorMessage, "HY000");
            } else {
                throw new FMSQLException ("Unexpected listener response type (1) "+messageType,
                    "08S01");
            }
            // Expects exactly column_count description blocks in a row; any other block type ends
            // the read with an exception.
            for (i = 0; i < column_count; i++) {
                bb = MessageBlock.getBlock(fmStream);
                blockContents = bb.blockBytes;
                messageType = (short)bb.commandType;
                if (messageType == 'D') {
                    FMColumnDescriptionResponse response = new FMColumnDescriptionResponse (blockContents);
                    commandID = response.getCommandID();
                    column_name = response.getColumnName();
                    fmDataType = response.getColumnType();
                    int flags = response.getFlags();
                    column_length = response.getFieldSize();
                    // The server type code is mapped to an SQL type through the connection before
                    // the Field is built.
                    int type = connection.getSQLType(fmDataType);
                    fields[i] =
                        new Field (connection, column_name, type, column_length, flags);
                } else if (messageType == 'E') {
                    FMErrorResponse response = new FMErrorResponse (blockContents);
                    String errorMessage = response.getErrorMessage();
                    throw new FMSQLException(errorMessage, "HY000");
                } else {
                    throw new FMSQLException ("Unexpected listener response type (2) "+messageType,
                        "08S01");
                }
            }
            if (column_count > 0) {
                complete = false;
                // set after a success response; a second one in a row ends the result set
                first = false;
                // Asks for the first batch of up to ROW_BUFFER_SIZE rows under the command ID
                // taken from the descriptions.
                FMNextRowsRequest request = new FMNextRowsRequest (commandID, (short)0, 0, ROW_BUFFER_SIZE);
                request.send(fmStream);
                do {
                    bb = MessageBlock.getBlock(fmStream);
                    blockContents = bb.blockBytes;
                    messageType = (short)bb.commandType;
                    // For a row block, sequenceNumber is the byte offset of this piece inside the
                    // row, and endOfMessage marks the row's last piece.
                    int offset = bb.sequenceNumber;
                    boolean isLast = bb.endOfMessage;
                    if (messageType == 'W') {
                        first = false;
                        FMRowResponse response = new FMRowResponse (blockContents);
                        // A row can span several blocks. The first block was passed to the
                        // constructor, and each later block with a nonzero offset is appended at
                        // that offset until the last piece arrives.
                        while (true) {
                            if (offset != 0)
                                response.append(offset, blockContents);
                            // wait until we get all the data for row
                            if (isLast)
                                break;
                            bb = MessageBlock.getBlock(fmStream);
                            blockContents = bb.blockBytes;
                            messageType = (short)bb.commandType;
                            offset = bb.sequenceNumber;
                            isLast = bb.endOfMessage;
                        }
                        commandID = response.getCommandID();
                        int resultCols = response.getColumnCount();
                        Vector columns = response.getColumns();
                        // Each entry starts as an empty array and is then replaced by the column's
                        // bytes or by null.
                        byte[][] result_row = new byte[resultCols][0];
                        for (j=0; j<resultCols; j++) {
                            FMRowResponse.FMColumnValue col = (FMRowResponse.FMColumnValue) columns.elementAt(j);
                            // A null flag of 0 means the value is present; any other value stores
                            // null in that column.
                            if (col.isNull == 0) {
                                result_row[j] = col.value;
                            } else {
                                result_row[j] = null;
                            }
                        }
                        // rows beyond maxRows are read but discarded
                        if(maxRows <=0 || row_number < maxRows) {
                            tuples.addElement(result_row);
                            row_number++;
                        }
                    } else if (messageType == 'S') {
                        if (first)
                            complete = true;
                        first = true;
                        FMSuccessResponse response = new FMSuccessResponse (blockContents);
                        update_count = (int)response.getAffectedRowCount();
                    } else if (messageType == 'E') {
                        FMErrorResponse response = new FMErrorResponse (blockContents);
                        String errorMessage = response.getErrorMessage();
                        throw new FMSQLException(errorMessage, "HY000");
                    } else {
                        throw new FMSQLException ("Unexpected listener response type (3) "+messageType,
                            "08S01");
                    }
                    // A new batch is requested only after a success block that did not finish the
                    // result.
                    if (!complete && first) {
                        request = new FMNextRowsRequest (commandID, (short)0, 0, ROW_BUFFER_SIZE);
                        request.send(fmStream);
                    }
                } while (!complete);
                // Hands the collected fields and rows, plus the last update count, to the
                // statement, which builds the result set.
                rs = statement.createResultSet (fields, tuples, status, update_count, insert_type, binaryCursor);
                return rs;
            } else {
                rs = statement.createResultSet (null, tuples, status, update_count, insert_type, binaryCursor);
                return rs;
            }
        } catch (Exception e) {
            throw new FMSQLException (e.getMessage(), "08007");
        }
    }

    /**
     * Sends the table pattern request and reads its reply as a normal result; the encoding
     * argument is not used.
     */
    private BaseResultSet getTables (String pattern, Encoding enc)
            throws SQLException {

    	if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. getTables() is not permitted.",
                "08003");
        }

        synchronized (fmStream) {
            try {
                FMTablesRequest request = new FMTablesRequest (pattern);
                request.send(fmStream);
                rs =  getAllResults();
                return rs;
            } catch (Exception e) {
                throw new FMSQLException (e.getMessage(),"08007");
            }
        }
    }

    /**
     * Asks for the primary key rows of table_name, reading the reply inside the same lock.
     */
    private BaseResultSet getPrimaryKeys (String table_name, Encoding enc)
            throws SQLException {

        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. getPrimaryKeys() is not permitted.",
                "08003");
        }
        
        synchronized (fmStream) {
            try {
                FMPrimaryKeyRequest request = new FMPrimaryKeyRequest (table_name);
                request.send(fmStream);
                rs = getAllResults();
                return rs;
            } catch (Exception e) {
                throw new FMSQLException (e.getMessage(), "08007");
            }
        }
    }

    /**
     * Asks for the index rows of table_name; the reply is read as a normal result.
     */
    private BaseResultSet getIndexInfo (String table_name, Encoding enc)
            throws SQLException {

        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. getIndexInfo() is not permitted.",
                "08003");
        }

        synchronized (fmStream) {
            try {
                FMIndexRequest request = new FMIndexRequest (table_name);
                request.send(fmStream);
                rs = getAllResults();
                return rs;
            } catch (Exception e) {
                throw new FMSQLException (e.getMessage(), "08007");
            }
        }
    }

    /**
     * Sends both names in one columns request, then reads the rows.
     */
    private BaseResultSet getColumns (String table_name, String column_name, Encoding enc)
            throws SQLException {

        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. getColumns() is not permitted.",
                "08003");
        }

        synchronized (fmStream) {
            try {
                FMColumnsRequest request = new FMColumnsRequest (table_name, column_name);
                request.send(fmStream);
                rs =  getAllResults();
                return rs;
            } catch (Exception e) {
                throw new FMSQLException (e.getMessage(), "08007");
            }
        }
    }

    /**
     * Sends both names in a column-privileges request and reads the reply as a result set.
     */
    private BaseResultSet getColumnPrivileges (String table_name, String column_name, Encoding enc)
            throws SQLException {

        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. getColumnPrivileges() is not permitted.",
                "08003");
        }

        synchronized (fmStream) {
            try {
                FMColumnPrivilegesRequest request = new FMColumnPrivilegesRequest (table_name, column_name);
                request.send(fmStream);
                rs =  getAllResults();
                return rs;
            } catch (Exception e) {
                throw new FMSQLException (e.getMessage(), "08007");
            }
        }
    }

	private void endStmt (int commandID) throws SQLException {
	    if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. Execute operation is not permitted.",
                "08003");
        }

        // Builds the end request before taking the lock, so only the send and the single reply
        // read happen under it.
        FMEndStatementRequest request = new FMEndStatementRequest (commandID);

        synchronized (fmStream) {
            request.send(fmStream);
            try {
                MessageBlockBytes bb = MessageBlock.getBlock(fmStream);
                byte[] blockContents = bb.blockBytes;
                short messageType = (short)bb.commandType;
                if (messageType == 'S') {
                    // The success block is parsed only to consume it; nothing from it is kept.
                    new FMSuccessResponse (blockContents);
                } else if (messageType == 'E') {
                    FMErrorResponse response = new FMErrorResponse (blockContents);
                    String errorMessage = response.getErrorMessage();
                    throw new FMSQLException(errorMessage, "HY000");
                } else {
                    throw new FMSQLException ("Unexpected listener response type (1) "+messageType,
                        "08S01");
                }
            } catch (Exception e) {
                throw new FMSQLException (e.getMessage(), "08007");
            }
        }
    }

    private void closeServerCursor (int commandID, boolean close_all)
            throws SQLException {

        if (fmStream == null) {
            throw new FMSQLException ("Connection is closed. Execute operation is not permitted.",
                "08003");
        }

        // The request carries the flag as a short, so the boolean is turned into 1 or 0.
        short allRows = 0;
        if (close_all)
            allRows = 1;
        FMCloseCursorRequest request = new FMCloseCursorRequest (commandID, allRows);

        synchronized (fmStream) {
            request.send(fmStream);
            try {
                MessageBlockBytes bb = MessageBlock.getBlock(fmStream);
                byte[] blockContents = bb.blockBytes;
                short messageType = (short)bb.commandType;
                if (messageType == 'S') {
                    // As in endStmt, a success reply is parsed and thrown away; only error and
                    // unknown blocks change the outcome.
                    new FMSuccessResponse (blockContents);
                } else if (messageType == 'E') {
                    FMErrorResponse response = new FMErrorResponse (blockContents);
                    String errorMessage = response.getErrorMessage();
                    throw new FMSQLException(errorMessage, "HY000");
                } else {
                    throw new FMSQLException ("Unexpected listener response type (1) "+messageType,
                        "08S01");
                }
            } catch (Exception e) {
                throw new FMSQLException (e.getMessage(), "08007");
            }
        }
    }
}
