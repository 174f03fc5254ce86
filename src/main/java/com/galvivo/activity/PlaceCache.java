/*
 * Holds the place records in memory in two static indexes: places keyed by id, and nameIndex
 * mapping each name to its id. Changes are written through to the PlacesDb passed to init. Most
 * methods need init or reload first, because nameIndex and places are null until init runs, and
 * reload fills both from the database. insert, update and delete keep the indexes and the database
 * in step, then call clearCaches so nearbyIdsWithin recomputes. The query methods filter by a
 * latitude/longitude box, then by distance in metres; the list builders drop repeated names and
 * sort by distance.
 */
package com.galvivo.activity;

import com.galvivo.core.AppComponents;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.core.GeneralUtils;
import com.galvivo.config.LocationTracker;
import com.galvivo.data.dao.PlacesDb;
import com.galvivo.data.squidb.models.PlacesRow;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.logging.PlaceHistoryLog;
import com.galvivo.model.CaseInsensitiveLongMap;
import com.galvivo.model.Episode;
import com.galvivo.model.Pair2;
import com.galvivo.model.Place;
import gnu.trove.map.hash.TLongObjectHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlaceCache {
	/**
	 * Id to Place map shared with callers; reload may replace the map object when it is empty, so
	 * callers should read the field again rather than hold on to an old reference.
	 */
	public static TLongObjectHashMap<Place> places;
	// entries without a distance or without coordinates sort last, the rest by distance
	private static final Comparator comparator = new Comparator() {
		public int compare(Object o1, Object o2) {
            Map.Entry entry1 = (Map.Entry) o1;
            Map.Entry entry2 = (Map.Entry) o2;

            // A missing distance is checked before missing coordinates, so a null-distance entry
            // sorts after a (0,0) place that has a distance.
            if (entry1.getValue() == null && entry2.getValue() == null) { return 0; }
            if (entry1.getValue() == null) { return 1; }
            if (entry2.getValue() == null) { return -1; }

            Place place1 = (Place) entry1.getKey();
            Place place2 = (Place) entry2.getKey();
            if (place1.latitude == 0 && place1.longitude == 0 && place2.latitude == 0 && place2.longitude == 0) { return 0; }
            if (place1.latitude == 0 && place1.longitude == 0) { return 1; }
            if (place2.latitude == 0 && place2.longitude == 0) { return -1; }

            return ((Long) entry1.getValue()).compareTo((Long) entry2.getValue());
        }
	};

	//cache
    private static HashMap<Long, Long> nearbyCache = new HashMap<Long, Long>(16);
	/**
	 * Origin and accuracy of the last recomputed nearby query; all zeroes mean nothing is cached,
	 * which is the state clearCaches sets.
	 */
	private static double lastLat;
	private static double lastLon;
	private static float lastAccuracy;
    //db
	private static PlacesDb database;
    //index
	private static CaseInsensitiveLongMap nameIndex;

	
	/**
	 * Fresh empty indexes are created here; nothing is loaded until reload runs.
	 */
	public static void init(PlacesDb database) {
		PlaceCache.database = database;

		nearbyCache = new HashMap<>(64);
		nameIndex = new CaseInsensitiveLongMap();
		places = new TLongObjectHashMap<>();
	}

	public static void setHidden(long id, boolean ignored) {
		// Id 0 is never a stored place, so it is ignored; an id missing from memory is also a
		// silent no-op with no database write.
		if (id == 0) { return; }
		Place place = places.get(id);
        if (place != null) {
            place.ignored = ignored;
            database.update(place);
        }
	}

	public static void update(Place place) {
        if (place == null) { return; }
		database.update(place);
        // Every index entry that points at this id is dropped before the current name is added, so
        // an old name stops resolving after a rename done on the object directly.
        removeNameEntries(place.id);
		nameIndex.put(place.name, place.id);
        clearCaches();
	}
	public static long insert(Place place) {
        PlaceHistoryLog.log("inserting " + place.name);
        // Throws NullPointerException when AppComponents.errorLogger is unset.
        if (AppComponents.errorLogger == null) { throw null; }
        GeneralUtils.distanceMeters(place.latitude, place.longitude, LocationTracker.getLatitude(), LocationTracker.getLongitude());

        // Both timestamps get the insert time; the id assigned by the database is then written
        // back onto the same object before it is indexed.
        place.timestampFirst = System.currentTimeMillis();
        place.timestampUpdate = System.currentTimeMillis();
        long id = database.insert(place);
        place.id = id;

		nameIndex.put(place.name, id);
		places.put(id, place);
		// A new place can fall inside an earlier nearby result, so the cached result is discarded.
		clearCaches();
		return id;
	}
	/**
	 * Scans the whole name index, so it costs time linear in the number of names, and removes
	 * every alias that maps to the id, not just the current name.
	 */
	public static void removeNameEntries(long id) {
		for (Iterator<Map.Entry<String, Long>> itr = nameIndex.entrySet().iterator(); itr.hasNext();) {
			Map.Entry<String, Long> entry = itr.next();
			if (entry.getValue() == id) {
				itr.remove();
			}
		}
	}
	public static void delete(long id) {
        PlaceGuesser.resetForPlace(id);
        Place place = places.get(id);
        if (place != null) {
            // Only the entry under the current name is removed here, unlike update, which removes
            // every name mapped to the id.
            nameIndex.remove(place.name);
        }
		places.remove(id);
        database.remove(id);

		clearCaches();
	}
	public static void touchTimestamp(long id) {
		Place place = places.get(id);
        if (place != null) {
            place.timestampLast = System.currentTimeMillis();
            database.update(place);
        }
	}

	public static void updateLevel(long id) {
        Place place = getById(id);
        // The room count is fetched before the null check; the database is written only when the
        // count actually changed.
        int rooms = DataStore.countRoomsInPlace(id);
        if (place == null || rooms == place.rooms) { return; }
        
        place.rooms = rooms;
		database.update(place);
	}

    public static void reload() {
        ArrayList<Place> all = database.getAllPlaces();
        // Five slots of headroom over the row count, e.g. 40 rows give a capacity of 45; the new
        // presized map is made only when the current map is empty, otherwise the existing map is
        // cleared and refilled.
        int capacity = all.size() + 5;

        nameIndex.clear();
        if (places.isEmpty()) {
            places = new TLongObjectHashMap<>(capacity);
        } else {
            places.clear();
        }

        clearCaches();

        for (Place place : all) {
            // Radii under 25 are raised to 25 in memory only; the database row keeps its stored
            // value until the place is next written.
            if (place.radius < 25) { place.radius = 25; }
            nameIndex.put(place.name, place.id);
            places.put(place.id, place);
        }
    }

    public static void clearCaches() {
        nearbyCache.clear();
        // Zero origin makes the reuse test in nearbyIdsWithin fail, forcing the next call to
        // rebuild nearbyCache.
        lastLat = 0.0D;
		lastLon = 0.0D;
		lastAccuracy = 0.0F;
    }

	/**
	 * Returns false when the place with this id is tagged with a different spot, or when any place
	 * tagged with spotId lies outside its tolerance; an id absent from memory does not by itself
	 * return false.
	 */
	public static boolean isFreeSpot(long id, long spotId, double latitude, double longitude, float accuracy) {
		if (id == 0 || spotId == 0 || (latitude == 0 && longitude == 0)) {
			return false;
		}

		for (Place place : places.valueCollection()) {
			if (place.id == id && place.timestampCheck != spotId) { return false; }

            // Tolerance in metres, e.g. accuracy 40 and radius 25 give 20 + 125 = 145.
            float range = accuracy / 2.0F + (place.radius + 100);
            if (place.timestampCheck == spotId && GeneralUtils.distanceMeters(place.latitude, place.longitude, latitude, longitude) > range) {
                return false;
            }
		}
		return true;
	}

	public static long findOrInsert(String place, double placeLat, double placeLon, float accuracy, String foursquareId, String foursquareCategory, int sourceId) {
		if (place == null || place.isEmpty()) { return 0L; }
		place = place.trim();

		// The fast path uses the case-insensitive index; the full scan below compares with
		// sameTextIgnoreCase and catches names the index lookup misses.
		Long id = nameIndex.getIgnoreCase(place);
		if (id != null) { return id; }

		Place existing;
        for (Iterator<Place> itr = places.valueCollection().iterator(); itr.hasNext();) {
            existing = itr.next();
            if (GeneralUtils.sameTextIgnoreCase(place, existing.name)) { return existing.id; }
        }

		Place placeToAdd = new Place(place);
		placeToAdd.name = place;
		placeToAdd.latitude = placeLat;
		placeToAdd.longitude = placeLon;
		placeToAdd.foursquareId = foursquareId;
		placeToAdd.foursquareCategory = foursquareCategory;
		placeToAdd.sourceId = sourceId;
		// New places start with the minimum radius of 25, no rooms, unconfirmed, type -1, and a
		// weight ranked from the fix accuracy.
		placeToAdd.radius = 25;
		placeToAdd.rooms = 0;
		placeToAdd.weight = Place.accuracyRank(accuracy);
		placeToAdd.confirmed = false;
        placeToAdd.type = -1;

		return insert(placeToAdd);
	}

    public static void merge(long sourceId, long destinationId, Integer type) {
        Place destination = getById(destinationId);
        Place source = getById(sourceId);

        if (destination == null || source == null) {
            if (destination == null) { if (AppComponents.errorLogger == null) { throw null; } }
            if (source == null) { if (AppComponents.errorLogger == null) { throw null; } }
            return;
        }
        if (AppComponents.errorLogger == null) { throw null; }

        // A place at (0,0) has no coordinates, so its weight does not count, e.g. destination
        // weight 3 at latitude 10 plus source weight 1 at latitude 14 gives weight 4 and latitude
        // (30 + 14) / 4 = 11.
        int combinedWeight = (destination.latitude == 0 && destination.longitude == 0 ? 0 : destination.weight)
                + (source.latitude == 0 && source.longitude == 0 ? 0 : source.weight);
        double combinedLat = (combinedWeight == 0) ? 0 :
                (destination.latitude * destination.weight + source.latitude * source.weight) / combinedWeight;
        double combinedLon = (combinedWeight == 0) ? 0 :
                (destination.longitude * destination.weight + source.longitude * source.weight) / combinedWeight;
        long distance;
        // Distance is taken only when both places have coordinates; otherwise it is 0 and the
        // radius comes from the two radii alone.
        if (destination.latitude == 0 && destination.longitude == 0 || source.latitude == 0 && source.longitude == 0) {
            distance = 0;
        } else {
            distance = GeneralUtils.distanceMeters(destination.latitude, destination.longitude, source.latitude, source.longitude);
        }
        // The merged radius covers both places, e.g. radii 25 and 40 lying 120 m apart give 120.
        int combinedRange = Math.max(Math.max(source.radius, destination.radius), (int)distance);

        boolean combinedConfirmed = destination.confirmed || source.confirmed;
        // the first type code present on either place wins; generic codes map to their default subtype
        int combinedType = (type != null) ? type
                : (destination.type == 0 || source.type == 0 ? 0
                : (destination.type == 2 || source.type == 2 ? 2
                : (destination.type == 3 || source.type == 3 ? 3
                : (destination.type == 4 || source.type == 4 ? 4
                : (destination.type == 6 || source.type == 6 ? 6
                : (destination.type == 7 || source.type == 7 ? 7
                : (destination.type == 23 || source.type == 23 ? 23
                : (destination.type == 21 || source.type == 21 ? 21
                : (destination.type == 22 || source.type == 22 ? 22
                : (destination.type == 9 || source.type == 9 ? 9
                : (destination.type == 10 || source.type == 10 ? 10
                : (destination.type == 1 || source.type == 1 ? 2
                : (destination.type == 5 || source.type == 5 ? 6
                : (destination.type == 8 || source.type == 8 ? 9
                : 0))))))))))))));

        destination.latitude = combinedLat;
        destination.longitude = combinedLon;
        destination.rooms = Math.max(destination.rooms, source.rooms);
        destination.radius = combinedRange;
        destination.weight = combinedWeight;
        destination.confirmed = combinedConfirmed;
        destination.type = combinedType;
        // Only the destination is changed and saved; the source place stays in memory and in the
        // database, and update rebuilds the name index and clears the nearby cache.
        update(destination);
    }
    
    public static void advanceType(long placeId) {
        Place place = places.get(placeId);
        if (place == null) { return; }

        // Only the listed codes move to a successor; any other code stays the same, but the
        // database write below still happens.
        if (place.type == -1) {
            place.type = 0;
        } else if (place.type == 5) {
            place.type = 6;
        } else if (place.type == 1) {
            place.type = 2;
        } else if (place.type == 8) {
            place.type = 9;
        } else if (place.type == 13) {
            place.type = 14;
        } else if (place.type == 16) {
            place.type = 17;
        } else if (place.type == 20) {
            place.type = 21;
        }

        database.update(place);
    }

	/**
	 * Passes the id straight to the database layer; no in-memory index is changed, as with the
	 * three delegating methods below.
	 */
	public static void deleteRecord(long executeGuid) {
        database.confirmSynchro(executeGuid);
    }
	
	public static void clearDatabase() {
        database.cleanUnsentDeleted();
    }
	
	public static void removeRecord(long executeGuid) {
        database.cleanSentDeleted(executeGuid);
    }

	public static void purgeRow(long executeGuid) {
        database.cleanUnusedPlaces(executeGuid);
    }
	
	public static void rename(long placeId, String name, Integer type) {
        Place place = getById(placeId);
        if (place != null) {
            PlaceHistoryLog.log("renaming " + place.name + " to " + name);
            place.name = name;
            // Both the display name and the normalized name are set so later lookups see the new
            // name.
            place.setNormalizedName(name);
            if (type != null) {
                place.type = type;
            } else if (place.type == 1) {
                place.type = 3;
            } else if (place.type == 8) {
                place.type = 10;
            } else if (place.type == 5) {
                place.type = 7;
            } else if (place.type == 13) {
                place.type = 14;
            } else if (place.type == 16) {
                place.type = 17;
            } else if (place.type == 11) {
                place.type = 0;
            } else if (place.type == 12) {
                place.type = 0;
            }
            database.update(place);
        }

        // The index steps run even when no cached place has this id, so the new name is mapped to
        // placeId either way.
        removeNameEntries(placeId);
		nameIndex.put(name, placeId);
        Episode currentEpisode = ActivityDispatcher.current;
        // The on-screen episode is refreshed only when it is the renamed place.
        if (currentEpisode != null && currentEpisode.numberId == placeId) { ActivityDispatcher.refreshDisplay(true); }
	}
	
	public static void storeSuggestions(long placeId, ArrayList<Place> suggestions) {
        Place place = getById(placeId);
        if (place == null) { return; }

        place.foursquareTimestamp = System.currentTimeMillis();
        place.foursquarePlaces = suggestions;

        StringBuilder sb = new StringBuilder();
        for (Place suggestedPlace : suggestions) {
            // A null category is replaced with an empty string on the suggestion object itself, so
            // the stored list and the serialized text agree.
            if (suggestedPlace.foursquareCategory == null) { suggestedPlace.foursquareCategory = ""; }
            // Each suggestion becomes four fields, each followed by a semicolon:
            // name;lat;lon;category; semicolons inside names are turned into spaces so the fields
            // stay aligned.
            sb.append(suggestedPlace.name.replace(";", " "));
            sb.append(";");
            sb.append(suggestedPlace.latitude);
            sb.append(";");
            sb.append(suggestedPlace.longitude);
            sb.append(";");
            sb.append(suggestedPlace.foursquareCategory);
            sb.append(";");
        }
        String foursquareData = sb.toString();

        database.updateFoursquare(placeId, System.currentTimeMillis(), foursquareData);
	}

    public static void removeByPrefixedKey(String requestKey) {
        // The first seven characters are dropped, so the key must be at least seven characters
        // long.
        database.replaceFromSync(requestKey.substring(7));
    }

	public static long renameIfFree(long id, String newName, Integer type) {
		if (id == 0 || newName == null || newName.isEmpty()) { return 0L; }
		Place place = getById(id);
        Place destinationPlace = getByName(newName);
		// The rename happens only when no other place already holds the name, and then 0 is
		// returned; a taken name returns the holder's id. Because getByName ignores case, renaming
		// home to Home returns the place's own id without renaming.
		if (place != null && destinationPlace == null) {
			PlaceCache.rename(id, newName, type);
        } else if (place != null) {
            return destinationPlace.id;
		}
        return 0L;
	}

    public static ArrayList<Place> getAll() {
        return new ArrayList<>(places.valueCollection());
    }
	
	public static ArrayList<Place> getSuggestions(long placeId) {
        if (placeId == 0L) { return null; }

        Place place = PlaceCache.places.get(placeId);
        // A positive timestamp means the suggestions are held in memory; zero means none are
        // stored; only a negative value reaches the database read below.
        if (place != null && place.foursquareTimestamp > 0L) {
            // Suggestions expire once they are 864000000 ms old; expired ones are cleared and null
            // is returned.
            if (System.currentTimeMillis() - place.foursquareTimestamp < 864000000L) {
                return place.foursquarePlaces;
            } else {
                place.foursquareTimestamp = 0L;
                place.foursquarePlaces = null;
            }
        } else if (place != null && place.foursquareTimestamp == 0L) {
            return null;
        } else if (place != null) {
            Pair2<Long, String> foursquare = database.getFoursquare(placeId);
            if (foursquare.first == 0L || foursquare.second == null || foursquare.second.isEmpty()) {
                place.foursquareTimestamp = 0L;
                place.foursquarePlaces = null;
                return null;
            }

            if (System.currentTimeMillis() - foursquare.first < 864000000L) {
                place.foursquareTimestamp = foursquare.first;
                place.foursquarePlaces = new ArrayList<>();

                // The limit -1 keeps the trailing empty field, e.g. A;1.0;2.0;cafe; splits into
                // five parts; the loop takes one group of four at i = 0 and stops at i = 4 because
                // 7 is not less than 5.
                String[] serializedPlaces = foursquare.second.split(";", -1);
                int placeEndIndex = serializedPlaces.length;
                for (int i = 0; i + 3 < placeEndIndex; i = i + 4) {
                    try {
                        Place newPlace = new Place(serializedPlaces[i]);
                        newPlace.name = serializedPlaces[i];
                        newPlace.latitude = Double.parseDouble(serializedPlaces[i + 1]);
                        newPlace.longitude = Double.parseDouble(serializedPlaces[i + 2]);
                        newPlace.foursquareCategory = serializedPlaces[i + 3];
                        place.foursquarePlaces.add(newPlace);
                    } catch (NumberFormatException e) {}
                }

                return place.foursquarePlaces;
            }

            place.foursquareTimestamp = 0L;
            place.foursquarePlaces = null;
        }

        return null;
	}

    public static long idOf(String name) {
        long id = 0L;
        if (name != null && !name.isEmpty()) {
            // Trimmed and case-insensitive; 0 stands for not found, including null or empty names.
            Long found = nameIndex.getIgnoreCase(name.trim());
            if (found != null) {
                id = found;
            }
        }
        return id;
    }

	/**
	 * Returns the same nearbyCache map on every call, mapping place id to distance in metres; a
	 * later recomputation clears and refills it.
	 */
	public static HashMap<Long, Long> nearbyIdsWithin(double lat, double lon, float accuracy) {
		long distLastEvent = GeneralUtils.distanceMeters(lat, lon, lastLat, lastLon);
		float accuracyIncrease = (accuracy - lastAccuracy);
		// Reuses the last result when a previous query exists, the new point is within 20 m, and
		// accuracy worsened by no more than 100, e.g. accuracy 30 then 120 with a 15 m move reuses
		// it; an improved accuracy never forces a recomputation.
		if ((lastLat != 0 || lastLon != 0) && distLastEvent <= 20 && accuracyIncrease <= 100) {
			return nearbyCache;
		}
        // Coordinates (0,0) mean no fix, so null is returned and the previous cache state is kept.
        if (lat == 0 && lon == 0) { return null; }

		lastLat = lat;
		lastLon = lon;
		lastAccuracy = accuracy;
		nearbyCache.clear();
		
		// The box half-width in degrees grows with accuracy, e.g. accuracy 50 gives 0.0005 + 0.01
		// = 0.0105.
		double fudge = (accuracy / 100000.0F + 0.01);

        double latLowBoundary = lat - fudge;
        double latHighBoundary = lat + fudge;
        double lonLowBoundary = lon - fudge;
        double lonHighBoundary = lon + fudge;
		long distance;
		for (Place place : places.valueCollection()) {
            if (place.ignored
                    || !(place.latitude >= latLowBoundary && place.latitude <= latHighBoundary)
                    || !(place.longitude >= lonLowBoundary && place.longitude <= lonHighBoundary)) { continue; }

			distance = GeneralUtils.distanceMeters(place.latitude, place.longitude, lat, lon);
			// A place counts as nearby when the fix falls within its radius plus the accuracy,
			// e.g. radius 25 and accuracy 50 allow up to 74 m.
			if (distance < place.radius + accuracy && place.id != 0) {
				nearbyCache.put(place.id, distance);
			}
		}
		return nearbyCache;
	}

    public static List<PlacesRow> loadPlaces(long timestamp, int count) {
        // Reads through the PlacesDb singleton rather than the database field set by init.
        List<PlacesRow> placesRows = PlacesDb.getInstance().getSyncJson(timestamp, count);
        return placesRows;
    }
    
    /**
     * Exact, case-sensitive name match over all cached places, unlike getByName, which ignores
     * case.
     */
    public static boolean containsName(Place place) {
        if (place == null || places == null) { return false; }

        Place match;
        for (Iterator<Place> itr = places.valueCollection().iterator(); itr.hasNext();) {
            match = itr.next();
            if (match != null && match.name != null && match.name.equals(place.name)) { return true; }
        }

        return false;
    }
    
    public static boolean hasName(String name) {
        return nameIndex.containsKey(name);
    }
    
    public static Place getById(long id) {
        return id == 0L ? null : places.get(id);
    }

    public static Place getByName(String name) {
        Long id = nameIndex.getIgnoreCase(name);
        return id == null ? null : places.get(id);
    }
	
	public static Place getOrNew(String locationName) {
		if (locationName == null || locationName.isEmpty()) {
			// Returned places that are not found in memory are new unsaved objects, not inserted
			// here, and carry no stored id.
			return new Place("");
		}
		locationName = locationName.trim();
		Long id = nameIndex.getIgnoreCase(locationName);
        // An id found in the index but missing from places also yields a new Place.
        return (id != null && places.containsKey(id)) ? places.get(id)
                : new Place(locationName);
	}

	public static String nameOf(long id) {
		if (id == 0L) { return ""; }
		Place place = places.get(id);
        return place == null ? "" : place.name;
	}

    public static void setType(long placeId, int type) {
        if (placeId == 0L) { return; }
        Place place = places.get(placeId);
        if (place != null) {
            place.type = type;
            database.update(place);
        }
    }

    public static String displayName(long placeId) {
        if (placeId == 0L) { return ""; }
        Place place = places.get(placeId);
        if (place == null) { return ""; }
        // Types 11 and 12 are always shown as Unknown instead of their stored name.
        return (place.type == 12 || place.type == 11) ? "Unknown" : place.name;
    }

    public static LinkedHashMap<Place, Long> nearbyPlaces(double latitude, double longitude, boolean includeHidden, boolean withRoomsOnly) {
        // With no origin, or when hidden places are wanted, ignored places and places outside the
        // box are all kept; each value is then null when the origin is (0,0).
        boolean includeFar = includeHidden || latitude == 0 && longitude == 0;
        LinkedHashMap<Place, Long> placesMap = new LinkedHashMap<>(PlaceCache.places.size());

        // A fixed box of 0.01 degrees on each side, checked before the exact distance is computed.
        double close = 0.01;
        double latLowBoundary = latitude - close;
        double latHighBoundary = latitude + close;
        double lonLowBoundary = longitude - close;
        double lonHighBoundary = longitude + close;

        Place placeInList;
        for (Iterator<Place> itr = PlaceCache.places.valueCollection().iterator(); itr.hasNext();) {
            placeInList = itr.next();
            //check for inclusion
            if (!includeFar) {
                if (placeInList.ignored) { continue; }
                if (!(placeInList.latitude >= latLowBoundary) || !(placeInList.latitude <= latHighBoundary)) { continue; }
                if (!(placeInList.longitude >= lonLowBoundary) || !(placeInList.longitude <= lonHighBoundary)) { continue; }
            }
            if (withRoomsOnly && placeInList.rooms <= 0) { continue; }

            if (latitude == 0 && longitude == 0) {
                placesMap.put(placeInList, null);
            } else {
                placesMap.put(placeInList, GeneralUtils.distanceMeters(placeInList.latitude, placeInList.longitude, latitude, longitude));
            }
        }

        return placesMap;
    }

    /**
     * Removes later duplicates from the map passed in, so the caller's map is changed; the first
     * place per exact name in insertion order is kept.
     */
    public static ArrayList<Place> sortedUniquePlaces(LinkedHashMap<Place, Long> placesMap) {
        // keep only the first place of each name
        ArrayList<String> nameList = new ArrayList<>(20);
        Iterator<Place> placesMapIterator = placesMap.keySet().iterator();
        while (placesMapIterator.hasNext()) {
            Place place = placesMapIterator.next();
            // The list lookup is linear, so deduplication costs quadratic time in the number of
            // places.
            if (nameList.contains(place.name)) {
                placesMapIterator.remove();
            } else {
                nameList.add(place.name);
            }
        }
        List<Map.Entry<Place, Long>> sortedEntries = new LinkedList<>(placesMap.entrySet());
        Collections.sort(sortedEntries, comparator);

        ArrayList<Place> results = new ArrayList<>(placesMap.size());
        for (Map.Entry<Place, Long> entry : sortedEntries) {
            results.add(entry.getKey());
        }
        return results;
    }
		
	public static ArrayList<Place> suggestPlaces(double latitude, double longitude, boolean includeHidden, boolean withRoomsOnly) {
        // A (0,0) argument falls back to the tracker's last known position; if that is also (0,0),
        // the box filter is skipped.
        if (latitude == 0 && longitude == 0) {
            latitude = LocationTracker.latitude;
            longitude = LocationTracker.longitude;
        }
        boolean includeFar = includeHidden || latitude == 0 && longitude == 0;
		LinkedHashMap<String, Long> placesMap = new LinkedHashMap<>(PlaceCache.places.size());

        double close = 0.01;
        double latLowBoundary = latitude - close;
        double latHighBoundary = latitude + close;
        double lonLowBoundary = longitude - close;
        double lonHighBoundary = longitude + close;

		Place placeInList;
		for (Iterator<Place> itr = PlaceCache.places.valueCollection().iterator(); itr.hasNext();) {
			placeInList = itr.next();
            //check for inclusion
            if (placeInList.ignored) { continue; }
			if (!includeFar) {
                // Places without coordinates bypass the box, so they are suggested at any
                // position, with a null distance.
                if (placeInList.latitude != 0 || placeInList.longitude != 0) {
                    if (!(placeInList.latitude >= latLowBoundary) || !(placeInList.latitude <= latHighBoundary)) { continue; }
                    if (!(placeInList.longitude >= lonLowBoundary) || !(placeInList.longitude <= lonHighBoundary)) { continue; }
                }
			}
			if (withRoomsOnly && placeInList.rooms <= 0) { continue; }

            if ((latitude == 0 && longitude == 0) || (placeInList.latitude == 0 && placeInList.longitude == 0)) {
                // Keys are the name with a leading plus; the value is null when either end has no
                // coordinates.
                placesMap.put("+" + placeInList.name, null);
            } else {
                long dist = GeneralUtils.distanceMeters(placeInList.latitude, placeInList.longitude, latitude, longitude);
                placesMap.put("+" + placeInList.name, dist);
            }
		}

        // drop entries whose display name repeats
        ArrayList<String> nameList = new ArrayList<>(20);
        Iterator<String> placesMapIterator = placesMap.keySet().iterator();
        while (placesMapIterator.hasNext()) {
            String rawFullName = placesMapIterator.next();
            if (GeneralUtils.sameTextIgnoreCase(rawFullName, "Nearby places provided by Foursquare")) { rawFullName = ""; }
            if (GeneralUtils.sameTextIgnoreCase(rawFullName, "Choose on map")) { rawFullName = ""; }
            if (rawFullName.startsWith("+")) { rawFullName = rawFullName.substring(1); }
            // Text from the last " (" onward is ignored when comparing, so +Cafe (Main St) and
            // +Cafe count as one name and only the first is kept.
            int pos = rawFullName.lastIndexOf(" (");
            if (pos != -1) {
                rawFullName = rawFullName.substring(0, pos);
            }
            if (nameList.contains(rawFullName)) {
                placesMapIterator.remove();
            } else {
                nameList.add(rawFullName);
            }
        }
        List<Map.Entry<String, Long>> sortedEntries = new LinkedList<>(placesMap.entrySet());
        Collections.sort(sortedEntries, new NearbyEntryComparator());

		ArrayList<Place> results = new ArrayList<>(placesMap.size());
		Place tempPlace;
		for (Map.Entry<String, Long> entry : sortedEntries) {
			int extraChars = 1;
			String fullName = null;
			// Every key was built with a leading plus, so fullName is the name after it; a name
			// that no longer resolves yields a new Place built from the raw key, plus included.
			if (entry.getKey().contains("+")) {
				int plusIndex = entry.getKey().indexOf("+");
				fullName = entry.getKey().substring(plusIndex + extraChars, entry.getKey().length());
			}
			tempPlace = getByName(fullName);

			if (tempPlace != null) {
				results.add(tempPlace);
			} else {
				results.add(new Place(entry.getKey()));
			}
		}
		return results;
	}
}
