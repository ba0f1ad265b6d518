/*
 * Stand-in for the FM listener, the database server that the FM client talks to and that can't be
 * had here. It speaks the FM protocol and hands the SQL to PostgreSQL over JDBC, at the URL in the
 * FM_BACKEND_URL setting (stubs/postgres sets it). Usage: FMListener PORT
 */
package fm;

import java.io.*;
import java.net.*;
import java.sql.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each client gets its own thread and its own JDBC connection, opened from the URL in the
 * FM_BACKEND_URL environment variable. Each request is read as a single block whose sequence and
 * end bytes are skipped. A request answers with 'S', with 'U' and 'D' blocks, or with 'E' built
 * from the SQLException. Statements and open result sets are kept by command id. X, N, F and L
 * requests reuse a client id, and other requests take the next one.
 */
public class FMListener {

    private DataOutputStream out;
    private Connection db;
    /** Every command of the client by id; a catalog command has no statement. */
    private final Map<Integer, PreparedStatement> commands = new HashMap<>();
    private final Map<Integer, ResultSet> cursors = new HashMap<>();
    private int lastID = 0;

    public static void main(String[] args) throws IOException {
        accept(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()));
    }

    /** Serves each client that connects in a thread and a backend connection of its own. */
    public static void accept(ServerSocket server) {
        try {
            while (true) {
                Socket client = server.accept();
                new Thread(() -> new FMListener().serve(client)).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client;
             Connection backend = DriverManager.getConnection(System.getenv("FM_BACKEND_URL"))) {
            db = backend;
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                char type = (char) in.readByte();
                in.skipBytes(5);
                byte[] body = in.readNBytes(in.readInt());
                try {
                    handle(type, new DataInputStream(new ByteArrayInputStream(body)));
                } catch (SQLException e) {
                    message('E', e.getErrorCode(), e.getMessage());
                }
            }
        } catch (Exception e) {
            if (!(e instanceof EOFException)) // EOF: the client has gone
                e.printStackTrace();
        }
    }

    private void handle(char type, DataInputStream in) throws IOException, SQLException {
        // X, N, F and L name a command; every other request starts a new one
        int id = "XNFL".indexOf(type) >= 0 ? in.readInt() : ++lastID;
        if (type == 'Q' || type == 'P')
            commands.put(id, db.prepareStatement(readString(in)));
        DatabaseMetaData meta = db.getMetaData();
        switch (type) {
            case 'P' -> message('S', id, 0L);
            case 'Q', 'X' -> {
                PreparedStatement statement = command(id);
                in.skipBytes(4);
                while (in.available() > 0) {
                    int index = in.readInt() + 1;
                    short fmType = in.readShort();
                    short isNull = in.readShort();
                    in.skipBytes(4);
                    byte[] value = in.readNBytes(in.readInt());
                    if (isNull == 1)
                        statement.setNull(index, Types.VARCHAR);
                    else if (fmType == 6)
                        statement.setBytes(index, value);
                    else
                        statement.setString(index, new String(value, UTF_8));
                }
                if (statement.execute())
                    describe(id, statement.getResultSet());
                else
                    message('S', id, (long) statement.getUpdateCount());
            }
            case 'N' -> {
                in.skipBytes(6);
                int count = in.readShort(), sent = 0;
                ResultSet rs = cursors.get(id);
                ResultSetMetaData md = rs.getMetaData();
                for (; sent < count && rs.next(); sent++) {
                    // binary values as they are, anything else as UTF-8 text
                    List<Object> values = new ArrayList<>(List.of(id, md.getColumnCount()));
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        String text = fmType(md.getColumnType(i)) == 6 ? null : rs.getString(i);
                        byte[] value = text == null ? rs.getBytes(i) : text.getBytes(UTF_8);
                        byte[] data = value == null ? new byte[0] : value;
                        values.addAll(List.of(i, (short) (value == null ? 1 : 0), (long) data.length, data));
                    }
                    message('W', values.toArray());
                }
                message('S', id, (long) sent);
            }
            case 'T' -> describe(id, meta.getTables(null, null, readString(in), null));
            case 'K' -> describe(id, meta.getPrimaryKeys(null, null, readString(in)));
            case 'I' -> describe(id, meta.getIndexInfo(null, null, readString(in), false, false));
            case 'C' -> describe(id, meta.getColumns(null, null, readString(in), readString(in)));
            case 'V' -> describe(id, meta.getColumnPrivileges(null, null, readString(in), readString(in)));
            case 'F', 'L' -> {
                PreparedStatement statement = command(id);
                boolean all = type == 'L' && in.readShort() == 1;
                for (int open : all ? List.copyOf(cursors.keySet()) : List.of(id))
                    if (cursors.containsKey(open))
                        cursors.remove(open).close();
                if (type == 'F' && commands.remove(id) != null)
                    statement.close();
                message('S', id, 0L);
            }
            default -> throw new SQLException("Unknown request " + type);
        }
    }

    private PreparedStatement command(int id) throws SQLException {
        if (!commands.containsKey(id))
            throw new SQLException("No command " + id);
        return commands.get(id);
    }

    /** Makes rs the command's cursor and describes its columns. */
    private void describe(int id, ResultSet rs) throws IOException, SQLException {
        commands.putIfAbsent(id, null);
        cursors.put(id, rs);
        ResultSetMetaData md = rs.getMetaData();
        message('U', id, md.getColumnCount());
        for (int i = 1; i <= md.getColumnCount(); i++)
            message('D', id, md.getCatalogName(i), md.getTableName(i), md.getColumnLabel(i),
                md.getColumnName(i), fmType(md.getColumnType(i)), md.isNullable(i) == 1 ? 1 : 0,
                (long) md.getPrecision(i), (short) md.getScale(i));
    }

    private static short fmType(int sqlType) {
        int[] codes = {Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.NUMERIC, Types.BINARY,
            Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BIT};
        for (int i = 0; i < codes.length; i++)
            if (codes[i] == sqlType)
                return (short) (i + 2);
        return 1;
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        return length < 0 ? null : new String(in.readNBytes(length), UTF_8);
    }

    /** Writes the values as the protocol does and sends them in blocks of at most 8192 bytes. */
    private void message(char type, Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        for (Object value : values) {
            if (value instanceof Integer number)
                body.writeInt(number);
            else if (value instanceof Long number)
                body.writeLong(number);
            else if (value instanceof Short number)
                body.writeShort(number);
            else if (value instanceof byte[] raw)
                body.write(raw);
            else if (value == null)
                body.writeInt(-1);
            else {
                byte[] text = ((String) value).getBytes(UTF_8);
                body.writeInt(text.length);
                body.write(text);
            }
        }
        byte[] message = bytes.toByteArray();
        int offset = 0;
        do {
            int length = Math.min(8192, message.length - offset);
            out.writeByte(type);
            out.writeInt(offset);
            out.writeByte(offset + length == message.length ? 1 : 0);
            out.writeInt(length);
            out.write(message, offset, length);
            offset += length;
        } while (offset < message.length);
        out.flush();
    }
}
