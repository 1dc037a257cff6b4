package cn.com.evteria.XMPPManager.event;

import unnamed.LoginResponse;

/**
 * Receives the contact list the server pushes after login and on changes.
 */
public interface LoginListener {
    void onIqReceived(LoginResponse iq);
}
