package com.sydedex.mapapi;

/**
 * The item type of {@link d}: a point with a title and a snippet.
 */
public class t extends OverlayItem {
    public t(h point, String title, String snippet) {
        super(point, title, snippet);
    }
}
