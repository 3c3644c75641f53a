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
  SELECT IMAGE_ID, 'Placeholder ' || IMAGE_ID, 'Cydelix', 'CC0', 'https://creativecommons.org/publicdomain/zero/1.0/' FROM TRAINER_ITEM;

-- Tutorial 101, one page of each further exercise type the trainer activity knows (lesson player).
INSERT INTO TUTORIAL_PAGE (_id, TUTORIAL_ID, SORT_ORDER, POSITION, EXERCISE_TYPE, DISPLAY_MODE, KIND_NAME, MODE_NAME,
  NAME_ENG, NAME_QAE, NAME_SPA, NAME_FRA, NAME_ITA, NAME_POR, NAME_SWE) VALUES
 (1004, 101, 4, 0, 'vocabulary2', '', 'Show', 'PuzzleHelper',
  'Food', 'Food', 'Comida', 'Nourriture', 'Cibo', 'Comida', 'Mat'),
 (1005, 101, 5, 0, 'dialog', '', 'Show', 'ChoiceButtons',
  'Dialogue', 'Dialogue', 'Diálogo', 'Dialogue', 'Dialogo', 'Diálogo', 'Dialog'),
 (1006, 101, 12, 0, 'cube', '', 'Icon', 'FillIn',
  'Write the word', 'Write the word', 'Escribe la palabra', 'Écris le mot', 'Scrivi la parola', 'Escreve a palavra', 'Skriv ordet'),
 (1007, 101, 13, 0, 'wordorder', '', 'Icon', 'WordOrder',
  'Word order', 'Word order', 'Orden de palabras', 'Ordre des mots', 'Ordine delle parole', 'Ordem das palavras', 'Ordföljd'),
 (1008, 101, 14, 0, 'dictate', '', 'Show', 'FillIn',
  'Dictation', 'Dictation', 'Dictado', 'Dictée', 'Dettato', 'Ditado', 'Diktamen'),
 (1009, 101, 15, 0, 'cubespeak', '', 'Show', 'Speak',
  'Speak', 'Speak', 'Habla', 'Parle', 'Parla', 'Fala', 'Tala'),
 (1010, 101, 19, 0, 'singlephrasetranslation', '', 'Show', 'FillIn',
  'Translate', 'Translate', 'Traduce', 'Traduis', 'Traduci', 'Traduz', 'Översätt'),
 (1011, 101, 16, 0, 'textdictate', '', 'Icon', 'ChoiceButtons',
  'Listen and fill in', 'Listen and fill in', 'Escucha y completa', 'Écoute et complète', 'Ascolta e completa', 'Ouve e completa', 'Lyssna och fyll i'),
 (1012, 101, 17, 6030, 'playback', '', 'Show', '',
  'Listen', 'Listen', 'Escucha', 'Écoute', 'Ascolta', 'Ouve', 'Lyssna'),
 (1013, 101, 18, 0, 'writingexercise', '', 'Show', '',
  'Writing', 'Writing', 'Escritura', 'Écriture', 'Scrittura', 'Escrita', 'Skrivande'),
 (1014, 101, 6, 0, 'comprehension', 'AudioDialog', 'Show', '',
  'Listening', 'Listening', 'Comprensión auditiva', 'Compréhension orale', 'Ascolto', 'Compreensão oral', 'Hörförståelse'),
 (1015, 101, 7, 0, 'comprehension', 'Text', 'Icon', '',
  'Reading', 'Reading', 'Lectura', 'Lecture', 'Lettura', 'Leitura', 'Läsning'),
 (1016, 101, 8, 0, 'conjugation', '', 'Show', 'FillIn',
  'Conjugation', 'Conjugation', 'Conjugación', 'Conjugaison', 'Coniugazione', 'Conjugação', 'Böjning'),
 (1017, 101, 9, 0, 'matching', '', 'Show', '',
  'Matching', 'Matching', 'Emparejar', 'Associer', 'Abbinare', 'Associar', 'Para ihop'),
 (1018, 101, 10, 0, 'groupsort', '', 'Show', '',
  'Sort', 'Sort', 'Ordena', 'Trie', 'Ordina', 'Ordena', 'Sortera'),
 (1019, 101, 11, 0, 'sortlist', '', 'Show', '',
  'Put in order', 'Put in order', 'Ordena', 'Mets en ordre', 'Metti in ordine', 'Põe por ordem', 'Sätt i ordning');

