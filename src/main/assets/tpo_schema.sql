CREATE TABLE IF NOT EXISTS tpo_passage(pid INTEGER PRIMARY KEY,tpoNum INTEGER,moudle TEXT,partNum INTEGER,topicType INTEGER,mp3 TEXT,accuracy TEXT,detail TEXT);
CREATE TABLE IF NOT EXISTS tpo_question(qid INTEGER PRIMARY KEY,pid INTEGER,tpoNum INTEGER,moudle TEXT,partNum INTEGER,questionNum INTEGER,type TEXT,qType INTEGER,detail TEXT);
CREATE TABLE IF NOT EXISTS tpo_script(tpoNum INTEGER,moudle TEXT,partNum INTEGER,seq INTEGER,content TEXT,content_cn TEXT,PRIMARY KEY(tpoNum,moudle,partNum,seq));
CREATE TABLE IF NOT EXISTS user_info(id INTEGER PRIMARY KEY AUTOINCREMENT,tpoNum INTEGER,moudle TEXT,partNum INTEGER,questionNum INTEGER,type TEXT,userAnswer TEXT,correctAnswer TEXT);
CREATE TABLE IF NOT EXISTS part_status(tpoNum INTEGER,partNum INTEGER,moudle TEXT,status TEXT,PRIMARY KEY(tpoNum,partNum,moudle));
CREATE TABLE IF NOT EXISTS tpo_status(tponumber INTEGER PRIMARY KEY,status TEXT,files TEXT);
