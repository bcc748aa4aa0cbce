package com.dalraren.organizer.component.datechooser;

import java.util.EventObject;

/**
 * Event fired when the date field loses focus or a date is picked
 * from the popup calendar.
 */
public class PopupEvent extends EventObject {

	/**
	 * @param source
	 *            the source of the event
	 */
	public PopupEvent(Object source) {
		// In these classes the source is always the CalendarPopup that dispatched the event.
		super(source);

	}
}