INSERT INTO TUTORIAL_PAGE_GROUP (_id, PAGE_ID, SORT_ORDER, TITLE_ENG, TITLE_QAE, TITLE_SPA, TITLE_FRA, TITLE_ITA, TITLE_POR, TITLE_SWE) VALUES
 (10005, 1004, 1, 'Food', 'Food', 'Comida', 'Nourriture', 'Cibo', 'Comida', 'Mat'),
 (10006, 1005, 1, '', '', '', '', '', '', ''),
 (10007, 1006, 1, '', '', '', '', '', '', ''),
 (10008, 1007, 1, '', '', '', '', '', '', ''),
 (10009, 1008, 1, '', '', '', '', '', '', ''),
 (10010, 1009, 1, '', '', '', '', '', '', ''),
 (10011, 1010, 1, '', '', '', '', '', '', ''),
 (10012, 1011, 1, '', '', '', '', '', '', ''),
 (10013, 1012, 1, '', '', '', '', '', '', ''),
 (10014, 1013, 1, 'Write about yourself.', 'Write about yourself.', 'Escribe sobre ti.', 'Écris sur toi.', 'Scrivi di te.', 'Escreve sobre ti.', 'Skriv om dig själv.'),
 (10015, 1014, 1, '', '', '', '', '', '', ''),
 (10016, 1015, 1, '', '', '', '', '', '', ''),
 (10017, 1016, 1, 'to be', 'to be', 'ser', 'être', 'essere', 'ser', 'vara'),
 (10018, 1016, 2, 'to have', 'to have', 'tener', 'avoir', 'avere', 'ter', 'ha'),
 (10019, 1017, 1, '', '', '', '', '', '', ''),
 (10020, 1018, 1, 'der', 'der', 'der', 'der', 'der', 'der', 'der'),
 (10021, 1018, 2, 'die', 'die', 'die', 'die', 'die', 'die', 'die'),
 (10022, 1019, 1, '', '', '', '', '', '', '');

