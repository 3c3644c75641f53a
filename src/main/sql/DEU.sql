-- Content database of the learning language (German). Built into assets/databases/content/DEU.sqlite.
-- user_version must equal the manifest's database_version, else the asset is copied again on every start.
PRAGMA user_version = 1;

-- Texts come in one column per reference language: ENG (British English), QAE (US English), SPA,
-- FRA, DEU, ITA, POR, SWE. German is the learning language here, so the DEU columns stay empty.
-- Ids: courses 1-99, tutorials 101-999, pages 1001-9999, groups 10001-99999, trainer items 1-999,
-- images 5001-5999, sounds 6001-6999. LANGUAGE_MAP rows are shared by pages and trainer items.

CREATE TABLE COURSE (
  _id INTEGER PRIMARY KEY, PARENT_ID INTEGER NOT NULL DEFAULT 0, SORT_ORDER INTEGER NOT NULL DEFAULT 0,
  UUID TEXT NOT NULL DEFAULT '',
  COURSE_TITLE_ENG TEXT DEFAULT '', COURSE_TITLE_QAE TEXT DEFAULT '', COURSE_TITLE_SPA TEXT DEFAULT '',
  COURSE_TITLE_FRA TEXT DEFAULT '', COURSE_TITLE_DEU TEXT DEFAULT '', COURSE_TITLE_ITA TEXT DEFAULT '',
  COURSE_TITLE_POR TEXT DEFAULT '', COURSE_TITLE_SWE TEXT DEFAULT '',
  COURSE_DESCRIPTION_ENG TEXT DEFAULT '', COURSE_DESCRIPTION_QAE TEXT DEFAULT '', COURSE_DESCRIPTION_SPA TEXT DEFAULT '',
  COURSE_DESCRIPTION_FRA TEXT DEFAULT '', COURSE_DESCRIPTION_DEU TEXT DEFAULT '', COURSE_DESCRIPTION_ITA TEXT DEFAULT '',
  COURSE_DESCRIPTION_POR TEXT DEFAULT '', COURSE_DESCRIPTION_SWE TEXT DEFAULT '');

-- NAME is the base name of the tutorial's media zip; BUNDLED tutorials have their media in the assets.
CREATE TABLE TUTORIAL (
  _id INTEGER PRIMARY KEY, COURSE_ID INTEGER NOT NULL, PARENT_COURSE_ID INTEGER NOT NULL,
  SORT_ORDER INTEGER NOT NULL DEFAULT 0, NAME TEXT NOT NULL DEFAULT '', THUMBNAIL_ID INTEGER DEFAULT 0,
  FREE INTEGER NOT NULL DEFAULT 0, BUNDLED INTEGER NOT NULL DEFAULT 0,
  TUTORIAL_TITLE_ENG TEXT DEFAULT '', TUTORIAL_TITLE_QAE TEXT DEFAULT '', TUTORIAL_TITLE_SPA TEXT DEFAULT '',
  TUTORIAL_TITLE_FRA TEXT DEFAULT '', TUTORIAL_TITLE_DEU TEXT DEFAULT '', TUTORIAL_TITLE_ITA TEXT DEFAULT '',
  TUTORIAL_TITLE_POR TEXT DEFAULT '', TUTORIAL_TITLE_SWE TEXT DEFAULT '',
  TUTORIAL_SUBTITLE_ENG TEXT DEFAULT '', TUTORIAL_SUBTITLE_QAE TEXT DEFAULT '', TUTORIAL_SUBTITLE_SPA TEXT DEFAULT '',
  TUTORIAL_SUBTITLE_FRA TEXT DEFAULT '', TUTORIAL_SUBTITLE_DEU TEXT DEFAULT '', TUTORIAL_SUBTITLE_ITA TEXT DEFAULT '',
  TUTORIAL_SUBTITLE_POR TEXT DEFAULT '', TUTORIAL_SUBTITLE_SWE TEXT DEFAULT '');

