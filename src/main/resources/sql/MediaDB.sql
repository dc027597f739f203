CREATE TABLE IF NOT EXISTS Movie (
	partNo TEXT PRIMARY KEY,
	title TEXT DEFAULT '',
	entName TEXT DEFAULT '',
	maker TEXT DEFAULT '',
	label TEXT DEFAULT '',
	releasedDate TEXT DEFAULT '',
	category TEXT DEFAULT '',
	mediaType TEXT DEFAULT '',
	mediaGroup TEXT DEFAULT '',
	region TEXT DEFAULT '',
	coverUrl TEXT DEFAULT '',
	cover BLOB,
	videoLength INTEGER DEFAULT 0,
	netRate INTEGER DEFAULT 0
);
