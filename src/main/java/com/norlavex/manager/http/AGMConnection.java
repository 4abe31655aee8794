/*
 * Base connection type whose only operation is close.
 */
package com.norlavex.manager.http;

import java.io.IOException;

public interface AGMConnection {
	
	public void close() throws IOException;
}