-- A page is one exercise (class Lesson). EXERCISE_TYPE picks the trainer, DISPLAY_MODE its screens
-- (vocabulary: tokens Speak/Show, Click/Memory, Write), KIND_NAME the ReferenceMode, MODE_NAME the
-- TrainerType; POSITION is read by some trainers (playback: the sound id).
CREATE TABLE TUTORIAL_PAGE (
  _id INTEGER PRIMARY KEY, TUTORIAL_ID INTEGER NOT NULL, SORT_ORDER INTEGER NOT NULL DEFAULT 0,
  POSITION INTEGER DEFAULT 0, COUNT INTEGER DEFAULT 0, TIMESTAMP INTEGER DEFAULT 0, PROGRESS INTEGER DEFAULT 0,
  NAME_ENG TEXT DEFAULT '', NAME_QAE TEXT DEFAULT '', NAME_SPA TEXT DEFAULT '', NAME_FRA TEXT DEFAULT '',
  NAME_DEU TEXT DEFAULT '', NAME_ITA TEXT DEFAULT '', NAME_POR TEXT DEFAULT '', NAME_SWE TEXT DEFAULT '',
  DISPLAY_MODE TEXT DEFAULT '', EXERCISE_TYPE TEXT DEFAULT '', KIND_NAME TEXT DEFAULT '', MODE_NAME TEXT DEFAULT '');

CREATE TABLE TUTORIAL_PAGE_GROUP (
  _id INTEGER PRIMARY KEY, PAGE_ID INTEGER NOT NULL, SORT_ORDER INTEGER NOT NULL DEFAULT 0,
  PAGE_COUNT INTEGER DEFAULT 0, DURATION INTEGER DEFAULT 0,
  TITLE_ENG TEXT DEFAULT '', TITLE_QAE TEXT DEFAULT '', TITLE_SPA TEXT DEFAULT '', TITLE_FRA TEXT DEFAULT '',
  TITLE_DEU TEXT DEFAULT '', TITLE_ITA TEXT DEFAULT '', TITLE_POR TEXT DEFAULT '', TITLE_SWE TEXT DEFAULT '');

CREATE TABLE TRAINER_ITEM_TO_GROUP (_id INTEGER PRIMARY KEY, GROUP_ID INTEGER NOT NULL, ITEM_ID INTEGER NOT NULL);

-- LEARNING_TEXT marks the part to learn as a ((gap)); TYPE 1 word, 2 phrase, 3 excluded from review.
CREATE TABLE TRAINER_ITEM (
  _id INTEGER PRIMARY KEY, IMAGE_ID INTEGER DEFAULT 0, SOUND_ID INTEGER DEFAULT 0, PHRASE_SOUND_ID INTEGER DEFAULT 0,
  ADD_TO_REFRESH INTEGER DEFAULT 0, TYPE INTEGER DEFAULT 1, SPEAKER_ROLE TEXT DEFAULT '', LEARNING_TEXT TEXT DEFAULT '',
  REFERENCE_TEXT_ENG TEXT DEFAULT '', REFERENCE_TEXT_QAE TEXT DEFAULT '', REFERENCE_TEXT_SPA TEXT DEFAULT '',
  REFERENCE_TEXT_FRA TEXT DEFAULT '', REFERENCE_TEXT_DEU TEXT DEFAULT '', REFERENCE_TEXT_ITA TEXT DEFAULT '',
  REFERENCE_TEXT_POR TEXT DEFAULT '', REFERENCE_TEXT_SWE TEXT DEFAULT '',
  LEARNING_PHRASE TEXT DEFAULT '',
  REFERENCE_PHRASE_ENG TEXT DEFAULT '', REFERENCE_PHRASE_QAE TEXT DEFAULT '', REFERENCE_PHRASE_SPA TEXT DEFAULT '',
  REFERENCE_PHRASE_FRA TEXT DEFAULT '', REFERENCE_PHRASE_DEU TEXT DEFAULT '', REFERENCE_PHRASE_ITA TEXT DEFAULT '',
  REFERENCE_PHRASE_POR TEXT DEFAULT '', REFERENCE_PHRASE_SWE TEXT DEFAULT '',
  INFO_TEXT_ENG TEXT DEFAULT '', INFO_TEXT_QAE TEXT DEFAULT '', INFO_TEXT_SPA TEXT DEFAULT '', INFO_TEXT_FRA TEXT DEFAULT '',
  INFO_TEXT_DEU TEXT DEFAULT '', INFO_TEXT_ITA TEXT DEFAULT '', INFO_TEXT_POR TEXT DEFAULT '', INFO_TEXT_SWE TEXT DEFAULT '',
  GRAMMAR_TYPE TEXT DEFAULT '');

