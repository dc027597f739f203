/*
 * Reads and updates rows of the ImageFileNew table, keyed by filePath. The lookup uses the default
 * connection, and the update goes through updateBy on AMDB.
 */
package com.brametix.dbs;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ImageFileEntity;

/**
 * 이미지(압축) 파일 DAO (ImageFileNew 테이블)
 */
public class ImageFileDB extends BaseDB {

	public ImageFileEntity getImageFile(String filePath) {
		return queryOne(ImageFileEntity.class, "SELECT * FROM ImageFileNew WHERE filePath = ?", filePath);
	}

	public void updateImageFile(ImageFileEntity entity) {
		updateBy(DBType.AMDB, "ImageFileNew", entity, "filePath");
	}
}
