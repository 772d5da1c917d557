/*
 * Opens a JDBC connection to the Computex database named in computex.properties, read from the
 * classpath in the same way as ConexaoMySQLProperties.
 */
package alvevio;

import java.sql.Connection;
import java.sql.SQLException;

public class ConexaoMySQLComputex {

	public static Connection getConnection() throws SQLException {
		return ConexaoMySQLProperties.conectar("/computex.properties");
	}
}
