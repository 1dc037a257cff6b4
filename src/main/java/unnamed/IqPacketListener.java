package unnamed;

import cn.com.evteria.XMPPManager.event.LoginListener;

/**
 * Receives the contact pushes of the server.
 */
public interface IqPacketListener extends LoginListener {
}
