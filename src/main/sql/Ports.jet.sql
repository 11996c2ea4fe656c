-- Ports and what to find in them (PortsDAL, norrerel.models.Port, PortRestaurant, PortShop,
-- ShipPortWithTime). PortId lowercased is the port icon "<portid>icon" and excursions file prefix.
CREATE TABLE Ports (PortId TEXT, Name TEXT, Country TEXT, Latitude TEXT, Longitude TEXT);
INSERT INTO Ports VALUES ('southampton', 'Southampton', 'England', '50.8998', '-1.4044');
INSERT INTO Ports VALUES ('newyorkcity', 'New York City', 'USA', '40.7128', '-74.0061');
INSERT INTO Ports VALUES ('bergen', 'Bergen', 'Norway', '60.3913', '5.3221');
INSERT INTO Ports VALUES ('barcelona', 'Barcelona', 'Spain', '41.3712', '2.1822');
INSERT INTO Ports VALUES ('civitavecchia', 'Civitavecchia (Rome)', 'Italy', '42.0924', '11.7954');
INSERT INTO Ports VALUES ('athens', 'Athens (Piraeus)', 'Greece', '37.9421', '23.6465');
INSERT INTO Ports VALUES ('hamburg', 'Hamburg', 'Germany', '53.5437', '9.9666');

CREATE TABLE PortDetails (PortId TEXT, Description TEXT, GettingAround TEXT, ShoppingBlurb TEXT, RestaurantBlurb TEXT, History TEXT);
INSERT INTO PortDetails VALUES ('southampton', 'A busy port city on the south coast, home port for the crossings.',
	'The city centre is a short taxi ride from the cruise terminals; trains run to London.',
	'West Quay has shops of every kind.', 'Pubs and restaurants line Oxford Street.',
	'Southampton has been a port since Roman times; the Mayflower sailed from here in 1620.');
INSERT INTO PortDetails VALUES ('newyorkcity', 'The city that never sleeps.',
	'Subway and yellow cabs take you everywhere.', 'Fifth Avenue and SoHo for shopping.',
	'Every cuisine on earth, from street carts to fine dining.', 'Founded as New Amsterdam in 1624.');
INSERT INTO PortDetails VALUES ('bergen', 'Gateway to the fjords, between seven mountains.',
	'The old town is a short walk from the pier; the funicular climbs Mount Floyen.',
	'Knitwear and crafts along Bryggen.', 'Try the fish market on the harbour.',
	'Bergen was a Hanseatic trading town; Bryggen is a World Heritage site.');
INSERT INTO PortDetails VALUES ('barcelona', 'Gaudi, beaches and the Gothic Quarter.',
	'Shuttle buses run from the terminal to the foot of Las Ramblas.', 'Passeig de Gracia for fashion.',
	'Tapas bars fill the Born and Barceloneta.', 'Capital of Catalonia, founded by the Romans as Barcino.');
INSERT INTO PortDetails VALUES ('civitavecchia', 'The port for Rome, about 80 km away.',
	'Trains to Rome take about an hour; the station is a walk from the port gate.', NULL,
	'Seafood restaurants along the seafront.', 'The harbour was built by the emperor Trajan.');
INSERT INTO PortDetails VALUES ('athens', 'Ships berth at Piraeus, the port of Athens.',
	'The metro runs from Piraeus to the Acropolis in about 30 minutes.', 'The Plaka is full of small shops.',
	NULL, 'Birthplace of democracy.');
INSERT INTO PortDetails VALUES ('hamburg', 'A city of canals, bridges and a great harbour.',
	'The U-Bahn and harbour ferries are easy to use.', NULL, NULL, 'A free imperial city and Hanseatic port.');

CREATE TABLE HelpfulHints (PortId TEXT, HelpfulHint TEXT);
INSERT INTO HelpfulHints VALUES ('southampton', 'Currency is the pound sterling.');
INSERT INTO HelpfulHints VALUES ('bergen', 'Bring a raincoat: it rains most days.');
INSERT INTO HelpfulHints VALUES ('barcelona', 'Watch your pockets on Las Ramblas.');
INSERT INTO HelpfulHints VALUES ('civitavecchia', 'Buy train tickets before boarding and stamp them.');

CREATE TABLE PortCams (PortId TEXT, WebCamUrl TEXT);
INSERT INTO PortCams VALUES ('southampton', 'http://images.example.com/portcams/southampton-docks.jpg');
INSERT INTO PortCams VALUES ('bergen', 'http://images.example.com/portcams/bergen-harbour.jpg');
INSERT INTO PortCams VALUES ('bergen', 'http://images.example.com/portcams/bergen-floyen.jpg');
INSERT INTO PortCams VALUES ('barcelona', 'http://images.example.com/portcams/barcelona-port.jpg');

