package unnamed;

import java.io.IOException;

/**
 * Carries the SASL exchange of a mechanism to the server.
 */
public interface AuthTransport {
    void send(Packet packet) throws IOException;
}
