package com.sydedex.mapapi;

import java.util.ArrayList;

/**
 * A batch of viewed map areas ("lat,lon,zoom"), sent without any user identity.
 */
final class AnonymousMechanism {
    final ArrayList<String> views = new ArrayList<String>();
}
