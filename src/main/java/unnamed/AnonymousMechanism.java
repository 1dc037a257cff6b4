/*
 * Answers the SASL ANONYMOUS exchange: both authenticate overloads ignore their arguments and send
 * an initial auth that names the mechanism with no data, and any later server challenge gets an
 * empty response.
 */
package unnamed;

import java.io.IOException;

/**
 * Implementation of the SASL ANONYMOUS mechanism.
 */
public class AnonymousMechanism extends SaslMechanism {
    public AnonymousMechanism(SaslAuthentication saslAuthentication) {
        super(saslAuthentication);
    }

    @Override
    protected String getName() {

        return "ANONYMOUS";

    }



    @Override
    public void challenge(String challenge) throws IOException {

        getSaslAuthentication().send(new SaslMechanism.EmptyResponse());

    }



    @Override
    public void authenticate(String apiKey, String host, Callback cb) throws IOException {
    	sendInitialResponse();
    }

    @Override
    public void authenticate(String host, String ConnectionID, String serviceID) throws IOException {
    	sendInitialResponse();
    }

    @Override
    protected void sendInitialResponse() throws IOException {

        // getName() supplies the mechanism name and null is passed as the second argument, so
        // nothing beyond the name goes to AuthInitial.
        getSaslAuthentication().send(new SaslMechanism.AuthInitial(getName(), null));

    }

}
