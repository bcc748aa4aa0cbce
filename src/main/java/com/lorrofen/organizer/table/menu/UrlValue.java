/*
 * Cell whose value is the display text, with a separate url field that stays null until setUrl is
 * called.
 */
package com.lorrofen.organizer.table.menu;

public class UrlValue extends Cell {

	private String url = null;
	
	public UrlValue(Object o) {
		super(o);
	}
	
	public void setUrl(String s) {
		url = s;
	}
	
	public String getUrl() {
		return url;
	}
}
