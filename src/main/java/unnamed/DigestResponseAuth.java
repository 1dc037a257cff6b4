/*
 * Builds a parser over the raw response bytes, lets it split the data into directives, then scans
 * them for rspauth; getResponseAuth returns what the scan found.
 */
package unnamed;

import java.util.Iterator;

// Extracts the "rspauth" directive from a server response; parse errors
// are ignored and leave the value null.
class DigestResponseAuth {
	
	private String responseAuth = null;
	
	DigestResponseAuth(byte[] responseAuthData) throws ParseException	{
		DigestChallengeParser responseAuthParser = new DigestChallengeParser(responseAuthData);
		
        try {
            responseAuthParser.parseDirectives(); 
            parse(responseAuthParser);	
        }
        catch (ParseException pe) {
        }
	}
	
	public String getResponseAuth()	{		
		return responseAuth;
	}
	
	/**
	 * Takes any parser whose directives are already parsed; unlike the constructor, it lets the
	 * missing-directive ParseException reach its caller.
	 */
	void parse(DigestChallengeParser parser) throws ParseException	{
		Iterator<DigestDirective> iterator = parser.getDirectives();

        while (iterator.hasNext()) {
            DigestDirective nextDirective = iterator.next();
            
            String directiveKey = nextDirective.getName();
            
            // The name is matched exactly and case-sensitively; if rspauth appears more than once,
            // the last occurrence wins because each match overwrites the field.
            if (directiveKey.equals("rspauth")) {
            	responseAuth = nextDirective.getValue();
            } 
        }
        
        if (responseAuth == null) {
        	throw new ParseException("Missing response-auth directive.");        	
        }  		
	}
}
