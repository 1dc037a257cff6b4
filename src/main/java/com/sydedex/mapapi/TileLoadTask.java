/*
 * Keeps the map's visible tiles filled. When onFinished is called, it computes the keys covering
 * the screen, reuses tiles from two expiring caches and queues the rest for download. onResult
 * copies downloaded tiles into matching display tiles, caches them and appends them to the data
 * store with a record. process instead loads queued keys from the data store. The two TileSet
 * fields track received keys, split by the loaded flag. offlineMode selects which cache and which
 * flag each path uses.
 */
package com.sydedex.mapapi;

import android.content.Context;

import java.net.Proxy;
import java.util.ArrayList;

final class TileLoadTask extends LoadTask implements Callback {
    private boolean offlineMode = false;
    private TileSet onlineCache = new TileSet();
    private TileSet offlineCache = new TileSet();
    private ExpiringCache<Tile.TileKey, Tile> recentTiles;
    private ExpiringCache<Tile.TileKey, Tile> tempTiles;

    public TileLoadTask(HttpResponse response, Context context) {
        super(response, context);
        response.location.register(this);
        // recentTiles is built with 1200 and true, and tempTiles with 300 and false. refresh
        // treats tempTiles entries older than 300 as stale.
        this.recentTiles = new ExpiringCache<>(1200L, true, (byte) 0);
        this.tempTiles = new ExpiringCache<>(300L, false, (byte) 0);
    }

    private static boolean isInvalid(Tile tile) {
        // A tile is usable only if it exists, has a bitmap and is not a placeholder.
        return tile == null || tile.bitmap == null || tile.isPlaceholder();
    }

    private void flushTiles(ArrayList<Tile.TileKey> keys) {
        if (keys.size() != 0) {
            this.requestQueue.enqueue(keys);
        }
    }

    /**
     * Reads each key from the data store. Each usable tile is put in recentTiles, its key is
     * removed from keys in place, and it is copied into the displayed tile with the same key when
     * its loaded flag equals offlineMode. The method returns null on every path, and its effect is
     * these changes.
     */
    private ArrayList<Tile> loadTiles(ArrayList<Tile.TileKey> keys) {
        if (keys != null && keys.size() != 0) {
            ItemList<Tile> cachedTiles = null;
            int total = keys.size();
            int i = 0;
            Tile loadedTile = null;
            while (i < total) {
                int j;
                Tile.TileKey tk = keys.get(i);
                Tile tile = this.host.env.dataStore().load(tk);
                loadedTile = tile;
                if (!isInvalid(loadedTile)) {
                    this.recentTiles.put(tk, loadedTile);
                    // Removing at index i shrinks the list, so total and i are both decremented.
                    // The i++ that follows revisits the same index, which now holds the next key.
                    keys.remove(i);
                    total--;
                    i--;
                    if (cachedTiles == null) {
                        // If the host or its display is gone, the method returns and the remaining
                        // keys are left in the list.
                        if (this.host == null || this.host.display == null) {
                            return null;
                        }
                        cachedTiles = this.host.display.items();
                    }
                    Tile cachedTile = null;
                    if (cachedTiles != null) {
                        j = 0;
                        int count = cachedTiles.size();
                        while (j < count) {
                            // An exception from get, or a null entry, ends the search for this key
                            // without failing the load.
                            try {
                                cachedTile = cachedTiles.get(j);
                            } catch (Exception e) {
                                break;
                            }
                            if (cachedTile != null) {
                                if (cachedTile.key.equals(tk) && (loadedTile.isLoaded() == this.offlineMode)) {
                                    Tile.copyInto(loadedTile, cachedTile);
                                    this.host.display.refresh();
                                    break;
                                }
                            } else {
                                break;
                            }
                            j++;
                        }
                    }
                }
                i++;
            }
            return null;
        }
        return null;
    }

    @Override
    protected final Object process(ArrayList results) {
        if (results != null) {
            return loadTiles(results);
        }
        return null;
    }

    @Override
    protected final Object request(ArrayList inputKeys, Proxy proxy) {
        // The requested keys are removed from the current mode's TileSet, so the offline check in
        // onFinished treats them as absent until onResult adds them back.
        TileRequest request = new TileRequest(inputKeys, proxy,
                this.host.env.userAgent(), this.host.env.host(), this.host.env.port(), this.offlineMode);
        if (inputKeys != null) {
            if (inputKeys.size() > 0) {
                if (this.offlineMode) {
                    this.offlineCache.removeKeys(inputKeys);
                } else {
                    this.onlineCache.removeKeys(inputKeys);
                }
            }
        }
        Object response = (ArrayList) request.execute();
        return response;
    }

