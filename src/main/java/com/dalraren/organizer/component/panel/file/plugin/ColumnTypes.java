package com.dalraren.organizer.component.panel.file.plugin;

import com.dalraren.organizer.OrganizerDate;
import com.dalraren.organizer.OrganizerTableCellData;
import com.dalraren.organizer.OrganizerTableCellHyperLinkData;
import com.lorrofen.organizer.table.menu.FieldTypes;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * Shared type codes, labels, date patterns, colors and default cell values for column definitions.
 * The codes, labels, patterns and colors are those of the older FieldTypes, because converted
 * files carry them, and its conversions are called where they are the same.
 */
public class ColumnTypes
{
	public static int TEXT = 0;
	public static int NUMBER = 1;
	public static int DATE = 2;
	public static int BOOLEAN = 3;
	public static int DROPDOWN = 4;
    public static int URL = 5;
    public static int EMAIL = 6;
    public static int PASSWORD = 7;
	public static int LONG = 8;
	public static int LONG_TEXT = 9;

	public static int NUMBER_CATEGORY = NUMBER;
	public static int DATE_CATEGORY = DATE;
	public static int formattedCategory = DATE;
	public static int CHECKBOX_CATEGORY = BOOLEAN;
	public static int URL_CATEGORY = URL;
	public static int EMAIL_CATEGORY = EMAIL;
	public static int LONG_TEXT_CATEGORY = LONG_TEXT;
	
	public static int DATE_ONLY = 0;
	public static int TIME_ONLY = 1;
	public static int DATE_TIME = 2;
	public static int mediumFormat = DATE_ONLY;
	public static int longFormat = DATE_TIME;
	
	/**
	 * Order matters, because colorName and convert both map by position in this array. A cell
	 * stores the index as one decimal digit.
	 */
	public static Color[] colors = FieldTypes.COLORS;

	/**
	 * Font styles by the index a cell stores.
	 */
	public static int[] lineWidths = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};
									
	public static String DATE_TYPE = "Date";
	public static String DROP_DOWN_TYPE = "Drop-down List";
	public static String NUMBER_TYPE = "Number";
	public static String LONG_TYPE = "Long";
	public static String TEXT_TYPE = "Text";
	public static String LONG_TEXT_TYPE = "Memo";
    public static String URL_TYPE = "Web Address";
	public static String CHECKBOX_TYPE = "Yes/No";
	public static String SIZE_TYPE = "Size";
	public static String ALIGN_LEFT = "Left";
	public static String ALIGN_RIGHT = "Right";
	public static String ALIGN_CENTER = "Center";
	
	public static String DATE_PATTERN = "MM/dd/yyyy";
	public static String DEFAULT_DATE_FORMAT = DATE_PATTERN;

	/**
	 * Type, alignment and format of the key column (column 0, the row's note id).
	 */
	public static String DEFAULT_TYPE = LONG_TYPE;
	public static String DEFAULT_ALIGNMENT = ALIGN_CENTER;
	public static String DEFAULT_FORMAT = DATE_PATTERN;

	public static String DEFAULT_EDITOR = "Default";
	public static String DATE_EDITOR = "Date";
	public static String TIMESTAMP_EDITOR = "Timestamp";
	public static String DEFAULT_RENDERER = "Default";
	public static String DATE_RENDERER = "Date";

	/**
	 * Returns null when the color is not in colors.
	 */
	public static String colorName(Color color)
	{
		return FieldTypes.colorName(color);
	}
	
	/**
	 * An unknown color falls back to index 0, the first entry, rather than signalling a miss.
	 */
	public static int convert(Color color)
	{
		return FieldTypes.colorIndex(color);
	}

	/**
	 * "#rrggbb", for HTML export.
	 */
	public static String toHexColor(Color color)
	{
		return "#" + Integer.toHexString(0x1000000 | (color.getRGB() & 0xFFFFFF)).substring(1);
	}
	
	/**
	 * Case is ignored. Right and any unrecognised name both map to RIGHT, and a null name throws.
	 */
	public static int toValue(String name)
	{
		return FieldTypes.alignmentFromName(name);
	}
	
	/**
	 * An unknown format yields an empty pattern rather than an error.
	 */
	public static String toDatePattern(int format)
	{
		return FieldTypes.formatPattern(format);
	}

	public static String convertFormat(int format)
	{
		return toDatePattern(format);
	}
	
	/**
	 * Case-sensitive exact match against the three patterns; anything else returns -1. A null
	 * format throws.
	 */
	public static int convertFormat(String format)
    {
        return FieldTypes.formatIndex(format);
    }
	
	/**
	 * Any value other than LEFT or CENTER is reported as Right.
	 */
	public static String toName(int alignment)
	{
		return FieldTypes.alignmentName(alignment);
	}

	public static String toHtmlAlignment(int alignment)
	{
		return toName(alignment).toLowerCase();
	}
	
	/**
	 * Case is ignored, and an unknown label falls back to TEXT rather than failing. Memo is the one
	 * type FieldTypes does not know.
	 */
	public static int convertType(String name)
	{
		if (name.equalsIgnoreCase(LONG_TEXT_TYPE))
			return LONG_TEXT;

		return FieldTypes.typeFromName(name);
	}
	
	/**
	 * An unknown code keeps the Text label.
	 */
	public static String convertType(int type)
	{
		if (type == LONG_TEXT)
			return LONG_TEXT_TYPE;

		return FieldTypes.typeName(type);
	}

	/**
	 * Alignment a column of the named type starts with: sizes and numbers right, the rest left.
	 */
	public static int type(String name)
	{
		if (name.equals(SIZE_TYPE) || name.equals(NUMBER_TYPE))
			return SwingConstants.RIGHT;

		return SwingConstants.LEFT;
	}

	/**
	 * Category of the named editor: date, the key column's timestamp, or text.
	 */
	public static int editor(String name)
	{
		if (name.equals(DATE_EDITOR))
			return DATE;

		if (name.equals(TIMESTAMP_EDITOR))
			return LONG;

		return TEXT;
	}

	/**
	 * Format of the named renderer: date renderers show date and time, the default has none.
	 */
	public static int renderer(String name)
	{
		if (name.equals(DATE_RENDERER))
			return DATE_TIME;

		return -1;
	}
	
	/**
	 * Starting value for a new cell of each type. Date cells take the current time, web cells hold
	 * both display text and a link, and unknown types get an empty string.
	 */
	public static Object toValue(int type) 
	{	
		if (type == BOOLEAN)
			return new OrganizerTableCellData(new Boolean(false));
		else if (type == DROPDOWN)
			return new OrganizerTableCellData(new String(""));
		else if (type == DATE)
			return new OrganizerTableCellData(new OrganizerDate(System.currentTimeMillis()));
		else if (type == EMAIL)
			return new OrganizerTableCellData(new String("info@company.example"));
		else if (type == NUMBER)
			return new OrganizerTableCellData(new Double(0.0));
		else if (type == LONG)
			return new OrganizerTableCellData(new Long(0));
		else if (type == PASSWORD)
			return new OrganizerTableCellData(new String(""));
		else if (type == URL)
		{
			OrganizerTableCellHyperLinkData webValue = new OrganizerTableCellHyperLinkData(new String("Example Site"));
			webValue.setLink(new String("http://www.company.example/"));
			return webValue;
		}
		else
			return new OrganizerTableCellData(new String(""));
	}
	
}
