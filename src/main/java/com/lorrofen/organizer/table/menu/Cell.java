package com.lorrofen.organizer.table.menu;

import com.lorrofen.common.util.ByteCodec;

import java.awt.Color;
import java.io.Serializable;

/**
 * One table cell of the old file format: its value, a text, and its style. The style packs the
 * background index, foreground index (both into FieldTypes.COLORS) and font style as three digits.
 */
public class Cell implements Serializable {

	private String text;
	private Short style;
	private Object value;
	static final long serialVersionUID = 5884431078832795001L;

	public Cell(Object value) {
		this.value = value;
		this.style = ByteCodec.packDigits3((byte) 1, (byte) 0, (byte) 0);
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public Color getBackground() {
		return FieldTypes.COLORS[ByteCodec.unpackDigits3(style)[0]];
	}

	public Color getForeground() {
		return FieldTypes.COLORS[ByteCodec.unpackDigits3(style)[1]];
	}

	public int getFontStyle() {
		return ByteCodec.unpackDigits3(style)[2];
	}

	public void setBackgroundIndex(int index) {
		byte[] digits = ByteCodec.unpackDigits3(style);
		style = ByteCodec.packDigits3((byte) index, digits[1], digits[2]);
	}

	public void setForegroundIndex(int index) {
		byte[] digits = ByteCodec.unpackDigits3(style);
		style = ByteCodec.packDigits3(digits[0], (byte) index, digits[2]);
	}

	public void setFontStyle(int fontStyle) {
		byte[] digits = ByteCodec.unpackDigits3(style);
		style = ByteCodec.packDigits3(digits[0], digits[1], (byte) fontStyle);
	}
}
