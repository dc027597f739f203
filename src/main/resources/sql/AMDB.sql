CREATE TABLE IF NOT EXISTS MovieFile (
	fileUUID TEXT PRIMARY KEY,
	fileName TEXT DEFAULT '',
	filePath TEXT UNIQUE,
	dirPath TEXT DEFAULT '',
	fileExt TEXT DEFAULT '',
	fileSize INTEGER DEFAULT 0,
	fileDate TEXT DEFAULT '',
	mediaType TEXT DEFAULT '',
	mediaGroup TEXT DEFAULT '',
	partNo TEXT DEFAULT '',
	title TEXT DEFAULT '',
	entName TEXT DEFAULT '',
	maker TEXT DEFAULT '',
	label TEXT DEFAULT '',
	region TEXT DEFAULT '',
	releasedDate TEXT DEFAULT '',
	category TEXT DEFAULT '',
	myGroup TEXT DEFAULT '',
	myRate INTEGER DEFAULT 0,
	netRate INTEGER DEFAULT 0,
	subTitle TEXT DEFAULT '',
	cover BLOB,
	thumb BLOB,
	coverUrl TEXT DEFAULT '',
	videoLength INTEGER DEFAULT 0,
	videoLengthFile INTEGER DEFAULT 0,
	metaScreenSize TEXT DEFAULT '',
	metaVideoCodec TEXT DEFAULT '',
	metaAudioCodec TEXT DEFAULT ''
);
CREATE INDEX IF NOT EXISTS MovieFile_dirPath ON MovieFile(dirPath);
CREATE INDEX IF NOT EXISTS MovieFile_partNo ON MovieFile(partNo);
CREATE TABLE IF NOT EXISTS MusicFile (
	fileUUID TEXT PRIMARY KEY,
	fileName TEXT DEFAULT '',
	filePath TEXT UNIQUE,
	dirPath TEXT DEFAULT '',
	fileExt TEXT DEFAULT '',
	fileSize INTEGER DEFAULT 0,
	fileDate TEXT DEFAULT '',
	mediaType TEXT DEFAULT 'Music',
	partNo TEXT DEFAULT '',
	title TEXT DEFAULT '',
	entName TEXT DEFAULT '',
	maker TEXT DEFAULT '',
	category TEXT DEFAULT '',
	trackId TEXT DEFAULT ''
);
CREATE TABLE IF NOT EXISTS ImageFileNew (
	filePath TEXT PRIMARY KEY,
	fileName TEXT DEFAULT '',
	lastViewPath TEXT DEFAULT '',
	fileSize INTEGER DEFAULT 0,
	fileDate TEXT DEFAULT '',
	mediaType TEXT DEFAULT 'Image'
);
CREATE TABLE IF NOT EXISTS Actor (
	entId TEXT,
	entName TEXT PRIMARY KEY,
	entType TEXT DEFAULT '',
	entNameKor TEXT DEFAULT '',
	entNameJap TEXT DEFAULT '',
	entNation TEXT DEFAULT '',
	entGubun TEXT DEFAULT '',
	birthDate TEXT DEFAULT '',
	height TEXT DEFAULT '',
	bodySize TEXT DEFAULT '',
	cupSize TEXT DEFAULT '',
	debut TEXT DEFAULT '',
	"desc" TEXT DEFAULT '',
	flag TEXT DEFAULT '',
	entImageUrl TEXT DEFAULT '',
	entImage BLOB,
	myRate INTEGER DEFAULT 0,
	fav INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS NationGroup (
	mediaType TEXT,
	nationName TEXT,
	nationGroup TEXT DEFAULT '',
	sortNo INTEGER DEFAULT 0,
	description TEXT DEFAULT '',
	PRIMARY KEY (mediaType, nationName)
);
CREATE TABLE IF NOT EXISTS Category (
	categoryId TEXT PRIMARY KEY,
	categoryType TEXT,
	categoryName TEXT,
	categoryNameKor TEXT DEFAULT '',
	categoryGroup TEXT DEFAULT '',
	"desc" TEXT DEFAULT '',
	myRate INTEGER DEFAULT 0,
	UNIQUE (categoryType, categoryName)
);
CREATE TABLE IF NOT EXISTS MyFileFolder (
	path TEXT PRIMARY KEY,
	folderName TEXT DEFAULT '',
	mediaType TEXT,
	subOpen INTEGER DEFAULT 0,
	folderMediaGroupType TEXT DEFAULT '',
	folderNameType TEXT DEFAULT '',
	folderNationType TEXT DEFAULT '',
	sortNo INTEGER DEFAULT 0,
	usePartNo INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS MyGroup (
	groupId INTEGER PRIMARY KEY AUTOINCREMENT,
	groupName TEXT,
	mediaType TEXT,
	parentGroupId INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS AMUser (
	id TEXT PRIMARY KEY,
	password TEXT DEFAULT '',
	admin INTEGER DEFAULT 0,
	movie INTEGER DEFAULT 0,
	tv INTEGER DEFAULT 0,
	adult INTEGER DEFAULT 0,
	adultDB INTEGER DEFAULT 0,
	adultImage INTEGER DEFAULT 0,
	image INTEGER DEFAULT 0,
	music INTEGER DEFAULT 0,
	document INTEGER DEFAULT 0,
	play INTEGER DEFAULT 0,
	download INTEGER DEFAULT 0,
	dashboard INTEGER DEFAULT 0
);
INSERT OR IGNORE INTO AMUser (id, password, admin, movie, tv, adult, adultDB, adultImage, image, music, document, play, download, dashboard)
	VALUES ('admin', '', 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
CREATE TABLE IF NOT EXISTS Timeline (
	docId TEXT PRIMARY KEY,
	mediaId TEXT,
	partNo TEXT DEFAULT '',
	timeMs INTEGER DEFAULT 0,
	timeStr TEXT DEFAULT '',
	imageData BLOB,
	videoCodec TEXT DEFAULT '',
	audioCodec TEXT DEFAULT '',
	myRate INTEGER DEFAULT 0,
	userType INTEGER DEFAULT 0,
	mediaType TEXT DEFAULT ''
);
CREATE INDEX IF NOT EXISTS Timeline_mediaId ON Timeline(mediaId);
