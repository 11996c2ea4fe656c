-- Places on board (LocationsDAL, norrerel.models.ShipLocation): ShipLocations puts a location
-- (LocationsSource.Code) on a deck of a ship (Ships.ShipCode).
CREATE TABLE LocationsSource (Code TEXT, Title TEXT, Type INTEGER, Description TEXT, ImageUrl TEXT);
INSERT INTO LocationsSource VALUES ('britannia', 'Britannia Restaurant', 1, 'The main dining room, over two decks.', 'http://images.example.com/locations/britannia.jpg');
INSERT INTO LocationsSource VALUES ('illuminations', 'Illuminations', 2, 'Planetarium, cinema and lecture hall.', 'http://images.example.com/locations/illuminations.jpg');
INSERT INTO LocationsSource VALUES ('grandlobby', 'Grand Lobby', 3, 'The heart of the ship, with the purser''s office.', 'http://images.example.com/locations/grandlobby.jpg');
INSERT INTO LocationsSource VALUES ('royalcourt', 'Royal Court Theatre', 2, 'Shows every evening.', 'http://images.example.com/locations/royalcourt.jpg');
INSERT INTO LocationsSource VALUES ('queensroom', 'Queens Room', 2, 'Ballroom for dancing and afternoon tea.', 'http://images.example.com/locations/queensroom.jpg');
INSERT INTO LocationsSource VALUES ('kingscourt', 'Kings Court', 1, 'Buffet dining, open most of the day.', 'http://images.example.com/locations/kingscourt.jpg');
INSERT INTO LocationsSource VALUES ('library', 'Library', 3, 'Books, maps and a quiet view over the bow.', 'http://images.example.com/locations/library.jpg');
INSERT INTO LocationsSource VALUES ('pavilionpool', 'Pavilion Pool', 4, 'Pool under a sliding glass roof.', 'http://images.example.com/locations/pavilionpool.jpg');
INSERT INTO LocationsSource VALUES ('sportscentre', 'Sports Centre', 4, 'Deck games and a paddle court.', 'http://images.example.com/locations/sportscentre.jpg');

CREATE TABLE ShipLocations (ShipCode TEXT, Deck INTEGER, LocationCode TEXT);
INSERT INTO ShipLocations VALUES ('QueenMary2', 2, 'britannia');
INSERT INTO ShipLocations VALUES ('QueenMary2', 2, 'illuminations');
INSERT INTO ShipLocations VALUES ('QueenMary2', 3, 'grandlobby');
INSERT INTO ShipLocations VALUES ('QueenMary2', 3, 'royalcourt');
INSERT INTO ShipLocations VALUES ('QueenMary2', 3, 'queensroom');
INSERT INTO ShipLocations VALUES ('QueenMary2', 7, 'kingscourt');
INSERT INTO ShipLocations VALUES ('QueenMary2', 8, 'library');
INSERT INTO ShipLocations VALUES ('QueenMary2', 12, 'pavilionpool');
INSERT INTO ShipLocations VALUES ('QueenMary2', 13, 'sportscentre');
