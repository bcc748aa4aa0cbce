/*
 * Finds files under the "resources/" folder of the class path through the class loader of
 * ResourceLoader, returning a URL, an open stream, or an ImageIcon for "resources/images/". The
 * class is looked up by name on first use and cached in class$.
 */
package com.dalraren;

import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

// Resources are loaded through the class loader of this class, which is found by its name.
public class ResourceLoader {
	static Class class$;

	/**
	 * A missing class becomes a NoClassDefFoundError, which is unchecked, so callers need no
	 * catch.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName( s) ;
		} catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage());
		}
	}

	public static URL getResource2(String resource) {
		class$ = class$ == null ? classForName("com.dalraren.ResourceLoader") : class$;
		return class$.getClassLoader().getResource(
				"resources/" + resource);

	}
	
	public static InputStream getResourceStream(String filePath) {
		return (class$ == null ? (class$ = classForName("com.dalraren.ResourceLoader")) : class$).getClassLoader().getResourceAsStream("resources/" + filePath);
	}

	public static ImageIcon getImageIcon(String filePath) {
		URL url = (class$ == null ? (class$ = classForName("com.dalraren.ResourceLoader")) : class$).getClassLoader().getResource("resources/images/" + filePath);
		
		ImageIcon imageIcon = new ImageIcon(url);
		return imageIcon;
	}
}
