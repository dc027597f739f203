/*
 * Opens a new SQLite connection to <home>/<DBType>.db on every call. The first connection to each
 * file in this JVM also runs the bundled schema script. The record of initialized files is static,
 * so all instances share it.
 */
package com.brametix.dbs;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.brametix.config.AMPropService;

/**
 * <home>/<DBType>.db 파일을 여는 SQLite 연결. 처음 열 때 스키마(sql/<DBType>.sql)를 실행한다.
 */
public class SQLiteConnection implements IDBConnection {
	/**
	 * Holds the database file paths whose schema has already run.
	 */
	private static final Set<String> initialized = ConcurrentHashMap.newKeySet();
	private final DBType dbType;

	public SQLiteConnection(DBType dbType) {
		this.dbType = dbType;
	}

	@Override
	public Connection getConnection() throws SQLException {
		String file = AMPropService.getHomePath().resolve(dbType.name() + ".db").toString();
		Properties props = new Properties();
		// Waits up to 10000 ms on a locked database before an operation fails as busy.
		props.setProperty("busy_timeout", "10000");
		Connection conn = DriverManager.getConnection("jdbc:sqlite:" + file, props);
		// The unlocked check skips the lock once a file is done. The second check under the lock
		// lets only one thread run the schema per file. The path is added only after the schema
		// succeeds, so a failure is retried on the next call.
		if (!initialized.contains(file)) {
			synchronized (initialized) {
				if (!initialized.contains(file)) {
					runSchema(conn);
					initialized.add(file);
				}
			}
		}
		return conn;
	}

	private void runSchema(Connection conn) throws SQLException {
		// Loads "/sql/AMDB.sql" or "/sql/MediaDB.sql" from the classpath. A missing resource gives
		// a null stream, and reading it fails inside the try, which is then reported as a wrapped
		// SQLException.
		try (InputStream in = SQLiteConnection.class.getResourceAsStream("/sql/" + dbType.name() + ".sql");
				Statement st = conn.createStatement()) {
			String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Splits on every ';', so the script may use semicolons only as statement ends.
			for (String sql : script.split(";")) {
				if (!sql.isBlank())
					st.execute(sql);
			}
		} catch (SQLException e) {
			// Rethrows SQL errors unchanged so the generic catch below does not wrap them again.
			throw e;
		} catch (Exception e) {
			throw new SQLException("스키마 실행 실패: " + dbType, e);
		}
	}
}
