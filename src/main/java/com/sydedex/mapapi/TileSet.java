package com.sydedex.mapapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keys of the tiles a request has brought back.
 */
final class TileSet {
    private final Set<Tile.TileKey> keys = Collections.synchronizedSet(new HashSet<Tile.TileKey>());

    void removeKeys(ArrayList<Tile.TileKey> removed) {
        keys.removeAll(removed);
    }

    void clear() {
        keys.clear();
    }

    void addTiles(ArrayList<Tile> tiles) {
        for (Tile tile : tiles) {
            keys.add(tile.key);
        }
    }

    boolean contains(Tile.TileKey key) {
        return keys.contains(key);
    }
}
