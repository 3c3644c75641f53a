-- User database. Built into assets/databases/user/userdata.sqlite.
-- user_version must equal the manifest's user_database_version, else the asset is copied again on every start.
PRAGMA user_version = 1;

-- Languages are ISO codes (e.g. ENG, DEU); dates are "yyyy-MM-dd HH:mm:ss" in UTC.
CREATE TABLE scored_trainer_items (trainer_item_id INTEGER PRIMARY KEY, updated_on TEXT, review_date TEXT,
  repeated INTEGER DEFAULT 0, mistakes INTEGER DEFAULT 0, knowledge_state INTEGER DEFAULT 0,
  reference_language TEXT, learning_language TEXT);
CREATE TABLE deleted_trainer_items (trainer_item_id INTEGER PRIMARY KEY, created_on TEXT,
  reference_language TEXT, learning_language TEXT);
CREATE TABLE trainer_items_history (_id INTEGER PRIMARY KEY, trainer_item_id INTEGER, package_id INTEGER,
  mistakes INTEGER, difficulty INTEGER, created_on TEXT, reference_language TEXT, learning_language TEXT);
