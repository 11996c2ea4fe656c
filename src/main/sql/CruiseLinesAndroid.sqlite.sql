-- Cruise lines and ships (CruiseLineDAL, norrerel.models.Ship). Ships.ShipCode lowercased is the
-- ship's drawable; TrackingCode is the Parse Ship callSign and CruiseItinerary shipCode.
CREATE TABLE CruiseLines (Name TEXT, Code INTEGER);
INSERT INTO CruiseLines VALUES ('Cunard', 1);

CREATE TABLE Ships (ShipCode TEXT, Name TEXT, TrackingCode TEXT, SEGShipCode TEXT, CruiseLineCode INTEGER);
INSERT INTO Ships VALUES ('QueenMary2', 'Queen Mary 2', 'GBQM', '1016', 1);
INSERT INTO Ships VALUES ('QueenElizabeth', 'Queen Elizabeth', 'ZCEF6', '1204', 1);
INSERT INTO Ships VALUES ('QueenVictoria', 'Queen Victoria', 'ZCDX9', '1125', 1);

-- Only the ship whose deck plans are bundled has details; the others take their decks from Parse.
-- Deck drawables: DeckMap lowercased, '_' removed, %d = deck (queenmary2deck2 .. queenmary2deck13).
CREATE TABLE ShipDetails (ShipCode TEXT, CruiseLineCode INTEGER, NumberOfDecks INTEGER, FirstDeck INTEGER,
	HasDeck13 INTEGER, DeckMap TEXT, AltDeckMap TEXT, DeckNames TEXT);
INSERT INTO ShipDetails VALUES ('QueenMary2', 1, 12, 2, 1, 'QueenMary2Deck%d', 'Queen_Mary_2_Deck_%d',
	'Britannia,Grand Lobby,Grand Lobby Upper,Promenade,Boat,Kings Court,Library,Staterooms,Staterooms,Staterooms,Pavilion,Sports');

CREATE TABLE DeckCams (ShipCode TEXT, CruiseLineCode INTEGER, Url TEXT);
INSERT INTO DeckCams VALUES ('QueenMary2', 1, 'http://images.example.com/cams/queenmary2-bridge.jpg');
INSERT INTO DeckCams VALUES ('QueenMary2', 1, 'http://images.example.com/cams/queenmary2-bow.jpg');
INSERT INTO DeckCams VALUES ('QueenElizabeth', 1, 'http://images.example.com/cams/queenelizabeth-bridge.jpg');
INSERT INTO DeckCams VALUES ('QueenVictoria', 1, 'http://images.example.com/cams/queenvictoria-bridge.jpg');

CREATE TABLE FunFacts (ShipCode TEXT, CruiseLineCode INTEGER, FunFact TEXT);
INSERT INTO FunFacts VALUES ('QueenMary2', 1, 'She is an ocean liner built for the North Atlantic crossing.');
INSERT INTO FunFacts VALUES ('QueenMary2', 1, 'Her planetarium is the first one at sea.');
INSERT INTO FunFacts VALUES ('QueenElizabeth', 1, 'Her Garden Lounge is modelled on a glasshouse.');
INSERT INTO FunFacts VALUES ('QueenVictoria', 1, 'Her theatre has private boxes.');
