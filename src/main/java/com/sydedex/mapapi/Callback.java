/*
 * Single completion hook whose boolean argument selects how the implementer reacts.
 */
package com.sydedex.mapapi;

interface Callback {
    void onFinished(boolean limitReached);
}