-- 1 where a page or trainer item is given in that reference language.
CREATE TABLE LANGUAGE_MAP (
  _id INTEGER PRIMARY KEY, ENG INTEGER DEFAULT 0, QAE INTEGER DEFAULT 0, SPA INTEGER DEFAULT 0, FRA INTEGER DEFAULT 0,
  DEU INTEGER DEFAULT 0, ITA INTEGER DEFAULT 0, POR INTEGER DEFAULT 0, SWE INTEGER DEFAULT 0);

-- Picture credits; _id is the image id.
CREATE TABLE IMAGE_LICENSE (_id INTEGER PRIMARY KEY, TITLE TEXT DEFAULT '', LICENSOR TEXT DEFAULT '',
  LICENCE TEXT DEFAULT '', LICENSOR_URL TEXT DEFAULT '');

-- Courses: one root course with two child courses.
INSERT INTO COURSE (_id, PARENT_ID, SORT_ORDER, UUID,
  COURSE_TITLE_ENG, COURSE_TITLE_QAE, COURSE_TITLE_SPA, COURSE_TITLE_FRA, COURSE_TITLE_ITA, COURSE_TITLE_POR, COURSE_TITLE_SWE,
  COURSE_DESCRIPTION_ENG, COURSE_DESCRIPTION_QAE, COURSE_DESCRIPTION_SPA, COURSE_DESCRIPTION_FRA, COURSE_DESCRIPTION_ITA, COURSE_DESCRIPTION_POR, COURSE_DESCRIPTION_SWE) VALUES
 (1, 0, 1, 'c0a8e001-0000-4000-8000-000000000001',
  'Beginner''s Course', 'Beginner''s Course', 'Curso para principiantes', 'Cours pour débutants', 'Corso per principianti', 'Curso para iniciantes', 'Nybörjarkurs',
  'Your first German', 'Your first German', 'Tu primer alemán', 'Ton premier allemand', 'Il tuo primo tedesco', 'O teu primeiro alemão', 'Din första tyska'),
 (11, 1, 1, 'c0a8e001-0000-4000-8000-000000000011',
  'First Steps', 'First Steps', 'Primeros pasos', 'Premiers pas', 'Primi passi', 'Primeiros passos', 'Första stegen',
  'Greet people and introduce yourself', 'Greet people and introduce yourself', 'Saluda y preséntate', 'Saluer et se présenter', 'Salutare e presentarsi', 'Cumprimentar e apresentar-se', 'Hälsa och presentera dig'),
 (12, 1, 2, 'c0a8e001-0000-4000-8000-000000000012',
  'Everyday Life', 'Everyday Life', 'La vida diaria', 'La vie quotidienne', 'La vita quotidiana', 'O dia a dia', 'Vardagen',
  'Food and shopping', 'Food and shopping', 'Comida y compras', 'Nourriture et courses', 'Cibo e spesa', 'Comida e compras', 'Mat och handla');

