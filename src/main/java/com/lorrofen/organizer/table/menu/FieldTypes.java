/*
 * Central table of integer codes for column data types and date/time subtypes, together with their
 * labels, colours and patterns. The static helpers convert both ways between codes and display
 * strings for types, alignments, date patterns and colours. They also build the default Cell for a
 * new value of each type. Unknown names or codes map to a fallback value instead of raising an
 * error.
 */
package com.lorrofen.organizer.table.menu;

import com.lorrofen.organizer.datetime.FormattedDate;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.SwingConstants;

public class FieldTypes
{
	/**
	 * FieldSpec stores these type codes, and they are compared with ==; each type label below
	 * corresponds to one of these nine values.
	 */
	public static int TYPE_TEXT = 0;
	public static int TYPE_NUMBER = 1;
	public static int TYPE_DATE = 2;
	public static int TYPE_BOOLEAN = 3;
	public static int TYPE_DROPDOWN = 4;
    public static int TYPE_WEB = 5;
    public static int TYPE_EMAIL = 6;
    public static int TYPE_PASSWORD = 7;
	public static int TYPE_LONG = 8;
	
	/**
	 * Subtypes of TYPE_DATE: formatPattern and FieldSpec's default widths both branch on these
	 * values.
	 */
	public static int DATE_FORMAT = 0;
	public static int TIME_FORMAT = 1;
	public static int DATETIME_FORMAT = 2;
	
	/**
	 * Position matters, because colorName and colorIndex both identify a colour by its index in
	 * this array.
	 */
	public static Color[] COLORS = {SystemColor.black, SystemColor.white, SystemColor.blue, SystemColor.green,
									SystemColor.red, SystemColor.orange, SystemColor.yellow, SystemColor.gray, SystemColor.pink};
									
	public static int[] ALIGNMENTS = {0, 1, 2, 3};
									
	public static String DATE_LABEL = "Date";
	public static String DROPDOWN_LABEL = "Drop-down List";
    public static String EMAIL_LABEL = "Email Address";
	public static String NUMBER_LABEL = "Number";
	public static String LONG_LABEL = "Long";
    public static String PASSWORD_LABEL = "Password";
	public static String TEXT_LABEL = "Text";
    public static String WEB_LABEL = "Web Address";
	public static String YESNO_LABEL = "Yes/No";
	public static String LEFT_LABEL = "Left";
	public static String RIGHT_LABEL = "Right";
	public static String CENTER_LABEL = "Center";
	
	/**
	 * formatPattern returns these patterns, and formatIndex matches them exactly and
	 * case-sensitively.
	 */
	public static String DATE_PATTERN = "MM/dd/yyyy";
	public static String TIME_PATTERN = "HH:mm";
	public static String DATETIME_PATTERN = "MM/dd/yyyy HH:mm";

	/**
	 * Finds the colour's position in COLORS and names it by that position; index 8 falls to the
	 * default branch as pink. A colour that is not in the table leaves the result null.
	 */
	public static String colorName(Color color)
	{
		String colorName = null;
		
		for (int i = 0; i < COLORS.length; i++)
		{
			if (COLORS[i].equals(color))
			{
				switch (i)
				{
					case 0:
						colorName = "black";
						break;
					case 1:
						colorName = "white";
						break;
					case 2:
						colorName = "blue";
						break;
					case 3:
						colorName = "green";
						break;
					case 4:
						colorName = "red";
						break;
					case 5:
						colorName = "orange";
						break;
					case 6:
						colorName = "yellow";
						break;
					case 7:
						colorName = "gray";
						break;
					default:
						colorName = "pink";
				}
				break;
			}
		}
		
		return colorName;
	}
	
