package org.renvaren.app.lib.common.database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Items read from a database: the values of each item by its key, in the order added.
 */
public class DatabaseItems {
    /**
     * A LinkedHashMap keeps read order. Adding an existing key again replaces its values but keeps
     * its original position.
     */
    private final Map<String, Map<String, Object>> mItems = new LinkedHashMap<>();

    /**
     * Adds an item.
     *
     * @param key    the key
     * @param values the values
     */
    public void add(String key, Map<String, Object> values) {
        mItems.put(key, values);
    }

    /**
     * Gets the items by key, in the order added.
     *
     * @return the items
     */
    public Map<String, Map<String, Object>> getItems() {
        return mItems;
    }
}
