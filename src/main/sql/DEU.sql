-- Content database of the learning language (German). Built into assets/databases/content/DEU.sqlite.
PRAGMA user_version = 1;