CREATE TABLE ThingsToDo (PortId TEXT, ThingToDo TEXT);
INSERT INTO ThingsToDo VALUES ('southampton', 'SeaCity Museum');
INSERT INTO ThingsToDo VALUES ('southampton', 'Walk the old town walls');
INSERT INTO ThingsToDo VALUES ('newyorkcity', 'Statue of Liberty');
INSERT INTO ThingsToDo VALUES ('bergen', 'Ride the Floyen funicular');
INSERT INTO ThingsToDo VALUES ('bergen', 'Bryggen wharf');
INSERT INTO ThingsToDo VALUES ('barcelona', 'Sagrada Familia');
INSERT INTO ThingsToDo VALUES ('barcelona', 'Park Guell');
INSERT INTO ThingsToDo VALUES ('civitavecchia', 'Day trip to the Colosseum');
INSERT INTO ThingsToDo VALUES ('athens', 'The Acropolis');
INSERT INTO ThingsToDo VALUES ('hamburg', 'Speicherstadt warehouse district');

CREATE TABLE Restaurants (portId TEXT, Name TEXT, Type TEXT, StreetAddr TEXT, City TEXT, State TEXT, Zip TEXT,
	Location TEXT, Hours TEXT, Phone TEXT, WebPage TEXT, Description TEXT, Icon TEXT, Latitude TEXT, Longitude TEXT, Cost INTEGER);
INSERT INTO Restaurants VALUES ('southampton', 'The Dockside Grill', 'Grill', '1 Ocean Way', 'Southampton', NULL, 'SO14 3QN',
	'Ocean Village', '12:00 - 22:00', '+44 23 8000 0001', 'http://www.example.com/dockside-grill', 'Steaks and fish by the marina.', NULL, '50.8952', '-1.3921', 2);
INSERT INTO Restaurants VALUES ('southampton', 'Old Town Tea Room', 'Cafe', '12 High Street', 'Southampton', NULL, 'SO14 2DF',
	'Old Town', '09:00 - 17:00', '+44 23 8000 0002', NULL, 'Cream teas in a Tudor house.', NULL, '50.8986', '-1.4043', 1);
INSERT INTO Restaurants VALUES ('bergen', 'Harbour Fish House', 'Seafood', 'Torget 5', 'Bergen', NULL, '5014',
	'Fish market', '11:00 - 23:00', '+47 55 00 00 01', 'http://www.example.com/harbour-fish-house', 'Fresh fish from the market next door.', NULL, '60.3947', '5.3249', 3);
INSERT INTO Restaurants VALUES ('barcelona', 'Tapas del Port', 'Tapas', 'Passeig de Joan de Borbo 10', 'Barcelona', NULL, '08003',
	'Barceloneta', '13:00 - 24:00', '+34 93 000 00 01', 'http://www.example.com/tapas-del-port', 'Small plates by the beach.', NULL, '41.3797', '2.1889', 2);
INSERT INTO Restaurants VALUES ('civitavecchia', 'Trattoria del Molo', 'Italian', 'Via del Porto 3', 'Civitavecchia', NULL, '00053',
	'Seafront', '12:00 - 15:00, 19:00 - 23:00', '+39 0766 000001', NULL, 'Pasta and the catch of the day.', NULL, '42.0931', '11.7925', 2);

CREATE TABLE Shops (portId TEXT, Name TEXT, Type TEXT, StreetAddr TEXT, City TEXT, State TEXT, Zip TEXT,
	Location TEXT, Hours TEXT, Phone TEXT, WebPage TEXT, Description TEXT, Icon TEXT, Latitude TEXT, Longitude TEXT);
INSERT INTO Shops VALUES ('southampton', 'West Quay', 'Shopping centre', 'Harbour Parade', 'Southampton', NULL, 'SO15 1QD',
	'City centre', '09:00 - 20:00', '+44 23 8000 0003', 'http://www.example.com/west-quay', 'Over a hundred shops under one roof.', NULL, '50.9035', '-1.4078');
INSERT INTO Shops VALUES ('bergen', 'Bryggen Crafts', 'Crafts', 'Bryggen 15', 'Bergen', NULL, '5003',
	'Bryggen', '10:00 - 18:00', '+47 55 00 00 02', NULL, 'Knitwear and woodwork in the old wharf.', NULL, '60.3975', '5.3236');
INSERT INTO Shops VALUES ('barcelona', 'Mercat de la Boqueria', 'Market', 'La Rambla 91', 'Barcelona', NULL, '08001',
	'Las Ramblas', '08:00 - 20:30', '+34 93 000 00 02', 'http://www.example.com/boqueria', 'The great food market.', NULL, '41.3817', '2.1716');
INSERT INTO Shops VALUES ('athens', 'Plaka Sandals', 'Leather', 'Pandrosou 20', 'Athens', NULL, '10555',
	'Plaka', '10:00 - 19:00', '+30 21 0000 0001', NULL, 'Handmade leather sandals.', NULL, '37.9757', '23.7269');
