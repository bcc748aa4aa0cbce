/*
 * A combined date and time editor laid out in one row: a CalendarPopup for the date and a
 * SpinnerButton that is given the TimeField for the time. setValue pushes a date into both parts,
 * first replacing a disabled date with the DateBounds max date and a blocked one with its min
 * date. getValue reads them back by formatting the chooser date, joining it with the time text and
 * parsing the pair. The last date and time texts are kept, so listener callbacks fire ValueEvents
 * only on a real change, with value 1 for the date and 2 for the time.
 */
package com.dalraren.organizer.component.datechooser;

import com.dalraren.organizer.OrganizerDate;

import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A component for entering a date and a time. It is composed of a popup date chooser and a time field with a spinner. The time field may be configured to display or hide seconds.
 */
public class DateTimeField extends javax.swing.JComponent {
  /** Popup Calendar widget for date selection  */
  private CalendarPopup chooser = new CalendarPopup();
  private String datePattern;
  /**
   * Maps a pattern string to one reused SimpleDateFormat, filled lazily by getFormat.
   */
  private java.util.Map formatCache;
  /**
   * Copy-on-write: addValueListener swaps in a new vector instead of changing this one.
   */
  private transient java.util.Vector listeners;
  private java.awt.GridLayout layout;
  /**
   * Reset to -1 by setValue; the spinner listener sets it from time field 0.
   */
  private int selectedIndex;
  private boolean editable;
  private int hours;
  private int minutes;
  private int seconds;
  /**
   * Last date text seen; the chooser listener compares against it to detect a change, and null
   * forces the next change through.
   */
  private String formattedDate;
  private long lastChange;
  private String formattedTime;
  private boolean buttonVisible;
  private OrganizerDate currentValue;
  private boolean spinnerEnabled;
  /**
   * Read by buildTimePattern; a change reaches the time field only at the next setValue.
   */
  private boolean showSeconds;
  /** Time entry widget */
  private TimeField timeField = new TimeField();
  private String timePattern;
  /** Spinner button for the time field */
  private SpinnerButton spinner = new SpinnerButton();
  private String defaultText;
  private boolean valid;
  private boolean use24Hour;

/**
 * Constructs a <code>DateTimeField</code> object with no text.
 */
public DateTimeField() {
    // GridLayout(1, 0) puts every child in a single row, one column each.
    layout = new GridLayout(1, 0);
    formattedDate = "";
    formattedTime = "";
    editable = true;
    buttonVisible = true;
    spinnerEnabled = true;
    hours = minutes = seconds = 0;
    selectedIndex = -1;
    showSeconds = false;
    datePattern = "MM/dd/yyyy";
    timePattern = buildTimePattern();
    formatCache = new java.util.HashMap(3);
    defaultText = "";
    lastChange = 0L;
    valid = true;

  spinner.setSpinner(timeField);
  // Both parts start hidden so that the setChooserVisible(true) and setTimeVisible(true) calls
  // below pass their early-return checks and actually add the components.
  chooser.setVisible(false);
  timeField.setVisible(false);
  timeField.setDateSource(this);
  setChooserVisible(true);
  setTimeVisible(true);

  try {
    // Also installs the layout; an exception here is printed and the field keeps whatever
    // listeners were added before it.
    initListeners();
  }
  catch (Exception e) {
    e.printStackTrace();
  }
}


  private int setSelectedIndexOf(int index) {
  selectedIndex = index;
  return index;
}


  private TimeField getTimeField() {
  return timeField;
}


  private String getFormattedTime() {
  return formattedTime;
}


  private String setFormattedTimeOf(String text) {
  formattedTime = text;
  return text;
}


  private String getFormattedDate() {
  return formattedDate;
}


  private String setFormattedDateOf(String text) {
  formattedDate = text;
  return text;
}


  /**
   * A listener already present is ignored; because the vector is cloned, extended and swapped in,
   * a dispatch already running keeps iterating the old list.
   */
  public synchronized void addValueListener(TimeFieldObserver timeValueListener) {
  java.util.Vector list = (listeners == null) ? new java.util.Vector(2) : (java.util.Vector)listeners.clone();
  if (!(list.contains(timeValueListener))) {
    list.addElement(timeValueListener);
    listeners = list;
  }
}


  /**
   * Yields HH:mm (5 characters) or HH:mm:ss (8 characters), with kk instead of HH when use24Hour
   * is set; HH counts hours 0 to 23 and kk 1 to 24. setValue relies on length 8 to know seconds
   * are shown.
   */
  protected String buildTimePattern() {
  String result = "";
  String hPlaceHolder = "HH";
  if (use24Hour)
    hPlaceHolder = "kk";
  if (showSeconds)
    result = hPlaceHolder + ":mm:ss";
  else
    result = hPlaceHolder + ":mm";
  return result;
}


