package com.sydedex.mapapi;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * The screen size, and the map areas viewed (centre and zoom), queued until GridTileTask sends them.
 */
final class ContactStore {
    private static ContactStore instance;
    final ArrayList<String> contacts = new ArrayList<String>();

    static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    static boolean isReady() {
        return screenWidth() > 0 && screenHeight() > 0;
    }

    static synchronized ContactStore instance() {
        if (instance == null) {
            instance = new ContactStore();
        }
        return instance;
    }

    synchronized void updateLocation(MapPoint centre, int zoom) {
        contacts.add(centre + "," + zoom);
    }

    /**
     * Removes the oldest count entries and returns them as one batch.
     */
    synchronized AnonymousMechanism takeContacts(int count) {
        AnonymousMechanism batch = new AnonymousMechanism();
        while (batch.views.size() < count && !contacts.isEmpty()) {
            batch.views.add(contacts.remove(0));
        }
        return batch;
    }
}
