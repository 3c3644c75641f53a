-- Content database of another learning language, whose ISO code the build sets as @iso: the example
-- course of DEU.sql, read first, built into assets/databases/content/<ISO>.sqlite.
-- German is a reference language here. The example course has no German texts, so the DEU columns
-- take the English ones (as QAE's are English too) and it is given in German wherever in English.
UPDATE COURSE SET COURSE_TITLE_DEU = COURSE_TITLE_ENG, COURSE_DESCRIPTION_DEU = COURSE_DESCRIPTION_ENG;
UPDATE TUTORIAL SET TUTORIAL_TITLE_DEU = TUTORIAL_TITLE_ENG, TUTORIAL_SUBTITLE_DEU = TUTORIAL_SUBTITLE_ENG;
UPDATE TUTORIAL_PAGE SET NAME_DEU = NAME_ENG;
UPDATE TUTORIAL_PAGE_GROUP SET TITLE_DEU = TITLE_ENG;
UPDATE TRAINER_ITEM SET REFERENCE_TEXT_DEU = REFERENCE_TEXT_ENG, REFERENCE_PHRASE_DEU = REFERENCE_PHRASE_ENG,
  INFO_TEXT_DEU = INFO_TEXT_ENG;
UPDATE LANGUAGE_MAP SET DEU = ENG;

-- The learning language's own columns stay empty and nothing is given in it, as with DEU in DEU.sql
-- (English's are ENG and QAE). The statements are made from the schema's columns of that code, then
-- read back; a learning language that is no reference language has none.
.output target/learning-columns.sql
SELECT 'UPDATE ' || t.name || ' SET ' || group_concat(c.name || iif(c.type = 'INTEGER', ' = 0', ' = '''''), ', ') || ';'
  FROM sqlite_master t, pragma_table_info(t.name) c
  WHERE t.type = 'table' AND substr(c.name, -3) IN (@iso, iif(@iso = 'ENG', 'QAE', @iso))
  GROUP BY t.name;
.output stdout
.read target/learning-columns.sql
