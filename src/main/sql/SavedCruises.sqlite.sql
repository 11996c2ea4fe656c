-- Saved cruises, empty at install (DAL saveCruise / localCruisesForDelegate); portsList
-- holds the JSON port dictionary keyed by day.
CREATE TABLE SavedCruises (shipCode TEXT, date TEXT, length INTEGER, portsList TEXT, title TEXT, cruiseid TEXT, updatedAt REAL);