  /**
   * Returns at once when no listener was ever added; otherwise calls each listener's
   * paletteChanged in registration order.
   */
  protected void fireValueChanged(ValueEvent timeValueEvent) {
  java.util.Vector list;
  if (this.listeners != null) {
    list = this.listeners;
  }
  else {
    return;
  }

  int count = list.size();
  for (int counter = 0; counter < count; counter++)
    ((TimeFieldObserver)list.elementAt(counter)).paletteChanged(timeValueEvent);

}


  /**
   * The first request for a pattern creates the format; later calls with that pattern get the same
   * instance.
   */
  private java.text.DateFormat getFormat(String pattern) {
  java.text.DateFormat fmt = (java.text.DateFormat)formatCache.get(pattern);
  if (fmt == null) {
    fmt = new java.text.SimpleDateFormat(pattern);
    formatCache.put(pattern, fmt);
  }
  return fmt;
}


  /**
   * Returns null when the chooser date cannot be formatted, the time text is null or parsing
   * fails. A disabled or blocked date returns its substituted bound and a hidden time field
   * returns the date at midnight; otherwise both texts are joined with a space and parsed with the
   * combined pattern, such as MM/dd/yyyy HH:mm.
   */
  public OrganizerDate getValueAdjusted(boolean checkDST) {
  OrganizerDate rval;
  try {
    String chooserDate = formatChooserDate();
    String strTime = timeField.getText();
    Date time = null;
    if (chooserDate == null || strTime == null)
      return (null);
    OrganizerDate tempValue = getDateValue();
    if (DateBounds.isDisabledDate(tempValue) || DateBounds.isBlockedDate(tempValue))
      return (tempValue);   //If the date field contains any blocked or disabled dates we'll just return the forced value of the date field and ignore the time field
    if (!timeField.isVisible())
      return (tempValue);
    time = this.getFormat(datePattern + " " + timePattern).parse(chooserDate + " " + strTime);
    long timeLong = time.getTime();
    // With checkDST, time text ending in d that falls in an hour the clock repeats is moved back
    // 60 * 60 * 1000 = 3,600,000 ms, one hour.
    if (checkDST && strTime.endsWith("d".toLowerCase())) {
      if (DateHelper.isRepeatedHour(time)) {
        timeLong -= 60 * 60 * 1000;    //Decrement the time by an hour if it's ambiguous
      }
    }
    rval = new OrganizerDate(timeLong);
  }
  catch (Exception e) {
    rval = null;
  }
  return (rval);
}


public OrganizerDate getValue() {
  return (this.getValueAdjusted(true));
}


/**
 * Parses the chooser date at midnight with a fixed MM/dd/yyyy format, mapping a disabled date to
 * the DateBounds max date and a blocked one to its min date; any failure gives null.
 */
private OrganizerDate getDateValue() {
  OrganizerDate rval;
  try {
    String chooserDate = formatChooserDate();
    java.text.SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    OrganizerDate testDate = new OrganizerDate(sdf.parse(chooserDate).getTime());
    if (DateBounds.isDisabledDate(testDate))
      rval = DateBounds.getMaxDate();
    else if (DateBounds.isBlockedDate(testDate))
      rval = DateBounds.getMinDate();
    else {
      rval = new OrganizerDate(sdf.parse(chooserDate).getTime());
    }
  }
  catch (Exception e) {
    rval = null;
  }
  return (rval);
}


/**
 * Gives null instead of throwing when the chooser date cannot be formatted, which callers treat as
 * no value.
 */
private String formatChooserDate() {
  try {
    return (this.getFormat(datePattern).format(chooser.getDate()));
  }
  catch (Exception e) {
    return (null);
  }
}