-- Tutorials: two per child course; the first is free and has its media bundled.
INSERT INTO TUTORIAL (_id, COURSE_ID, PARENT_COURSE_ID, SORT_ORDER, NAME, THUMBNAIL_ID, FREE, BUNDLED,
  TUTORIAL_TITLE_ENG, TUTORIAL_TITLE_QAE, TUTORIAL_TITLE_SPA, TUTORIAL_TITLE_FRA, TUTORIAL_TITLE_ITA, TUTORIAL_TITLE_POR, TUTORIAL_TITLE_SWE,
  TUTORIAL_SUBTITLE_ENG, TUTORIAL_SUBTITLE_QAE, TUTORIAL_SUBTITLE_SPA, TUTORIAL_SUBTITLE_FRA, TUTORIAL_SUBTITLE_ITA, TUTORIAL_SUBTITLE_POR, TUTORIAL_SUBTITLE_SWE) VALUES
 (101, 11, 1, 1, 'deu_101', 5101, 1, 1,
  'Greetings', 'Greetings', 'Saludos', 'Salutations', 'Saluti', 'Cumprimentos', 'Hälsningar',
  'Hello and goodbye', 'Hello and goodbye', 'Hola y adiós', 'Bonjour et au revoir', 'Ciao e arrivederci', 'Olá e adeus', 'Hej och hej då'),
 (102, 11, 1, 2, 'deu_102', 5102, 0, 0,
  'Introductions', 'Introductions', 'Presentaciones', 'Présentations', 'Presentazioni', 'Apresentações', 'Presentationer',
  'Say who you are', 'Say who you are', 'Di quién eres', 'Dis qui tu es', 'Di'' chi sei', 'Diz quem és', 'Säg vem du är'),
 (201, 12, 1, 1, 'deu_201', 5201, 0, 0,
  'Food', 'Food', 'Comida', 'Nourriture', 'Cibo', 'Comida', 'Mat',
  'At the table', 'At the table', 'En la mesa', 'À table', 'A tavola', 'À mesa', 'Vid bordet'),
 (202, 12, 1, 2, 'deu_202', 5202, 0, 0,
  'Shopping', 'Shopping', 'Compras', 'Courses', 'Spesa', 'Compras', 'Handla',
  'In the shop', 'In the shop', 'En la tienda', 'Au magasin', 'Al negozio', 'Na loja', 'I affären');

-- Pages of tutorial 101 (more exercise types are appended with ids 1004 on).
INSERT INTO TUTORIAL_PAGE (_id, TUTORIAL_ID, SORT_ORDER, EXERCISE_TYPE, DISPLAY_MODE, KIND_NAME, MODE_NAME,
  NAME_ENG, NAME_QAE, NAME_SPA, NAME_FRA, NAME_ITA, NAME_POR, NAME_SWE) VALUES
 (1001, 101, 1, 'vocabulary', 'SpeakClickWrite', 'Show', 'PuzzleHelper',
  'Vocabulary', 'Vocabulary', 'Vocabulario', 'Vocabulaire', 'Vocabolario', 'Vocabulário', 'Ordförråd'),
 (1002, 101, 2, 'memory', '', 'Show', 'ChoiceButtons',
  'Memory', 'Memory', 'Memoria', 'Mémoire', 'Memoria', 'Memória', 'Memory'),
 (1003, 101, 3, 'card', '', 'Show', 'FillIn',
  'Phrases', 'Phrases', 'Frases', 'Phrases', 'Frasi', 'Frases', 'Fraser'),
 (1101, 102, 1, 'vocabulary', 'SpeakClickWrite', 'Show', 'PuzzleHelper',
  'Vocabulary', 'Vocabulary', 'Vocabulario', 'Vocabulaire', 'Vocabolario', 'Vocabulário', 'Ordförråd');

INSERT INTO TUTORIAL_PAGE_GROUP (_id, PAGE_ID, SORT_ORDER,
  TITLE_ENG, TITLE_QAE, TITLE_SPA, TITLE_FRA, TITLE_ITA, TITLE_POR, TITLE_SWE) VALUES
 (10001, 1001, 1, 'Hello', 'Hello', 'Hola', 'Bonjour', 'Ciao', 'Olá', 'Hej'),
 (10002, 1001, 2, 'Please', 'Please', 'Por favor', 'S''il vous plaît', 'Per favore', 'Por favor', 'Snälla'),
 (10003, 1002, 1, 'Memory', 'Memory', 'Memoria', 'Mémoire', 'Memoria', 'Memória', 'Memory'),
 (10004, 1003, 1, 'How are you?', 'How are you?', '¿Qué tal?', 'Ça va ?', 'Come stai?', 'Como estás?', 'Hur mår du?'),
 (11001, 1101, 1, 'Names', 'Names', 'Nombres', 'Noms', 'Nomi', 'Nomes', 'Namn');

