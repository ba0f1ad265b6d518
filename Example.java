import com.zendalix.jdbc.FM_API;
import com.zendalix.jdbc3.J3Connection;
import com.zendalix.jdbc3.J3Statement;

import java.sql.ResultSet;

/**
 * Fills a table through the FM listener at HOST PORT and reads it back. Run it as the README says.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		J3Connection connection = new J3Connection(args[0], Integer.parseInt(args[1]));
		J3Statement statement = new J3Statement(connection);
		statement.executeUpdate("CREATE TABLE fruit (id int, name text)");
		String[] names = {"apple", "pear"};
		for (int id = 0; id < names.length; id++)
			FM_API.execDirect(new String[] {"INSERT INTO fruit VALUES (", ", ", ")"},
				new Object[] {id, names[id]}, new String[] {"int", "char"}, statement);
		ResultSet rs = statement.executeQuery("SELECT id, name FROM fruit ORDER BY id");
		while (rs.next())
			System.out.println(rs.getInt("id") + " " + rs.getString("name"));
		rs = (ResultSet) FM_API.getTables("fruit", statement);
		while (rs.next())
			System.out.println("table " + rs.getString("TABLE_NAME"));
		connection.close();
	}
}