  private void initListeners() {
  setLayout(layout);
  spinner.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent event) {
      /* after click on the spinner */
      if (event.getModifiers() == 1 || event.getModifiers() == -1) {
        setSelectedIndexOf(getTimeField().getFieldValue(0));
      }
    }
  });
  timeField.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent event) {
      String strTextTmp = getTimeField().getText();
      // The stored text is updated before firing, so a later action with the same text and another
      // modifier stays quiet.
      if (event.getModifiers() == -1 || event.getModifiers() == 1 ||
          !(getFormattedTime().equals(strTextTmp))) {
        ValueEvent valueEvent = new ValueEvent(DateTimeField.this);
        valueEvent.setValue(2);
        setFormattedTimeOf(strTextTmp);
        fireValueChanged(valueEvent);
      }
    }
  });
  chooser.addTimeFieldListener(new TimeFieldListener() {
    public void timeValueChanged(PopupEvent event) {
      // A null formattedDate, as setValue leaves it for a null date, always counts as a change.
      if (getFormattedDate() == null || !getFormattedDate().equals(formatChooserDate())) {
        OrganizerDate tempValue = getValueAdjusted(true);
        // setValue overwrites formattedDate, so it is set again from the chooser below before
        // listeners hear of the change; time entry is then disabled for a missing, disabled or
        // blocked date.
        setValue(tempValue);
        ValueEvent valueEvent = new ValueEvent(DateTimeField.this);
        valueEvent.setValue(1);
        setFormattedDateOf(formatChooserDate());
        fireValueChanged(valueEvent);
        OrganizerDate date = getValue();
        if (DateBounds.isDisabledDate(date) || DateBounds.isBlockedDate(date) || date == null) {
          setTimeEnabled(false);
        }
        else {
          setTimeEnabled(true);
        }
      }
    }
  });
}


/**
 * True only when both the date chooser and the time field are enabled.
 */
public boolean isEnabled() {
  return (chooser.isEnabled() && timeField.isEnabled());
}


/**
 * Enablement and calendar editing move together, and the background switches between the window
 * and menu system colors to show the state.
 */
public void setChooserEnabled(boolean enabled) {
  chooser.setEnabled(enabled);
  chooser.setEditableByCalendar(enabled);
  if (enabled)
    chooser.setBackground(SystemColor.window);   /*They just re-enabled the object, so we need to set it to edittable state */
else
    chooser.setBackground(SystemColor.menu);  /*They just disabled the object */
}


/**
 * No-op when already in the requested state, so add and remove are never doubled; index 0 keeps
 * the chooser left of the time spinner.
 */
public void setChooserVisible(boolean visible) {
  if (chooser.isVisible() == visible) {
    return;
  }
  chooser.setVisible(visible);
  if (visible) {
    add(chooser, 0);
  }
  else {
    remove(chooser);
  }
}


  public void setEnabled(boolean enabled) {
  setChooserEnabled(enabled);
  setTimeEnabled(enabled);
}


  /**
 * Sets the value of the <code>DateTimeField</code> object.
 */
  public void setValue(OrganizerDate time) {
  // Applies the current time pattern first, so a setShowSeconds change shows here. A null time
  // leaves both texts null because the formatting NullPointerException is swallowed, and failures
  // pushing the date into the chooser or time field are ignored too.
  timeField.setTimeFormat(timePattern);
  String strDate = null;     //The formatted strDate
  String strTime = null;    //The formatted time
  if (DateBounds.isDisabledDate(time)) {
    time = DateBounds.getMaxDate();
    setTimeEnabled(false);
  }
  else if (DateBounds.isBlockedDate(time)) {
    time = DateBounds.getMinDate();
    setTimeEnabled(false);
  }
  else {
    if (time == null)
      setTimeEnabled(false);
    else
      setTimeEnabled(true);
  }
  try {
    strDate = getFormat(datePattern).format(time);
    strTime = getFormat(timePattern).format(time);
  }
  catch (NullPointerException e) {
  }
  try {
    chooser.setDate(time);
    timeField.setDate(time);
  }
  catch (Exception exc) {
  }
  formattedDate = strDate;
  formattedTime = strTime;
  // Hours, minutes and seconds come from time field positions 0, 1 and 2; position 2 is read only
  // for the 8-character HH:mm:ss pattern.
  hours = timeField.getFieldValue(0);
  minutes = timeField.getFieldValue(1);
  if (timePattern.length() == 8) {
    seconds = timeField.getFieldValue(2);
  }
  else {
    seconds = 0;
  }
  selectedIndex = -1;
}


public void setShowSeconds(boolean displaySeconds) {
  showSeconds = displaySeconds;
  timePattern = buildTimePattern();
}


public void setTimeEnabled(boolean enabled) {
  timeField.setEnabled(enabled);
  spinner.setEnabled(enabled);
  if (enabled)
    timeField.setBackground(SystemColor.window);   /*They just re-enabled the object, so we need to set it to edittable state */
  else
    timeField.setBackground(SystemColor.menu);  /*They just disabled the object */
}


/**
 * Adds or removes the spinner, not the time field itself, and skips the call when the time field
 * already has the requested visibility.
 */
public void setTimeVisible(boolean visible) {
  if (timeField.isVisible() == visible) {
    return;
  }
  timeField.setVisible(visible);
  if (visible) {
    add(spinner);
  }
  else {
    remove(spinner);
  }
}


}
