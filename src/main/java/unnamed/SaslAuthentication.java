package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;

/**
 * Runs the SASL exchange of a connection with the best mechanism the server offers.
 */
public class SaslAuthentication implements AuthTransport {
    private final XmppConnection connection;

    SaslAuthentication(XmppConnection connection) {
        this.connection = connection;
    }

    @Override
    public void send(Packet packet) throws IOException {
        connection.sendPacket(packet);
    }

    /** Returns on success; throws NestedException when the server refuses. */
    void authenticate(String username, String password, List<String> offered)
            throws IOException, XmlPullParserException, NestedException {
        SaslMechanism mechanism;
        if (offered.contains("CRAM-MD5"))
            mechanism = new SaslCramMd5(this);
        else if (offered.contains("PLAIN"))
            mechanism = new SaslPlain(this);
        else if (offered.contains("ANONYMOUS"))
            mechanism = new AnonymousMechanism(this);
        else
            throw new NestedException("SASL authentication failed: no known mechanism offered");
        mechanism.authenticate(username, connection.getServiceName(), password);
        while (true) {
            Connection.Node node = connection.readElement();
            if (node.name.equals("challenge"))
                mechanism.challenge(node.text);
            else if (node.name.equals("success"))
                return;
            else if (node.name.equals("failure"))
                throw new NestedException("SASL authentication failed: "
                        + (node.children.isEmpty() ? "" : node.children.get(0).name));
        }
    }
}
