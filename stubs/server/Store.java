/*
 * Part of the backend stand-in (see BackendServer): named tables of JSON rows, filled from the seed
 * files and by what the app sends. Shared by every part's endpoints; a caller that changes a row
 * it got from here does so inside synchronized (store).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    /** Adds the row; one without an "id" gets the next number of its table. Returns the row. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        JsonElement id = row.get("id");
        long last = lastIds.containsKey(table) ? lastIds.get(table) : 0;
        if (id == null || id.isJsonNull()) {
            row.addProperty("id", ++last);
        } else if (id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
            last = Math.max(last, id.getAsLong());
        }
        lastIds.put(table, last);
        rows(table).add(row);
        return row;
    }

    /** The rows of a table (a copy of the list; the rows themselves are shared). */
    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<>(rows(table));
    }

    /** The rows whose field, read as a string, equals value's string form. */
    public synchronized List<JsonObject> find(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (matches(row, field, value))
                found.add(row);
        }
        return found;
    }

    public synchronized JsonObject first(String table, String field, Object value) {
        for (JsonObject row : rows(table)) {
            if (matches(row, field, value))
                return row;
        }
        return null;
    }

    /** Removes the rows that find would return; returns how many. */
    public synchronized int delete(String table, String field, Object value) {
        int count = 0;
        for (Iterator<JsonObject> it = rows(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), field, value)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    private static boolean matches(JsonObject row, String field, Object value) {
        JsonElement element = row.get(field);
        if (element == null || element.isJsonNull())
            return value == null;
        if (value == null || !element.isJsonPrimitive())
            return false;
        return element.getAsString().equals(String.valueOf(value));
    }
}
