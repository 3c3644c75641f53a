-- User database. Built into assets/databases/user/userdata.sqlite.
PRAGMA user_version = 1;
