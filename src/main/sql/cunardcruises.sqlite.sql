-- Local sailings (CruisesDAL, norrerel.models.Cruise and ShipPortWithTime); the ship column is
-- Ships.ShipCode. The app takes its sailings from Parse; these rows mirror them.
CREATE TABLE cruises (cruiseid INTEGER, ship TEXT, title TEXT, length INTEGER, departHour INTEGER);
INSERT INTO cruises VALUES (1, 'QueenMary2', 'Transatlantic Crossing', 8, 17);
INSERT INTO cruises VALUES (2, 'QueenMary2', 'Norwegian Fjords', 8, 17);
INSERT INTO cruises VALUES (3, 'QueenElizabeth', 'Western Mediterranean', 8, 18);
INSERT INTO cruises VALUES (4, 'QueenVictoria', 'Hamburg to Athens', 11, 18);

CREATE TABLE shipsCruises (cruiseid INTEGER, shipCode TEXT, date TEXT);
INSERT INTO shipsCruises VALUES (1, 'QueenMary2', '20270604');
INSERT INTO shipsCruises VALUES (2, 'QueenMary2', '20270716');
INSERT INTO shipsCruises VALUES (3, 'QueenElizabeth', '20270612');
INSERT INTO shipsCruises VALUES (4, 'QueenVictoria', '20270820');

CREATE TABLE ports (cruiseid INTEGER, portCode TEXT, day INTEGER, timeString TEXT);
INSERT INTO ports VALUES (1, 'southampton', 0, 'Departs 5pm');
INSERT INTO ports VALUES (1, 'newyorkcity', 7, 'Arrives 7am');
INSERT INTO ports VALUES (2, 'southampton', 0, 'Departs 5pm');
INSERT INTO ports VALUES (2, 'bergen', 3, 'Arrives 8am Departs 6pm');
INSERT INTO ports VALUES (2, 'southampton', 7, 'Arrives 6am');
INSERT INTO ports VALUES (3, 'barcelona', 0, 'Departs 6pm');
INSERT INTO ports VALUES (3, 'civitavecchia', 2, 'Arrives 7am Departs 7pm');
INSERT INTO ports VALUES (3, 'athens', 7, 'Arrives 6am');
INSERT INTO ports VALUES (4, 'hamburg', 0, 'Departs 6pm');
INSERT INTO ports VALUES (4, 'athens', 10, 'Arrives 6am');