    @Override
    public final void reset() {
        super.reset();
        this.recentTiles.clear();
        this.tempTiles.clear();
        this.onlineCache.clear();
        this.offlineCache.clear();
        this.host.env.tileStore().flush();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onResult(Object results) {
        // The whole batch goes to one TileSet, chosen by the first tile's isLoaded flag.
        ArrayList<Tile> tiles = (ArrayList<Tile>) results;
        if (tiles != null && tiles.size() > 0) {
            if (tiles.get(0).isLoaded()) {
                this.offlineCache.addTiles(tiles);
            } else {
                this.onlineCache.addTiles(tiles);
            }
        }
        if (tiles == null) {
            return;
        }
        ItemList<Tile> cachedTiles = this.host.display.items();
        for (Tile tile : tiles) {
            if (!isInvalid(tile)) {
                // The first displayed tile with the same key and a matching loaded flag takes this
                // tile's content and triggers a refresh, and the scan stops there.
                for (Tile cachedTile : cachedTiles) {
                    if (cachedTile.key.equals(tile.key) && (tile.isLoaded() == this.offlineMode)) {
                        Tile.copyInto(tile, cachedTile);
                        this.host.display.refresh();
                        break;
                    }
                }
                Tile.TileKey tk = tile.key;
                // Loaded tiles go to tempTiles and the rest go to recentTiles. This split is what
                // lets refresh find aged loaded tiles.
                if (tile.isLoaded()) {
                    this.tempTiles.put(tk, tile);
                } else {
                    this.recentTiles.put(tk, tile);
                }
                // Any value other than -1 from appendData produces a record. The record stores
                // that value as endTime, the makeKey key as startTime and the tile's byte length
                // as count.
                int startTime = this.host.env.dataStore().appendData(tile.data);
                if (startTime != -1) {
                    RequestRecord entry = new RequestRecord();
                    entry.label = this.host.env.dataStore().makeKeyString(tk.x, tk.y, tk.zoom);
                    entry.startTime = this.host.env.dataStore().makeKey(tk.x, tk.y, tk.zoom);
                    entry.count = tile.data.length;
                    entry.endTime = startTime;
                    this.host.env.dataStore().addRecord(entry);
                }
            }
        }
    }

    @Override
    public final void onFinished(boolean greatCounter) {
        Tile.TileKey[] keys = Tile.tilesCovering(this.host.location.zoomArea(),
                this.host.location.zoomLevel(), ContactStore.screenWidth(), ContactStore.screenHeight());
        ItemList<Tile> cachedTiles = this.host.display.items();
        int length;
        // When the flag is true, covering tiles are appended to the display list without clearing
        // it. Each comes from tempTiles (offline only) or recentTiles, or is a new Tile when
        // missing or without a bitmap, and nothing is queued.
        if (greatCounter) {
            for (Tile.TileKey tk : keys) {
                Tile cachedTile = null;
                if (this.offlineMode) {
                    cachedTile = this.tempTiles.get(tk);
                }
                if (cachedTile == null) {
                    cachedTile = this.recentTiles.get(tk);
                }
                if (cachedTile == null || cachedTile.bitmap == null) {
                    cachedTile = new Tile(tk);
                }
                cachedTiles.add(cachedTile);
            }
        } else {
            // Otherwise the display list is rebuilt. Online, each key without a usable tile in
            // recentTiles gets a new Tile and is queued. Offline, tempTiles is tried first; on a
            // miss the key falls back to recentTiles and is queued unless offlineCache already
            // holds it.
            cachedTiles.clear();
            ArrayList<Tile.TileKey> missingTiles = new ArrayList<Tile.TileKey>();
            length = keys.length;
            for (int i = 0; i < length; i++) {
                Tile.TileKey tk = keys[i];
                Tile tile;
                if (this.offlineMode) {
                    tile = this.tempTiles.get(tk);
                    if (tile == null) {
                        tile = this.recentTiles.get(tk);
                        if (isInvalid(tile)) {
                            tile = new Tile(tk);
                        }
                        if (!this.offlineCache.contains(tk)) {
                            missingTiles.add(tk);
                        }
                    }
                } else {
                    tile = this.recentTiles.get(tk);
                    if (isInvalid(tile)) {
                        tile = new Tile(tk);
                        missingTiles.add(tk);
                    }
                }
                cachedTiles.add(tile);
            }
            this.host.display.repaint();
            flushTiles(missingTiles);
        }
        this.host.display.repaint();
    }

    @Override
    protected final int getPriority() {
        return 3;
    }

    @Override
    protected final int getLimit() {
        return 2;
    }

    @Override
    public final void startLoading() {
        this.host.env.tileStore().stop();
    }

    @Override
    public final void stopLoading() {
        // Drops every cached tile and TileSet entry. Unlike reset, it leaves the base task state
        // alone and does not flush the tile store.
        this.tempTiles.clear();
        this.recentTiles.clear();
        this.onlineCache.clear();
        this.offlineCache.clear();
    }

    @Override
    public final void refresh() {
        if (this.offlineMode) {
            long currentTime;
            if (this.host.location.zoomLevel() > 9) {
                currentTime = ContextUtil.now();
                ArrayList<Tile.TileKey> missingTiles = new ArrayList<Tile.TileKey>();
                for (Tile tile : this.host.display.items()) {
                    long timestamp = this.tempTiles.getTimestamp(tile.key);
                    // temporary tiles older than 300 are requested again
                    if (currentTime - timestamp > 300) {
                        missingTiles.add(tile.key);
                    }
                    // Any tile with a positive timestamp is removed from tempTiles, so the rebuild
                    // below falls back to recentTiles for it.
                    if (timestamp > 0) {
                        this.tempTiles.remove(tile.key);
                    }
                }
                flushTiles(missingTiles);
            }
        }
        // Both TileSets are cleared before the rebuild, so the offline path can queue every key
        // that tempTiles misses.
        this.recentTiles.evictExpired();
        this.tempTiles.evictExpired();
        this.onlineCache.clear();
        this.offlineCache.clear();
        onFinished(false);
    }
}
