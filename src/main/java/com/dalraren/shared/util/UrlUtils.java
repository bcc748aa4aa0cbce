/*
 * Reports a URL as reachable unless building it or opening its connection throws IOException,
 * which includes a malformed URL.
 */
package com.dalraren.shared.util;

import java.io.IOException;
import java.net.URL;

public class UrlUtils {
	public static
	boolean
		isUrlReachable(String url)

	{
		boolean reachable = true;
		try {
			new URL(url).openConnection();
		} catch (IOException ex) {
			reachable = false;
		}
        
		return reachable;
	}
}