-- Trainer items: words (TYPE 1) and phrases (TYPE 2) with an image and a sound each.
INSERT INTO TRAINER_ITEM (_id, IMAGE_ID, SOUND_ID, TYPE, LEARNING_TEXT, GRAMMAR_TYPE,
  REFERENCE_TEXT_ENG, REFERENCE_TEXT_QAE, REFERENCE_TEXT_SPA, REFERENCE_TEXT_FRA, REFERENCE_TEXT_ITA, REFERENCE_TEXT_POR, REFERENCE_TEXT_SWE) VALUES
 (1, 5001, 6001, 1, '((Hallo))', 'term', 'Hello', 'Hello', 'Hola', 'Bonjour', 'Ciao', 'Olá', 'Hej'),
 (2, 5002, 6002, 1, '((Tschüss))', 'term', 'Bye', 'Bye', 'Adiós', 'Salut', 'Ciao', 'Tchau', 'Hej då'),
 (3, 5003, 6003, 1, '((Guten Morgen))', 'chunk', 'Good morning', 'Good morning', 'Buenos días', 'Bonjour', 'Buongiorno', 'Bom dia', 'God morgon'),
 (4, 5004, 6004, 1, '((Guten Abend))', 'chunk', 'Good evening', 'Good evening', 'Buenas noches', 'Bonsoir', 'Buonasera', 'Boa noite', 'God kväll'),
 (5, 5005, 6005, 1, '((Danke))', 'term', 'Thank you', 'Thank you', 'Gracias', 'Merci', 'Grazie', 'Obrigado', 'Tack'),
 (6, 5006, 6006, 1, '((Bitte))', 'term', 'Please', 'Please', 'Por favor', 'S''il vous plaît', 'Per favore', 'Por favor', 'Snälla'),
 (7, 5007, 6007, 1, '((Ja))', 'term', 'Yes', 'Yes', 'Sí', 'Oui', 'Sì', 'Sim', 'Ja'),
 (8, 5008, 6008, 1, '((Nein))', 'term', 'No', 'No', 'No', 'Non', 'No', 'Não', 'Nej'),
 (9, 5009, 6009, 2, 'Wie ((geht)) es dir?', 'chunk', 'How are you?', 'How are you?', '¿Cómo estás?', 'Comment vas-tu ?', 'Come stai?', 'Como estás?', 'Hur mår du?'),
 (10, 5010, 6010, 2, 'Mir ((geht)) es gut.', 'chunk', 'I''m fine.', 'I''m fine.', 'Estoy bien.', 'Je vais bien.', 'Sto bene.', 'Estou bem.', 'Jag mår bra.'),
 (11, 5011, 6011, 2, 'Ich ((heiße)) Anna.', 'chunk', 'My name is Anna.', 'My name is Anna.', 'Me llamo Anna.', 'Je m''appelle Anna.', 'Mi chiamo Anna.', 'Chamo-me Anna.', 'Jag heter Anna.'),
 (12, 5012, 6012, 1, 'der ((Name))', 'term', 'the name', 'the name', 'el nombre', 'le nom', 'il nome', 'o nome', 'namnet'),
 (13, 5013, 6013, 1, 'die ((Frau))', 'term', 'the woman', 'the woman', 'la mujer', 'la femme', 'la donna', 'a mulher', 'kvinnan');

INSERT INTO TRAINER_ITEM_TO_GROUP (_id, GROUP_ID, ITEM_ID) VALUES
 (100001, 10001, 1), (100002, 10001, 2), (100003, 10001, 3), (100004, 10001, 4),
 (100005, 10002, 5), (100006, 10002, 6), (100007, 10002, 7), (100008, 10002, 8),
 (100009, 10003, 1), (100010, 10003, 2), (100011, 10003, 5), (100012, 10003, 6),
 (100013, 10004, 9), (100014, 10004, 10), (100015, 10004, 11),
 (110001, 11001, 12), (110002, 11001, 13);

-- Every page and item above is given in all reference languages but DEU.
INSERT INTO LANGUAGE_MAP (_id, ENG, QAE, SPA, FRA, DEU, ITA, POR, SWE)
  SELECT _id, 1, 1, 1, 1, 0, 1, 1, 1 FROM TUTORIAL_PAGE UNION SELECT _id, 1, 1, 1, 1, 0, 1, 1, 1 FROM TRAINER_ITEM;

INSERT INTO IMAGE_LICENSE (_id, TITLE, LICENSOR, LICENCE, LICENSOR_URL)
  SELECT IMAGE_ID, 'Placeholder ' || IMAGE_ID, 'Cydelix', 'CC0', '' FROM TRAINER_ITEM;
