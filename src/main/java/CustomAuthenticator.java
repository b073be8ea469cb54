import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Properties;

/**
 * Answers the package server's request for a password with the "username" and "password" of the
 * given properties, so that every download passes HTTP basic authentication.
 */
public class CustomAuthenticator extends Authenticator {
	
	private final Properties properties;
	
	/**
	 * @param properties - holds "username" and "password"
	 */
	public CustomAuthenticator(Properties properties) {
		this.properties = properties;
	}
	
	/**
	 * @return the configured user name and password
	 */
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(properties.getProperty("username"), properties.getProperty("password").toCharArray());
	}
}