	/**
	 * Returns the position of the first equal entry. An unlisted colour or null yields 0, which is
	 * also black's index, so a miss looks the same as black.
	 */
	public static int colorIndex(Color color)
	{
		for (int i = 0; i < COLORS.length; i++)
		{
			if (COLORS[i].equals(color))
			{
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Matches case-insensitively: "center" gives CENTER and "LEFT" gives LEFT. Any other string,
	 * including "Right" or a typo, gives RIGHT, and a null name throws NullPointerException.
	 */
	public static int alignmentFromName(String name)
	{
		if (name.equalsIgnoreCase(LEFT_LABEL))
			return SwingConstants.LEFT;
			
		if (name.equalsIgnoreCase(CENTER_LABEL))
			return SwingConstants.CENTER;
			
		return SwingConstants.RIGHT;
	}
	
	/**
	 * Any code other than the three date subtypes yields an empty pattern.
	 */
	public static String formatPattern(int subtype)
	{
		if (subtype == DATE_FORMAT)
			return DATE_PATTERN;
		else if (subtype == TIME_FORMAT)
			return TIME_PATTERN;
		else if (subtype == DATETIME_FORMAT)
			return DATETIME_PATTERN;
		else
			return "";
	}
	
	/**
	 * Inverse of formatPattern, using exact, case-sensitive matching: "HH:mm" gives 1, while
	 * "hh:mm" gives -1.
	 */
	public static int formatIndex(String format)
    {
        if (format.equals(DATE_PATTERN))
            return DATE_FORMAT;
        else
            if (format.equals(TIME_PATTERN))
                return TIME_FORMAT;
            else
                if (format.equals(DATETIME_PATTERN))
                    return DATETIME_FORMAT;
                else
                    return -1;
    }
	
	/**
	 * Any code other than LEFT or CENTER, including an invalid int, is named Right.
	 */
	public static String alignmentName(int alignment)
	{
		if (alignment == SwingConstants.LEFT)
			return LEFT_LABEL;
			
		if (alignment == SwingConstants.CENTER)
			return CENTER_LABEL;
				
		return RIGHT_LABEL;
	}
	
	/**
	 * Labels are matched ignoring case, so "yes/no" gives TYPE_BOOLEAN, and an unmatched label
	 * falls back to TYPE_TEXT. Because the labels are distinct, typeFromName(typeName(t)) returns
	 * t for each of the nine codes.
	 */
	public static int typeFromName(String name)
	{
		if (name.equalsIgnoreCase(DROPDOWN_LABEL))
			return TYPE_DROPDOWN;
          
        if (name.equalsIgnoreCase(EMAIL_LABEL))
			return TYPE_EMAIL;
            
		if (name.equalsIgnoreCase(DATE_LABEL))
			return TYPE_DATE;
          
		if (name.equalsIgnoreCase(NUMBER_LABEL))
			return TYPE_NUMBER;
          
		if (name.equalsIgnoreCase(LONG_LABEL))
			return TYPE_LONG;
          
        if (name.equalsIgnoreCase(PASSWORD_LABEL))
            return TYPE_PASSWORD;
          
        if (name.equalsIgnoreCase(TEXT_LABEL))
            return TYPE_TEXT;
          
		if (name.equalsIgnoreCase(WEB_LABEL))
			return TYPE_WEB;
          
		if (name.equalsIgnoreCase(YESNO_LABEL))
			return TYPE_BOOLEAN;
          
		return TYPE_TEXT;
	}
	
	/**
	 * Starts from the text label, so an unknown code such as 42 is reported as Text.
	 */
	public static String typeName(int type)
	{
		String name = TEXT_LABEL;
		
		if (type == TYPE_DROPDOWN)
			name = DROPDOWN_LABEL;
        else if (type == TYPE_EMAIL)
            name = EMAIL_LABEL;
        else if (type == TYPE_DATE)
            name = DATE_LABEL;
        else if (type == TYPE_NUMBER)
            name = NUMBER_LABEL;
		else if (type == TYPE_LONG)
			name = LONG_LABEL;
        else if (type == TYPE_PASSWORD)
            name = PASSWORD_LABEL;
        else if (type == TYPE_TEXT)
            name = TEXT_LABEL;
        else if (type == TYPE_WEB)
            name = WEB_LABEL;
        else if (type == TYPE_BOOLEAN)
            name = YESNO_LABEL;
			
		return name;
	}
	
	/**
	 * Each call builds new value objects. Dates take the current time, the web type returns a
	 * UrlValue that carries both display text and a url, and any unknown code gets an empty
	 * string.
	 */
	public static Cell defaultValue(int type) 
	{	
		if (type == FieldTypes.TYPE_BOOLEAN)
			return new Cell(new Boolean(false));
		else if (type == FieldTypes.TYPE_DROPDOWN)
			return new Cell(new String(""));
		else if (type == FieldTypes.TYPE_DATE)
			return new Cell(new FormattedDate(System.currentTimeMillis()));
		else if (type == FieldTypes.TYPE_EMAIL)
			return new Cell(new String("info@company.example"));
		else if (type == FieldTypes.TYPE_NUMBER)
			return new Cell(new Double(0.0));
		else if (type == FieldTypes.TYPE_LONG)
			return new Cell(new Long(0));
		else if (type == FieldTypes.TYPE_PASSWORD)
			return new Cell(new String(""));
		else if (type == FieldTypes.TYPE_WEB)
		{
			// The Cell value holds the link text, while the address goes into the separate url
			// field.
			UrlValue webValue = new UrlValue(new String("Example Site"));
			webValue.setUrl(new String("http://www.company.example/"));
			return webValue;
		}
		else
			return new Cell(new String(""));
	}
	
}