INSERT INTO TRAINER_ITEM (_id, IMAGE_ID, SOUND_ID, ADD_TO_REFRESH, TYPE, SPEAKER_ROLE, LEARNING_TEXT, LEARNING_PHRASE,
  REFERENCE_TEXT_ENG, REFERENCE_TEXT_QAE, REFERENCE_TEXT_SPA, REFERENCE_TEXT_FRA, REFERENCE_TEXT_ITA, REFERENCE_TEXT_POR, REFERENCE_TEXT_SWE,
  REFERENCE_PHRASE_ENG, REFERENCE_PHRASE_QAE, REFERENCE_PHRASE_SPA, REFERENCE_PHRASE_FRA, REFERENCE_PHRASE_ITA, REFERENCE_PHRASE_POR, REFERENCE_PHRASE_SWE,
  INFO_TEXT_ENG, INFO_TEXT_QAE, INFO_TEXT_SPA, INFO_TEXT_FRA, INFO_TEXT_ITA, INFO_TEXT_POR, INFO_TEXT_SWE) VALUES
 (14, 5014, 6014, 1, 1, '', '((Wasser))', 'Ich trinke ((Wasser)).',
  'water', 'water', 'agua', 'eau', 'acqua', 'água', 'vatten',
  'I drink water.', 'I drink water.', 'Bebo agua.', 'Je bois de leau.', 'Bevo acqua.', 'Bebo água.', 'Jag dricker vatten.',
  '', '', '', '', '', '', ''),
 (15, 5015, 6015, 1, 1, '', '((Brot))', 'Ich esse ((Brot)).',
  'bread', 'bread', 'pan', 'pain', 'pane', 'pão', 'bröd',
  'I eat bread.', 'I eat bread.', 'Como pan.', 'Je mange du pain.', 'Mangio pane.', 'Como pão.', 'Jag äter bröd.',
  '', '', '', '', '', '', ''),
 (16, 5016, 6016, 1, 1, '', '((Kaffee))', 'Ich trinke ((Kaffee)).',
  'coffee', 'coffee', 'café', 'café', 'caffè', 'café', 'kaffe',
  'I drink coffee.', 'I drink coffee.', 'Bebo café.', 'Je bois du café.', 'Bevo caffè.', 'Bebo café.', 'Jag dricker kaffe.',
  '', '', '', '', '', '', ''),
 (17, 0, 6017, 1, 2, 'F1', 'Hallo, wie ((*heißt|heiße|heißen)) du?', '',
  'Hello, what is your name?', 'Hello, what is your name?', 'Hola, ¿cómo te llamas?', 'Salut, comment tu tappelles ?', 'Ciao, come ti chiami?', 'Olá, como te chamas?', 'Hej, vad heter du?',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (18, 0, 6018, 1, 2, 'M1', 'Ich ((*heiße|heißt|heißen)) Tom.', '',
  'My name is Tom.', 'My name is Tom.', 'Me llamo Tom.', 'Je mappelle Tom.', 'Mi chiamo Tom.', 'Chamo-me Tom.', 'Jag heter Tom.',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (19, 0, 6019, 1, 2, 'F1', 'Freut ((*mich|dich|sich)).', '',
  'Nice to meet you.', 'Nice to meet you.', 'Encantada.', 'Enchantée.', 'Piacere.', 'Muito prazer.', 'Trevligt att träffas.',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (20, 5020, 6020, 1, 1, '', 'der ((Apfel))', '',
  'the apple', 'the apple', 'la manzana', 'la pomme', 'la mela', 'a maçã', 'äpplet',
  '', '', '', '', '', '', '',
  'Apfel is masculine.', 'Apfel is masculine.', 'Apfel es masculino.', 'Apfel est masculin.', 'Apfel è maschile.', 'Apfel é masculino.', 'Apfel är maskulint.'),
 (21, 5021, 6021, 1, 1, '', 'die ((Milch))', '',
  'the milk', 'the milk', 'la leche', 'le lait', 'il latte', 'o leite', 'mjölken',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (22, 5022, 6022, 3, 2, '', '((Ich)) ((komme)) ((aus)) ((Berlin)).', '',
  'I come from Berlin.', 'I come from Berlin.', 'Soy de Berlín.', 'Je viens de Berlin.', 'Vengo da Berlino.', 'Sou de Berlim.', 'Jag kommer från Berlin.',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (23, 0, 6023, 1, 1, '', '((Guten Tag))', '',
  'Good day', 'Good day', 'Buenos días', 'Bonjour', 'Buongiorno', 'Bom dia', 'God dag',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (24, 0, 6024, 1, 1, '', '((Gute Nacht))', '',
  'Good night', 'Good night', 'Buenas noches', 'Bonne nuit', 'Buona notte', 'Boa noite', 'God natt',
  '', '', '', '', '', '', '',
  'Said at bedtime.', 'Said at bedtime.', 'Se dice al acostarse.', 'Se dit au coucher.', 'Si dice prima di dormire.', 'Diz-se ao deitar.', 'Sägs vid sänggåendet.'),
 (25, 5025, 6025, 1, 1, '', 'der ((Hund))', '',
  'the dog', 'the dog', 'el perro', 'le chien', 'il cane', 'o cão', 'hunden',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (26, 5026, 6026, 1, 1, '', 'die ((Katze))', '',
  'the cat', 'the cat', 'el gato', 'le chat', 'il gatto', 'o gato', 'katten',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (27, 0, 6027, 1, 2, '', 'Ich ((trinke)) ((Tee)).', '',
  'I drink tea.', 'I drink tea.', 'Bebo té.', 'Je bois du thé.', 'Bevo tè.', 'Bebo chá.', 'Jag dricker te.',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (28, 0, 6028, 1, 2, '', 'Das ist ((*mein|dein)) Haus.', '',
  'This is my house.', 'This is my house.', 'Esta es mi casa.', 'Cest ma maison.', 'Questa è la mia casa.', 'Esta é a minha casa.', 'Det här är mitt hus.',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (29, 0, 6029, 1, 2, '', 'Es ist ((*groß|klein)).', '',
  'It is big.', 'It is big.', 'Es grande.', 'Elle est grande.', 'È grande.', 'É grande.', 'Det är stort.',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (30, 0, 0, 0, 2, '', 'Hallo Anna! ({0})', '',
  'Hello Anna!', 'Hello Anna!', '¡Hola, Anna!', 'Salut Anna !', 'Ciao Anna!', 'Olá, Anna!', 'Hej Anna!',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (31, 0, 0, 0, 2, '', 'Hallo Tom! ({300})', '',
  'Hello Tom!', 'Hello Tom!', '¡Hola, Tom!', 'Salut Tom !', 'Ciao Tom!', 'Olá, Tom!', 'Hej Tom!',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (32, 0, 0, 0, 2, '', 'Wie geht es dir? ({600})', '',
  'How are you?', 'How are you?', '¿Cómo estás?', 'Comment vas-tu ?', 'Come stai?', 'Como estás?', 'Hur mår du?',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (33, 0, 0, 0, 1, '', '((Ich))', '',
  'I', 'I', 'yo', 'je', 'io', 'eu', 'jag',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (34, 0, 0, 0, 1, '', '((wohne))', '',
  'live', 'live', 'vivo', 'habite', 'abito', 'moro', 'bor',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (35, 0, 0, 0, 1, '', '((in Berlin))', '',
  'in Berlin', 'in Berlin', 'en Berlín', 'à Berlin', 'a Berlino', 'em Berlim', 'i Berlin',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (36, 0, 6036, 0, 2, 'F1', 'Ich bin müde.', '',
  'I am tired.', 'I am tired.', 'Estoy cansada.', 'Je suis fatiguée.', 'Sono stanca.', 'Estou cansada.', 'Jag är trött.',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (37, 0, 6037, 0, 2, 'M1', 'Dann schlaf gut!', '',
  'Then sleep well!', 'Then sleep well!', '¡Entonces duerme bien!', 'Alors dors bien !', 'Allora dormi bene!', 'Então dorme bem!', 'Sov gott då!',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (38, 0, 0, 0, 3, '', '', '',
  'Who is tired? ((*Anna|Tom))', 'Who is tired? ((*Anna|Tom))', '¿Quién está cansada? ((*Anna|Tom))', 'Qui est fatigué ? ((*Anna|Tom))', 'Chi è stanco? ((*Anna|Tom))', 'Quem está cansado? ((*Anna|Tom))', 'Vem är trött? ((*Anna|Tom))',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (39, 0, 0, 0, 2, '', 'Tom wohnt in Berlin. Er trinkt gern Kaffee.', '',
  'Tom lives in Berlin. He likes coffee.', 'Tom lives in Berlin. He likes coffee.', 'Tom vive en Berlín. Le gusta el café.', 'Tom habite à Berlin. Il aime le café.', 'Tom abita a Berlino. Gli piace il caffè.', 'O Tom mora em Berlim. Gosta de café.', 'Tom bor i Berlin. Han gillar kaffe.',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (40, 0, 0, 0, 3, '', '', '',
  'Where does Tom live? ((*in Berlin|in Paris|in Rome))', 'Where does Tom live? ((*in Berlin|in Paris|in Rome))', '¿Dónde vive Tom? ((*en Berlín|en París|en Roma))', 'Où habite Tom ? ((*à Berlin|à Paris|à Rome))', 'Dove abita Tom? ((*a Berlino|a Parigi|a Roma))', 'Onde mora o Tom? ((*em Berlim|em Paris|em Roma))', 'Var bor Tom? ((*i Berlin|i Paris|i Rom))',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (41, 0, 6041, 1, 2, '', 'ich_((bin))', '',
  'I am', 'I am', 'yo soy', 'je suis', 'io sono', 'eu sou', 'jag är',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (42, 0, 6042, 1, 2, '', 'du_((bist))', '',
  'you are', 'you are', 'tú eres', 'tu es', 'tu sei', 'tu és', 'du är',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (43, 0, 6043, 1, 2, '', 'ich_((habe))', '',
  'I have', 'I have', 'yo tengo', 'jai', 'io ho', 'eu tenho', 'jag har',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (44, 0, 6044, 1, 2, '', 'du_((hast))', '',
  'you have', 'you have', 'tú tienes', 'tu as', 'tu hai', 'tu tens', 'du har',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (45, 5045, 6045, 1, 1, '', 'der ((Tisch))', '',
  'the table', 'the table', 'la mesa', 'la table', 'il tavolo', 'a mesa', 'bordet',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (46, 5046, 6046, 1, 1, '', 'der ((Stuhl))', '',
  'the chair', 'the chair', 'la silla', 'la chaise', 'la sedia', 'a cadeira', 'stolen',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (47, 5047, 6047, 1, 1, '', 'die ((Lampe))', '',
  'the lamp', 'the lamp', 'la lámpara', 'la lampe', 'la lampada', 'o candeeiro', 'lampan',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (48, 5048, 6048, 1, 1, '', '((Mann))', '',
  'man', 'man', 'hombre', 'homme', 'uomo', 'homem', 'man',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (49, 5049, 6049, 1, 1, '', '((Tag))', '',
  'day', 'day', 'día', 'jour', 'giorno', 'dia', 'dag',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (50, 5050, 6050, 1, 1, '', '((Stadt))', '',
  'city', 'city', 'ciudad', 'ville', 'città', 'cidade', 'stad',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (51, 5051, 6051, 1, 1, '', '((Nacht))', '',
  'night', 'night', 'noche', 'nuit', 'notte', 'noite', 'natt',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (52, 0, 6052, 1, 1, '', '((eins))', '',
  'one', 'one', 'uno', 'un', 'uno', 'um', 'ett',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (53, 0, 6053, 1, 1, '', '((zwei))', '',
  'two', 'two', 'dos', 'deux', 'due', 'dois', 'två',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (54, 0, 6054, 1, 1, '', '((drei))', '',
  'three', 'three', 'tres', 'trois', 'tre', 'três', 'tre',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', ''),
 (55, 0, 0, 0, 3, '', '', '',
  'What does Tom like? ((*coffee|tea))', 'What does Tom like? ((*coffee|tea))', '¿Qué le gusta a Tom? ((*el café|el té))', 'Qu''aime Tom ? ((*le café|le thé))', 'Cosa piace a Tom? ((*il caffè|il tè))', 'Do que gosta o Tom? ((*do café|do chá))', 'Vad gillar Tom? ((*kaffe|te))',
  '', '', '', '', '', '', '',
  '', '', '', '', '', '', '');

INSERT INTO TRAINER_ITEM_TO_GROUP (_id, GROUP_ID, ITEM_ID) VALUES
 (100051, 10005, 14), (100052, 10005, 15), (100053, 10005, 16), (100061, 10006, 17), (100062, 10006, 18), (100063, 10006, 19), (100071, 10007, 20), (100072, 10007, 21), (100081, 10008, 22), (100091, 10009, 23), (100092, 10009, 24), (100101, 10010, 25), (100102, 10010, 26), (100111, 10011, 27), (100121, 10012, 28), (100122, 10012, 29), (100131, 10013, 30), (100132, 10013, 31), (100133, 10013, 32), (100141, 10014, 33), (100142, 10014, 34), (100143, 10014, 35), (100151, 10015, 36), (100152, 10015, 37), (100153, 10015, 38), (100161, 10016, 39), (100162, 10016, 40), (100163, 10016, 55), (100171, 10017, 41), (100172, 10017, 42), (100181, 10018, 43), (100182, 10018, 44), (100191, 10019, 45), (100192, 10019, 46), (100193, 10019, 47), (100201, 10020, 48), (100202, 10020, 49), (100211, 10021, 50), (100212, 10021, 51), (100221, 10022, 52), (100222, 10022, 53), (100223, 10022, 54);

INSERT INTO LANGUAGE_MAP (_id, ENG, QAE, SPA, FRA, DEU, ITA, POR, SWE)
  SELECT _id, 1, 1, 1, 1, 0, 1, 1, 1 FROM TUTORIAL_PAGE WHERE _id BETWEEN 1004 AND 1019
  UNION SELECT _id, 1, 1, 1, 1, 0, 1, 1, 1 FROM TRAINER_ITEM WHERE _id BETWEEN 14 AND 55;

INSERT INTO IMAGE_LICENSE (_id, TITLE, LICENSOR, LICENCE, LICENSOR_URL)
  SELECT IMAGE_ID, 'Placeholder ' || IMAGE_ID, 'Cydelix', 'CC0', 'https://creativecommons.org/publicdomain/zero/1.0/' FROM TRAINER_ITEM WHERE _id BETWEEN 14 AND 54 AND IMAGE_ID > 0;

-- Tutorial 102, a dialogue to speak (the dialog trainer's Speak mode), after its vocabulary page.
INSERT INTO TUTORIAL_PAGE (_id, TUTORIAL_ID, SORT_ORDER, POSITION, EXERCISE_TYPE, DISPLAY_MODE, KIND_NAME, MODE_NAME,
  NAME_ENG, NAME_QAE, NAME_SPA, NAME_FRA, NAME_ITA, NAME_POR, NAME_SWE) VALUES
 (1102, 102, 2, 0, 'dialog', '', 'Show', 'Speak',
  'Speak the dialogue', 'Speak the dialogue', 'Habla el diálogo', 'Parle le dialogue', 'Parla il dialogo', 'Fala o diálogo', 'Tala dialogen');
INSERT INTO TUTORIAL_PAGE_GROUP (_id, PAGE_ID, SORT_ORDER, TITLE_ENG, TITLE_QAE, TITLE_SPA, TITLE_FRA, TITLE_ITA, TITLE_POR, TITLE_SWE) VALUES
 (11002, 1102, 1, '', '', '', '', '', '', '');
INSERT INTO TRAINER_ITEM_TO_GROUP (_id, GROUP_ID, ITEM_ID) VALUES (110021, 11002, 17), (110022, 11002, 18), (110023, 11002, 19);
INSERT INTO LANGUAGE_MAP (_id, ENG, QAE, SPA, FRA, DEU, ITA, POR, SWE) VALUES (1102, 1, 1, 1, 1, 0, 1, 1, 1);

-- Tutorials 201 and 202, downloaded: a word to write for each picture, with media of their own.
INSERT INTO TUTORIAL_PAGE (_id, TUTORIAL_ID, SORT_ORDER, POSITION, EXERCISE_TYPE, DISPLAY_MODE, KIND_NAME, MODE_NAME,
  NAME_ENG, NAME_QAE, NAME_SPA, NAME_FRA, NAME_ITA, NAME_POR, NAME_SWE) VALUES
 (2001, 201, 1, 0, 'cube', '', 'Icon', 'FillIn',
  'Write the word', 'Write the word', 'Escribe la palabra', 'Écris le mot', 'Scrivi la parola', 'Escreve a palavra', 'Skriv ordet'),
 (2101, 202, 1, 0, 'cube', '', 'Icon', 'FillIn',
  'Write the word', 'Write the word', 'Escribe la palabra', 'Écris le mot', 'Scrivi la parola', 'Escreve a palavra', 'Skriv ordet');
INSERT INTO TUTORIAL_PAGE_GROUP (_id, PAGE_ID, SORT_ORDER, TITLE_ENG, TITLE_QAE, TITLE_SPA, TITLE_FRA, TITLE_ITA, TITLE_POR, TITLE_SWE) VALUES
 (20001, 2001, 1, '', '', '', '', '', '', ''),
 (21001, 2101, 1, '', '', '', '', '', '', '');
INSERT INTO TRAINER_ITEM (_id, IMAGE_ID, SOUND_ID, ADD_TO_REFRESH, TYPE, LEARNING_TEXT, GRAMMAR_TYPE,
  REFERENCE_TEXT_ENG, REFERENCE_TEXT_QAE, REFERENCE_TEXT_SPA, REFERENCE_TEXT_FRA, REFERENCE_TEXT_ITA, REFERENCE_TEXT_POR, REFERENCE_TEXT_SWE) VALUES
 (56, 5056, 6056, 1, 1, 'das ((Ei))', 'term', 'the egg', 'the egg', 'el huevo', 'l''œuf', 'l''uovo', 'o ovo', 'ägget'),
 (57, 5057, 6057, 1, 1, 'der ((Käse))', 'term', 'the cheese', 'the cheese', 'el queso', 'le fromage', 'il formaggio', 'o queijo', 'osten'),
 (58, 5058, 6058, 1, 1, 'das ((Geld))', 'term', 'the money', 'the money', 'el dinero', 'l''argent', 'i soldi', 'o dinheiro', 'pengarna'),
 (59, 5059, 6059, 1, 1, 'die ((Tasche))', 'term', 'the bag', 'the bag', 'la bolsa', 'le sac', 'la borsa', 'o saco', 'väskan');
INSERT INTO TRAINER_ITEM_TO_GROUP (_id, GROUP_ID, ITEM_ID) VALUES
 (200011, 20001, 56), (200012, 20001, 57), (210011, 21001, 58), (210012, 21001, 59);
INSERT INTO LANGUAGE_MAP (_id, ENG, QAE, SPA, FRA, DEU, ITA, POR, SWE)
  SELECT _id, 1, 1, 1, 1, 0, 1, 1, 1 FROM TUTORIAL_PAGE WHERE TUTORIAL_ID IN (201, 202)
  UNION SELECT _id, 1, 1, 1, 1, 0, 1, 1, 1 FROM TRAINER_ITEM WHERE _id BETWEEN 56 AND 59;
INSERT INTO IMAGE_LICENSE (_id, TITLE, LICENSOR, LICENCE, LICENSOR_URL)
  SELECT IMAGE_ID, 'Placeholder ' || IMAGE_ID, 'Cydelix', 'CC0', 'https://creativecommons.org/publicdomain/zero/1.0/' FROM TRAINER_ITEM WHERE _id BETWEEN 56 AND 59;
