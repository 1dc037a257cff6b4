package unnamed;

import java.io.IOException;

/**
 * SASL PLAIN: user and password in the initial response.
 */
public class SaslPlain extends SaslMechanism {
    public SaslPlain(AuthTransport authTransport) {
        super(authTransport);
    }

    @Override
    protected String getName() {
        return "PLAIN";
    }

    @Override
    protected void sendInitialResponse() throws IOException {
        String text = "\0" + authenticationId + "\0" + password;
        getSaslAuthentication().send(new AuthInitial(getName(), XmppConnection.base64(text.getBytes("UTF-8"))));
    }
}
