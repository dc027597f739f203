/*
 * Abstracts how a JDBC connection is obtained for each of the two databases named by DBType.
 */
package com.brametix.dbs;

import java.sql.Connection;
import java.sql.SQLException;

public interface IDBConnection {
	enum DBType {
		AMDB, MediaDB
	}

	Connection getConnection() throws SQLException;
}
