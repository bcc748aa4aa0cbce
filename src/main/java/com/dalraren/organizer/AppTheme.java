/*
 * Holds shared, unchanging application constants: a few colours and ready-made file filters for
 * the chooser dialogs. Each filter pairs its accepted extensions with the text shown in the
 * chooser's filter list.
 */
package com.dalraren.organizer;

import com.dalraren.organizer.component.ExtensionFileFilter;

import java.awt.Color;
import java.awt.SystemColor;

public class AppTheme {

	/**
	 * The only colour built from fixed RGB values; controlColor follows the desktop's control
	 * colour, while the other three resolve to plain Color constants reached through SystemColor.
	 */
	public static final Color navyColor = new Color(0, 0, 100);
	public static final Color lightGrayColor = SystemColor.lightGray;
	public static final Color white = SystemColor.white;
	public static final Color controlColor = SystemColor.control;
	public static final Color background = SystemColor.white;

	/**
	 * Each filter is a single static instance shared by every chooser that uses it, so changing
	 * its extensions or text changes it everywhere.
	 */
	public static final ExtensionFileFilter organizerFilter = new ExtensionFileFilter(new String[]{"3do"}, "Northwind Organizer Data File(.3do)");
	public static final ExtensionFileFilter htmlFilter = new ExtensionFileFilter(new String[]{"html", "htm"}, "HTML File (*.html, *.htm)");
	public static final ExtensionFileFilter csvFilter = new ExtensionFileFilter(new String[]{"csv"}, "CSV file");
	public static final ExtensionFileFilter templateFilter = new ExtensionFileFilter(new String[]{"tpl"}, "Template file (*.tpl)");
	public static final ExtensionFileFilter gifJpgFilter = new ExtensionFileFilter(new String[]{"gif", "jpg"}, "Image file (*.gif, *.jpg)");
	public static final ExtensionFileFilter gifFilter = new ExtensionFileFilter(new String[]{"gif"}, "GIF file (*.gif)");
	public static final ExtensionFileFilter jpgPngFilter = new ExtensionFileFilter(new String[]{"jpg", "png"}, "Image file (*.jpg, *.png)");
	public static final ExtensionFileFilter propertiesFilter = new ExtensionFileFilter(new String[]{"properties"}, "Properties file (*.properties)");

}
