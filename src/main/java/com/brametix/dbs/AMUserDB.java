/*
 * Reads and writes AMUser rows through BaseDB, keyed by id.
 */
package com.brametix.dbs;

import java.util.List;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.AMUser;

/**
 * 웹 사용자 DAO
 */
public class AMUserDB extends BaseDB {

	public void deleteAMUser(String id) {
		update("DELETE FROM AMUser WHERE id = ?", id);
	}

	public AMUser getAMUser(String id) {
		return queryOne(AMUser.class, "SELECT * FROM AMUser WHERE id = ?", id);
	}

	/** 아이디와 패스워드가 모두 일치하는 사용자 (빈 패스워드는 빈 패스워드와만 일치) */
	public AMUser getAMUserLogin(String id, String password) {
		// ifnull turns a stored NULL password into an empty string, and a null argument becomes
		// empty too, so a user without a password logs in with a null or empty one.
		return queryOne(AMUser.class, "SELECT * FROM AMUser WHERE id = ? AND ifnull(password, '') = ?", id,
				password == null ? "" : password);
	}

	public AMUser getAdminAMUser() {
		// Returns the admin with the lowest id, or null when there is none.
		return queryOne(AMUser.class, "SELECT * FROM AMUser WHERE admin = 1 ORDER BY id");
	}

	public List<AMUser> getAllAMUser() {
		return query(AMUser.class, "SELECT * FROM AMUser ORDER BY id");
	}

	public void insertAMUser(AMUser user) {
		if (user.getPassword() == null)
			user.setPassword("");
		insert(DBType.AMDB, "AMUser", user, false);
	}

	public void updateAMUser(AMUser user) {
		updateBy(DBType.AMDB, "AMUser", user, "id");
	}
}
