package unnamed;

import java.io.IOException;

/**
 * One SASL mechanism. It starts the exchange with an auth element and answers the server's
 * challenges until the server reports success or failure.
 */
public abstract class SaslMechanism {
    static final String NAMESPACE = "urn:ietf:params:xml:ns:xmpp-sasl";

    private final AuthTransport saslAuthentication;
    protected String authenticationId;
    protected String password;

    public SaslMechanism(AuthTransport saslAuthentication) {
        this.saslAuthentication = saslAuthentication;
    }

    protected abstract String getName();

    protected AuthTransport getSaslAuthentication() {
        return saslAuthentication;
    }

    public void authenticate(String username, String host, String password) throws IOException {
        this.authenticationId = username;
        this.password = password;
        sendInitialResponse();
    }

    public void authenticate(String username, String host, Callback cb) throws IOException {
        this.authenticationId = username;
        sendInitialResponse();
    }

    protected void sendInitialResponse() throws IOException {
        getSaslAuthentication().send(new AuthInitial(getName(), null));
    }

    /** Answers a challenge (base64 text from the server). */
    public void challenge(String challenge) throws IOException {
        getSaslAuthentication().send(new EmptyResponse());
    }

    /** The auth element that names the mechanism, with optional initial response text. */
    public static class AuthInitial extends Packet {
        private final String mechanism;
        private final String text;

        public AuthInitial(String mechanism, String text) {
            this.mechanism = mechanism;
            this.text = text;
        }

        @Override
        String toStanza() {
            return "<auth xmlns='" + NAMESPACE + "'" + attr("mechanism", mechanism)
                    + (text == null ? "/>" : ">" + text + "</auth>");
        }
    }

    /** A response to a challenge. */
    public static class Response extends Packet {
        private final String text;

        public Response(String text) {
            this.text = text;
        }

        @Override
        String toStanza() {
            return "<response xmlns='" + NAMESPACE + "'" + (text == null ? "/>" : ">" + text + "</response>");
        }
    }

    public static class EmptyResponse extends Response {
        public EmptyResponse() {
            super(null);
        }
    }
}
