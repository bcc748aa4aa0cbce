package com.dalraren.webseeker.component;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Storage for shared components 
 */
public class SharedComponents {
	/**
	 * Splitter pane
	 */
	public static JSplitPane splitPane=null;
	/**
	 * Tabbed pane
	 */
	public static JTabbedPane tabbedPane=null;
	/**
	 * Output pane
	 */
	public static OutputPane output=null;
	/**
	 * Status bar
	 */
	public static StatusBar statusBar=null;
	/**
	 * Menu bar
	 */
	public static MainMenuBar menuBar = null;
}
