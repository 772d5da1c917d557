/*
 * Opens a JDBC connection to the MySQL/MariaDB database named in conexao.properties (keys url,
 * usuario, senha), read from the classpath.
 */
package alvevio;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class ConexaoMySQLProperties {

	public static Connection getConnection() throws SQLException {
		return conectar("/conexao.properties");
	}

	static Connection conectar(String recurso) throws SQLException {
		Properties props = new Properties();
		try (InputStream in = ConexaoMySQLProperties.class.getResourceAsStream(recurso)) {
			if (in == null) {
				throw new SQLException("Arquivo de configuração não encontrado: " + recurso);
			}
			props.load(in);
		} catch (IOException ex) {
			throw new SQLException("Erro ao ler " + recurso, ex);
		}
		return DriverManager.getConnection(props.getProperty("url"), props.getProperty("usuario"), props.getProperty("senha"));
	}
}
