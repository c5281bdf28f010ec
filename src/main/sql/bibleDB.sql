-- The bundled Bible database (assets/databases/bibleDB.db): the built-in versions, a few sample
-- chapters of both testaments in plain paraphrase written for this app, and cross references
-- between those verses. English tables hold English book titles, niv_french the French titles of
-- Constants.allBooks.

CREATE TABLE `bible_versions` (
`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
`title` TEXT(50) NOT NULL DEFAULT '',
`table_name` TEXT(50) NOT NULL UNIQUE,
`is_in_built` INTEGER NOT NULL DEFAULT 0,
`is_local_lang` INTEGER NOT NULL DEFAULT 0,
`is_english_prefered` INTEGER NOT NULL DEFAULT 0
);

INSERT INTO bible_versions (title, table_name, is_in_built, is_local_lang, is_english_prefered) VALUES
('Modern English', 'niv_english', 1, 0, 1),
('Classic English', 'kjv_english', 1, 0, 0),
('Français', 'niv_french', 1, 1, 0);

CREATE TABLE `cross_references` (
`reference_id` INTEGER NOT NULL PRIMARY KEY,
`book` VARCHAR(30) NOT NULL,
`chapter` INTEGER NOT NULL,
`verse` INTEGER NOT NULL,
`reference_book` VARCHAR(30) NOT NULL,
`reference_chapter_verse` VARCHAR(30) NOT NULL
);

INSERT INTO cross_references (reference_id, book, chapter, verse, reference_book, reference_chapter_verse) VALUES
(1, 'John', 3, 16, 'Romans', '8:38-39'),
(2, 'John', 3, 16, 'John', '3:17'),
(3, 'John', 3, 17, 'Romans', '8:1'),
(4, 'Romans', 8, 1, 'John', '3:17'),
(5, 'Psalms', 23, 1, 'John', '3:16'),
(6, 'Psalms', 23, 4, 'Romans', '8:38-39'),
(7, 'Romans', 8, 28, 'Psalms', '23:6'),
(8, '2 Kings', 4, 4, 'Psalms', '23:5'),
(9, 'Genesis', 1, 3, 'John', '3:2');

CREATE TABLE `niv_english` (
`verseid` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
`versenum` INTEGER NOT NULL,
`chapternum` INTEGER NOT NULL,
`book` VARCHAR(30) NOT NULL,
`verse` TEXT,
`audio1Url` TEXT,
`audio2Url` TEXT,
`bookMarkColor` CHAR(2) NULL DEFAULT '',
`bookMarkCode` VARCHAR(255) NULL DEFAULT '',
`titles` TEXT
);

INSERT INTO niv_english (book, chapternum, versenum, verse, titles) VALUES
('Genesis', 1, 1, 'Before anything else existed, God made the sky above and the land below.', 'God makes the world'),
('Genesis', 1, 2, 'The land had no shape yet and nothing lived on it. Darkness covered the deep water, and the Spirit of God moved over it.', NULL),
('Genesis', 1, 3, 'Then God spoke: Light, appear! And light began to shine.', NULL),
('Genesis', 1, 4, 'God saw that the light was good, and he kept the light apart from the darkness.', NULL),
('Genesis', 1, 5, 'God called the light day and called the darkness night. Evening went by, then morning came. That was the first day.', NULL),
('2 Kings', 4, 1, 'The widow of one of the prophets came to Elisha in tears. My husband served you and honoured the Lord, she said, but he has died. Now the man he owed money to is coming to take my two boys as his servants.', 'Elisha helps a widow in debt'),
('2 Kings', 4, 2, 'Elisha asked her, How can I help you? Tell me what you still have at home. She answered, Nothing at all, only one small jar of oil.', NULL),
('2 Kings', 4, 3, 'He told her, Go around to all your neighbours and borrow their empty jars. Get as many as you can.', NULL),
('2 Kings', 4, 4, 'Then go inside with your sons and shut the door. Pour the oil into every jar, and put each one aside as it fills up.', NULL),
('Psalms', 23, 1, 'The Lord takes care of me the way a shepherd looks after his sheep. I have all I need.', 'The Lord looks after me like a shepherd'),
('Psalms', 23, 2, 'He lets me rest in soft green grass and brings me to calm water.', NULL),
('Psalms', 23, 3, 'He gives me new strength. He shows me which way to go and keeps me on the good road, because he is true to his name.', NULL),
('Psalms', 23, 4, 'Even if my path goes down into a valley as dark as death, I will not be afraid, because you are beside me. Your shepherd''s stick keeps me safe and calm.', NULL),
('Psalms', 23, 5, 'You set out a meal for me where my enemies can see it. You pour oil on my head to welcome me, and you keep filling my cup until it spills.', NULL),
('Psalms', 23, 6, 'Your goodness and your kindness will stay close to me all my life, and I will make my home with the Lord for ever.', NULL),
('John', 3, 1, 'There was a Pharisee called Nicodemus, one of the leaders of the Jewish people.', 'Jesus talks with Nicodemus at night'),
('John', 3, 2, 'He came to Jesus one night and said, Teacher, we can tell that God has sent you, because nobody could do the signs you do unless God were with him.', NULL),
('John', 3, 3, 'Jesus told him plainly: A person has to be born a second time, or they will never see the kingdom where God rules.', NULL),
('John', 3, 4, 'Nicodemus was puzzled. How can an old man be born again? he asked. Nobody can go back inside their mother and start life over.', NULL),
('John', 3, 5, 'Jesus replied: To come into God''s kingdom, a person needs a birth of water and a birth of the Spirit.', NULL),
('John', 3, 16, 'God''s love for the people of the world was so great that he gave up his only Son. Whoever puts their trust in him is not lost, but receives a life with God that never ends.', 'God loves the world'),
('John', 3, 17, 'The Son did not come from God to pass sentence on the world. He came so that the world could be rescued by him.', NULL),
('Romans', 8, 1, 'Those who belong to Christ Jesus no longer have a sentence hanging over them.', 'New life by the Spirit'),
('Romans', 8, 2, 'Through Christ Jesus, the Spirit has given you life and broken the hold that sin and death had on you.', NULL),
('Romans', 8, 28, 'We are sure of this: whatever happens, God turns it toward good for the people who love him, the ones he has called to share in his plan.', NULL),
('Romans', 8, 38, 'I am fully sure of this: dying or living, angels or spirit powers, what happens today or what comes tomorrow, no force of any kind,', NULL),
('Romans', 8, 39, 'nothing high in the sky or deep under the earth, nothing at all that God has made, can ever tear us away from the love God shows us in Christ Jesus our Lord.', NULL);

CREATE TABLE `kjv_english` (
`verseid` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
`versenum` INTEGER NOT NULL,
`chapternum` INTEGER NOT NULL,
`book` VARCHAR(30) NOT NULL,
`verse` TEXT,
`audio1Url` TEXT,
`audio2Url` TEXT,
`bookMarkColor` CHAR(2) NULL DEFAULT '',
`bookMarkCode` VARCHAR(255) NULL DEFAULT '',
`titles` TEXT
);

INSERT INTO kjv_english (book, chapternum, versenum, verse, titles) VALUES
('Genesis', 1, 1, 'At the start of all things, God formed the heavens and the earth.', 'The making of heaven and earth'),
('Genesis', 1, 2, 'The earth was a bare and shapeless waste, black darkness lay on the deep sea, and God''s Spirit was stirring above it.', NULL),
('Genesis', 1, 3, 'And God gave the command for light, and so the light came.', NULL),
('Genesis', 1, 4, 'God looked upon the light and judged it good, and he drew a line between light and dark.', NULL),
('Genesis', 1, 5, 'To the light God gave the name Day, to the dark the name Night. An evening passed and a morning followed, and the first day was done.', NULL),
('2 Kings', 4, 1, 'A prophet''s widow brought her trouble to Elisha. My husband is gone, she told him, and he was a man who honoured the Lord. Now the lender he owed wants my two sons to work off the debt.', 'The widow and the flask of oil'),
('2 Kings', 4, 2, 'What can I do for you? Elisha asked. What is left in your home? Only a little flask of oil, she said, nothing more.', NULL),
('2 Kings', 4, 3, 'Go to every neighbour, he said, and collect empty pots and bowls. Do not stop at only a few.', NULL),
('2 Kings', 4, 4, 'Back at home, lock yourself in with your sons. Keep pouring from your flask into the pots, and move each full one out of the way.', NULL),
('Psalms', 23, 1, 'The Lord keeps me as a shepherd keeps his flock, so I am never in need.', 'A song of the good shepherd'),
('Psalms', 23, 2, 'He lets me stretch out on green hillsides and brings me where the streams run slow and quiet.', NULL),
('Psalms', 23, 3, 'He puts life back into me, and for the sake of his good name he keeps me on honest ways.', NULL),
('Psalms', 23, 4, 'When my road runs through a valley shadowed by death, I still fear no harm. You walk there with me, and your shepherd''s rod and crook steady my heart.', NULL),
('Psalms', 23, 5, 'With my enemies looking on, you lay out a feast for me. You honour me with oil on my head, and my cup is fuller than it can hold.', NULL),
('Psalms', 23, 6, 'Goodness and mercy will walk behind me for the rest of my days, and the Lord''s house will be my home for all time.', NULL),
('John', 3, 1, 'Nicodemus was a Pharisee and held a seat among the rulers of the Jews.', 'Nicodemus comes to Jesus by night'),
('John', 3, 2, 'Under cover of night he visited Jesus. Rabbi, he said, it is plain to us that God sent you to teach, for such miracles only happen when God is at work.', NULL),
('John', 3, 3, 'Jesus gave him this answer: Take it as certain, no one who has not been born anew will ever see God''s kingdom.', NULL),
('John', 3, 4, 'Nicodemus replied, A man who is already old cannot be born. Is he to return to his mother and be born twice?', NULL),
('John', 3, 5, 'Jesus said, I tell you for certain: the way into God''s kingdom is a birth from water and from the Spirit, and there is no other way.', NULL),
('John', 3, 16, 'Such was the love of God for the world: he gave up his own dear Son, so that every one who believes in him escapes ruin and receives unending life.', 'The love of God for the world'),
('John', 3, 17, 'The Father did not send the Son as a judge against the world. He sent him so that through him the world might be made safe.', NULL),
('Romans', 8, 1, 'For that reason, no verdict of guilt now stands against those who are in Christ Jesus.', 'Life in the Spirit'),
('Romans', 8, 2, 'In Christ Jesus the life-giving Spirit has released me, and sin and death are no longer my masters.', NULL),
('Romans', 8, 28, 'This much we know: God weaves every event into good for those who love him, whom he has called by his own design.', NULL),
('Romans', 8, 38, 'My mind is made up: not death and not life, no angel and no ruling spirit, nothing now and nothing yet to come, no power at all,', NULL),
('Romans', 8, 39, 'nothing above us and nothing beneath us, no created thing anywhere, will ever pry us loose from God''s love that is ours in Christ Jesus our Lord.', NULL);

CREATE TABLE `niv_french` (
`verseid` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
`versenum` INTEGER NOT NULL,
`chapternum` INTEGER NOT NULL,
`book` VARCHAR(30) NOT NULL,
`verse` TEXT,
`audio1Url` TEXT,
`audio2Url` TEXT,
`bookMarkColor` CHAR(2) NULL DEFAULT '',
`bookMarkCode` VARCHAR(255) NULL DEFAULT '',
`titles` TEXT
);

INSERT INTO niv_french (book, chapternum, versenum, verse, titles) VALUES
('Genèse', 1, 1, 'Avant que quoi que ce soit existe, Dieu a fait le ciel en haut et la terre en bas.', 'Dieu fait le monde'),
('Genèse', 1, 2, 'La terre n''avait pas encore de forme et rien n''y vivait. L''obscurité couvrait l''eau profonde, et l''Esprit de Dieu se déplaçait au-dessus.', NULL),
('Genèse', 1, 3, 'Alors Dieu a parlé : Lumière, parais ! Et la lumière s''est mise à briller.', NULL),
('Genèse', 1, 4, 'Dieu a vu que la lumière était bonne, et il l''a tenue à part de l''obscurité.', NULL),
('Genèse', 1, 5, 'Dieu a appelé la lumière jour et l''obscurité nuit. Le soir est passé, puis le matin est venu. Ce fut le premier jour.', NULL),
('2 Rois', 4, 1, 'La veuve d''un des prophètes est venue trouver Élisée en pleurant. Mon mari te servait et respectait le Seigneur, lui a-t-elle dit, mais il est mort. Maintenant l''homme à qui il devait de l''argent veut prendre mes deux garçons comme serviteurs.', 'Élisée aide une veuve endettée'),
('2 Rois', 4, 2, 'Élisée lui a demandé : Comment puis-je t''aider ? Dis-moi ce qui te reste à la maison. Elle a répondu : Plus rien, seulement un petit pot d''huile.', NULL),
('2 Rois', 4, 3, 'Il lui a dit : Va chez tous tes voisins et emprunte-leur leurs pots vides. Prends-en le plus possible.', NULL),
('2 Rois', 4, 4, 'Puis rentre avec tes fils et ferme la porte. Verse l''huile dans chaque pot, et mets de côté ceux qui sont pleins.', NULL),
('Psaumes', 23, 1, 'Le Seigneur s''occupe de moi comme un berger prend soin de ses moutons. Il ne me manque rien.', 'Le Seigneur veille sur moi comme un berger'),
('Psaumes', 23, 2, 'Il me laisse me reposer dans l''herbe verte et tendre, et il me mène vers une eau calme.', NULL),
('Psaumes', 23, 3, 'Il me rend des forces. Il me montre où aller et me garde sur le bon chemin, parce qu''il reste fidèle à son nom.', NULL),
('Psaumes', 23, 4, 'Même si ma route descend dans une vallée aussi sombre que la mort, je n''ai pas peur, car tu es à côté de moi. Ton bâton de berger me protège et me rassure.', NULL),
('Psaumes', 23, 5, 'Tu me prépares un repas sous les yeux de mes ennemis. Tu verses de l''huile sur ma tête pour m''accueillir, et tu remplis ma coupe jusqu''à ce qu''elle déborde.', NULL),
('Psaumes', 23, 6, 'Ta bonté et ta tendresse resteront près de moi toute ma vie, et j''habiterai chez le Seigneur pour toujours.', NULL),
('Jean', 3, 1, 'Il y avait un pharisien appelé Nicodème, l''un des chefs du peuple juif.', 'Jésus parle avec Nicodème la nuit'),
('Jean', 3, 2, 'Il est venu voir Jésus une nuit et lui a dit : Maître, nous voyons bien que Dieu t''a envoyé, car personne ne pourrait faire les signes que tu fais si Dieu n''était pas avec lui.', NULL),
('Jean', 3, 3, 'Jésus lui a répondu clairement : Il faut naître une deuxième fois, sinon on ne verra jamais le royaume où Dieu règne.', NULL),
('Jean', 3, 4, 'Nicodème n''a pas compris. Comment un vieil homme peut-il naître de nouveau ? a-t-il demandé. Personne ne peut retourner dans sa mère pour recommencer sa vie.', NULL),
('Jean', 3, 5, 'Jésus a répondu : Pour entrer dans le royaume de Dieu, il faut naître de l''eau et naître de l''Esprit.', NULL),
('Jean', 3, 16, 'Dieu aime tellement les gens du monde qu''il a donné son Fils unique. Celui qui lui fait confiance n''est pas perdu, mais reçoit une vie avec Dieu qui ne finit jamais.', 'Dieu aime le monde'),
('Jean', 3, 17, 'Le Fils n''est pas venu de la part de Dieu pour juger le monde. Il est venu pour que le monde soit sauvé par lui.', NULL),
('Romains', 8, 1, 'Ceux qui appartiennent à Jésus-Christ n''ont plus de condamnation qui pèse sur eux.', 'Une vie nouvelle par l''Esprit'),
('Romains', 8, 2, 'Par Jésus-Christ, l''Esprit vous a donné la vie et a brisé le pouvoir que le péché et la mort avaient sur vous.', NULL),
('Romains', 8, 28, 'Nous en sommes sûrs : quoi qu''il arrive, Dieu le fait tourner au bien pour ceux qui l''aiment, ceux qu''il a appelés à prendre part à son projet.', NULL),
('Romains', 8, 38, 'J''en suis tout à fait sûr : mourir ou vivre, les anges ou les puissances spirituelles, ce qui arrive aujourd''hui ou ce qui viendra demain, aucune force d''aucune sorte,', NULL),
('Romains', 8, 39, 'rien de ce qui est tout en haut ni tout en bas, rien de tout ce que Dieu a fait, ne pourra jamais nous arracher à l''amour que Dieu nous montre en Jésus-Christ notre Seigneur.', NULL);
