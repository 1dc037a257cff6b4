/*
 * Holds one proxy's type, endpoint and credentials and turns them into a socket factory; the proxy
 * factories receive this object and read host, port and credentials through its getters.
 */
package unnamed;

import javax.net.SocketFactory;

public class ProxySettings {

	private ProxyType type;
	private String host;
	private int port;
	private String username;
	private String password;
	
	public ProxySettings(ProxyType type, String host, int port, String username, String password) {
		super();
		this.type = type;
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
	}
	
	
	public static ProxySettings noProxy() {
		// A direct connection carries no host or credentials, so these are null and the port is 0.
		return new ProxySettings(ProxyType.NONE, null, 0, null, null);
	}


	public String getHost() {
		return host;
	}


	public int getPort() {
		return port;
	}


	public String getUsername() {
		return username;
	}


	public String getPassword() {
		return password;
	}



	/**
	 * The factory is chosen by type; a null type fails every test and returns null.
	 */
	public SocketFactory createSocketFactory() {
		return type == ProxyType.NONE ? new DirectSocketFactory() : 
					type == ProxyType.HTTP ? new HttpProxySocketFactory(this) : 
						type == ProxyType.SOCKS4 ? new Socks4SocketFactory(this) : 
							type == ProxyType.SOCKS5 ? new Socks5SocketFactory(this) : null;
					
	}
	
	public enum ProxyType {		
		NONE,
		HTTP,
		SOCKS4,
		SOCKS5;
	}

}
