/*
 * Implements a fixed-width time text field in "HH:mm" or "HH:mm:ss" form that filters keystrokes,
 * repairs each edit and lets callers step the part under the caret. The key listener vets typed
 * characters through acceptKey. The document listener then builds a corrected text and posts it as
 * a PostedTextEvent instead of changing the document inside its own notification. processEvent
 * applies that text silently, pads or cuts it to maxLength, reconciles a trailing marker character
 * with the date source, and fires a TimeChanged action event. When a DateTimeField source is set,
 * stepping changes the source's date through Calendar instead of editing the text.
 */
package com.dalraren.organizer.component.datechooser;

import com.dalraren.organizer.AppTheme;
import com.dalraren.organizer.OrganizerDate;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * time text field.
 */
public class TimeField extends JTextField implements ComponentManager {

  /**
   * Set while setTextSilently writes, so both document listener methods return at once; the prior
   * value is restored afterwards, so nested silent writes keep it set.
   */
  protected boolean ignoreEvent = false;
  /**
   * Only affects the foreground colour, through setValidDate.
   */
  protected boolean validDate = true;
  protected String timeSeparator;
  /**
   * Indexes of the separators in the format, found in initialize: "HH:mm:ss" gives 2 and 5, while
   * "HH:mm" gives 2 and -1, which the code treats as having no seconds part.
   */
  protected int timeSep1Pos, timeSep2Pos;
  protected String timeFormatString;
  /**
   * Equals the format length (5 or 8); a text ending in a marker character may hold one character
   * more.
   */
  protected int maxLength;
  /**
   * Wrap bounds for the increment methods; hourMax also picks the template and limits the second
   * hour digit through hourMax % 20, so 23 allows 20 to 23.
   */
  protected int hourMax = 23, hourMin = 0, minMax = 59, minMin = 0, secMax = 59, secMin = 0;
  /**
   * Step sizes used by addComponent and removeComponent.
   */
  protected int hourIncAmount = 1, minIncAmount = 1, secIncAmount = 1;
  protected boolean hourEditable = true, minuteEditable = true, secondEditable = true;
  protected int lastValue;
  /**
   * When non-null, stepping edits this source's date, and processEvent keeps the marker character
   * in step with it.
   */
  private DateTimeField dateSource;
  /**
   * Command string of every event sent by fireTimeChanged.
   */
  public static String TIME_CHANGED_COMMAND = "TimeChanged";

  public TimeField() {
    this("HH:mm:ss", ":");
  }

  /**
   * Only the length is checked; the separator positions come from searching the format for
   * timeSeparator in initialize.
   */
  public TimeField(String timeFormatString, String timeSeparator) {
    if (timeFormatString.length() != 5 && timeFormatString.length() != 8)
      throw new IllegalArgumentException("Format must be 5 or 8 characters");
    this.timeFormatString = timeFormatString;
    this.timeSeparator = timeSeparator;
    setSelectedTextColor(AppTheme.background);
    enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    addKeyListener(createKeyListener());
    // Listeners are attached before initialize writes the template, but that write goes through
    // setTextSilently and is ignored by them.
    getDocument().addDocumentListener(createDocumentListener());
    initialize();
  }

  /**
   * Listeners are stored under the ActionListener class object, which is loaded once, cached in
   * the static field and matched again by fireTimeChanged.
   */
  public synchronized void addActionListener(ActionListener l) {
    listenerList.add(actionListenerClass == null ?
      (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass, l);
  }

  /**
   * Without a source, parses the digits before the first separator, adds amount and jumps to the
   * opposite bound when out of range rather than wrapping by modulo: 23+1 gives 0, and 22+5 also
   * gives 0. With a source, it adds to HOUR_OF_DAY, so crossing midnight changes the date, and
   * stores the result with setValue.
   */
  protected void incrementHour(int amount) {
    if (dateSource == null) {
      int hour = Integer.parseInt(getText().substring(0, timeSep1Pos));
      hour += amount;
      if (hour > hourMax) {
        hour = hourMin;
      } else if (hour < hourMin) {
        hour = hourMax;
      }
      // Pads to two digits, e.g. 7 becomes "07".
      String hourStr = (hour < 10 ? "0" : "") + hour;
      // Keeps everything from the first separator on, including any trailing marker.
      setTextSilently(hourStr + getText().substring(timeSep1Pos, getText().length()));
    } else {
      OrganizerDate d = dateSource.getValueAdjusted(true);
      if (d != null) {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(d.getTime()));
        c.add(Calendar.HOUR_OF_DAY, amount);
        d = new OrganizerDate(c.getTime().getTime());
        dateSource.setValue(d);
      }
    }
  }

  protected void incrementMinute(int amount) {
    if (dateSource == null) {
      String minInt = null;
      // A five-character format has no second separator, so the minutes run to the end of the
      // text.
      if (timeSep2Pos < 0) {
        minInt = getText().substring(timeSep1Pos + 1);
      } else {
        minInt = getText().substring(timeSep1Pos + 1, timeSep2Pos);
      }
      int min = Integer.parseInt(minInt);
      min += amount;
      if (min > minMax) {
        min = minMin;
      } else if (min < minMin) {
        min = minMax;
      }
      String minuteStr = (min < 10 ? "0" : "") + min;
      if (timeSep2Pos < 0) {
        setTextSilently(getText().substring(0, timeSep1Pos + 1) + minuteStr);
      } else {
        setTextSilently(getText().substring(0, timeSep1Pos + 1) + minuteStr + getText().substring(timeSep2Pos, getText().length()));
      }
    } else {
      OrganizerDate d = dateSource.getValueAdjusted(true);
      if (d != null) {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(d.getTime()));
        c.add(Calendar.MINUTE, amount);
        d = new OrganizerDate(c.getTime().getTime());
        dateSource.setValue(d);
      }
    }
  }

  /**
   * Without a source and without a seconds part, it returns and changes nothing.
   */
  protected void incrementSecond(int amount) {
    if (dateSource == null) {
      if (timeSep2Pos < 0)
        return;
      int sec = Integer.parseInt(getText().substring(timeSep2Pos + 1));
      sec += amount;
      if (sec > secMax) {
        sec = secMin;
      } else if (sec < secMin) {
        sec = secMax;
      }
      String secStr = (sec < 10 ? "0" : "") + sec;
      setTextSilently(getText().substring(0, timeSep2Pos + 1) + secStr);
    } else {
      OrganizerDate d = dateSource.getValueAdjusted(true);
      if (d != null) {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(d.getTime()));
        c.add(Calendar.SECOND, amount);
        d = new OrganizerDate(c.getTime().getTime());
        dateSource.setValue(d);
      }
    }
  }

  protected void beep2() {
    Toolkit.getDefaultToolkit().beep();
  }

  /**
   * Decides whether a typed character may land in [start, end). Backspace and delete pass whenever
   * the range is editable. The marker characters 'd' and 's' are only accepted right after the
   * last digit (index 8, or 5 without seconds), and only when the source's date satisfies
   * DateHelper.isRepeatedHour. Digits are checked against per-position limits.
   */
  protected boolean acceptKey(char keyChar, int start, int end) {
    boolean okToAccept = false;
    okToAccept = isPositionEditable(start, end);
    if (!okToAccept)
      return false;
    boolean isDigit = Character.isDigit(keyChar), isBS = (keyChar == KeyEvent.VK_BACK_SPACE), isDELETE = (keyChar == KeyEvent.VK_DELETE),
      isRepeatedHourMarker = (keyChar == 'd' || keyChar == 's');
    if (isRepeatedHourMarker) {
      // && binds tighter than ||, so this reads start == 8 or (start == 5 and there is no seconds
      // part).
      if (start == 8 || start == 5 && !hasSeconds()) {
        OrganizerDate d = dateSource == null ? null : dateSource.getValueAdjusted(false);
        if (d == null || !DateHelper.isRepeatedHour(d)) {
          okToAccept = false;
        }
      } else {
        okToAccept = false;
      }
    } else {
      if (isDigit) {
        // A digit past the end of the time is refused.
        if (start > maxLength) {
          return false;
        }
        int iKeyChar = isDigit ? Character.digit(keyChar, 10) : -1;
        char nextChar;
        switch (start) {
          // First hour digit must be 0 to 2. Typing 2 over a single character first lowers a
          // larger second digit to hourMax % 20; with hourMax 23, "19" becomes "13" before the 2
          // is applied.
          case 0: // hh
            try {
              // If the next character can't be read, the trace is printed and the key is accepted
              // unchecked.
              nextChar = getText(start + 1, 1).charAt(0);
            } catch (BadLocationException e) {
              e.printStackTrace();
              break;
            }
            if (iKeyChar < 0 || iKeyChar > 2) {
              okToAccept = false;
            } else if (iKeyChar == 2 && end < 2) // if 2 is in first position, keep the second digit within hourMax
              if (Character.digit(nextChar, 10) > (hourMax % 20)) {
                StringBuffer sb = new StringBuffer(getText());
                sb.replace(1, 2, String.valueOf(hourMax % 20));
                setTextSilently(sb.toString());
              }
            break;
          // The second hour digit may be 0 to 9 after a 0 or 1, otherwise at most hourMax % 20 (3
          // when hourMax is 23).
          case 1: // hh
            try {
              int firstDigit = Character.digit(getText(start - 1, 1).charAt(0), 10);
              if (firstDigit < 2) {
                if (iKeyChar < 0 || iKeyChar > 9) {
                  okToAccept = false;
                }
              } else if (iKeyChar < 0 || iKeyChar > (hourMax % 20)) {
                okToAccept = false;
              }
            } catch (BadLocationException e) {
              e.printStackTrace();
            }
            break;
          // Tens of minutes are 0 to 5; units are 0 to 9.
          case 3: // mm
            if (iKeyChar < 0 || iKeyChar > 5) {
              okToAccept = false;
            }
            break;
          case 4: // mm 0-9
            if (iKeyChar < 0 || iKeyChar > 9) {
              okToAccept = false;
            }
            break;
          // Digits are refused at indices 5 and 8: the second separator in the long format, or
          // just past the last digit.
          case 5:
          case 8: // separators
            okToAccept = false;
            break;
          case 6: // ss
            if (iKeyChar < 0 || iKeyChar > 5) {
              okToAccept = false;
            }
            break;
          case 7: // ss 0-9
            if (iKeyChar < 0 || iKeyChar > 9) {
              okToAccept = false;
            }
            break;
        }
      }
    }
    return okToAccept;
  }

  /**
   * The hour check uses only start; the minute and second checks apply when the range spans index
   * 4 or 7. The second check also fails when the format has no seconds.
   */
  protected boolean isPositionEditable(int start, int end) {
    boolean editable = true;
    if (start <= 2 && !hourEditable)
      editable = false;
    else if (start <= 4 && end >= 4 && !minuteEditable)
      editable = false;
    else if (start <= 7 && end >= 7 && (!(hasSeconds() && secondEditable)))
      editable = false;
    return editable;
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Steps down the part under the caret: seconds from index 6 when present and editable, minutes
   * from 3 to 6, hours below 3. It fires the change event with -1 even when no part was editable.
   */
  public void removeComponent(JComponent component) {
    int pos = getCaretPosition();
    if ((pos >= 6) && (hasSeconds()) && secondEditable) {
      incrementSecond(-secIncAmount);
    } else if ((pos >= 3) && (pos < 7) && minuteEditable) {
      incrementMinute(-minIncAmount);
    } else if ((pos < 3) && hourEditable) {
      incrementHour(-hourIncAmount);
    }
    notifyChanged(-1);
  }

  /**
   * The amount (+1, -1, or 0 from processEvent) travels in the modifiers argument of the
   * ActionEvent.
   */
  protected void fireTimeChanged(int amount) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();

    ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_FIRST,
      TIME_CHANGED_COMMAND,
      amount);

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      // The listener array holds class and listener pairs, so i lands on a class and i + 1 on its
      // listener.
      if (listeners[i] == (actionListenerClass == null ?
        (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass)) {
        ((ActionListener) listeners[i + 1]).actionPerformed(actionEvent);
      }
    }
  }

  /**
   * Reads field 0 (hours), 1 (minutes) or 2 (seconds) from the current text; any other number
   * throws IllegalArgumentException.
   */
  public int getFieldValue(int field) {
    if (field == 0) {
      return Integer.parseInt(getText().substring(0, timeSep1Pos));
    } else if (field == 1) {
      if (timeSep2Pos < 0)
        return Integer.parseInt(getText().substring(timeSep1Pos + 1, timeSep1Pos + 3));
      return Integer.parseInt(getText().substring(timeSep1Pos + 1, timeSep2Pos));
    } else if (field == 2) {
      return Integer.parseInt(getText().substring(timeSep2Pos + 1, timeSep2Pos + 3));
    }
    throw new IllegalArgumentException("Invalid field num.");
  }

  /**
   * keyTyped consumes and beeps for anything other than a digit, backspace, delete or a marker
   * character. A bare caret is checked as a one-character range, and a caret on a separator is
   * checked against its neighbour: backspace moves back a step, other keys move forward, e.g.
   * typing at index 2 is checked as minute tens at index 3.
   */
  protected KeyAdapter createKeyListener() {
    return new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        char keyChar = e.getKeyChar();
        boolean isDigit = Character.isDigit(keyChar),
          isBS = (keyChar == KeyEvent.VK_BACK_SPACE),
          isDELETE = (keyChar == KeyEvent.VK_DELETE),
          isSlash = (keyChar == '/'),
          isRepeatedHourMarker = (keyChar == 'd' || keyChar == 's');

        if (!(isDigit || isBS || isDELETE || isRepeatedHourMarker)) {
          e.consume();
          beep2();
        } else {
          int start = getSelectionStart(), end = getSelectionEnd();
          if (start == end) {
            end = start + 1;
          }
          if (isBS && (start == timeSep1Pos || start == timeSep2Pos)) {
            start--;
          } else if (start == timeSep1Pos || start == timeSep2Pos) {
            start++;
            end++;
          }
          if (!acceptKey(keyChar, start, end)) {
            e.consume();
            beep2();
          }
        }
      }
    };
  }

  /**
   * Width is always 70 pixels; height comes from the superclass, which returns the size set by
   * adjustPreferredSize once one is set.
   */
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    return new Dimension(70, d.height);
  }

  /**
   * previousText keeps the last repaired text; removeUpdate updates it, and insertUpdate falls
   * back to it or splices into it.
   */
  protected DocumentListener createDocumentListener() {
    return new DocumentListener() {
      protected String previousText = getText(), currentText;
      protected int textLength, startOffset, endOffset, caretPosition;
      protected Document document;

      public void changedUpdate(DocumentEvent e) {
      }

      // Sorts each insert by the resulting length: exactly maxLength (plus one if a marker is
      // present), one longer from a single character, or shorter.
      public void insertUpdate(DocumentEvent e) {
        if (ignoreEvent)
          return;
        captureState(e);
        int maxLength = TimeField.this.maxLength;
        String intDatePortion = "";
        int repeatMarkerIndex = -1;
        int startIndex = currentText.indexOf("d");
        int endIndex = currentText.indexOf("s");
        // With both marker characters present, the text is cut to one past maxLength and posted
        // unchanged otherwise.
        if (startIndex != -1 && endIndex != -1) { // both markers are present
          currentText = currentText.substring(0, maxLength + 1);
          postTextChange(currentText, endOffset);
          return;
        } else if (startIndex != -1) {
          repeatMarkerIndex = startIndex;
          maxLength++;
        } else if (endIndex != -1) {
          repeatMarkerIndex = endIndex;
          maxLength++;
        }
        // A full-length text is kept only if the separators still sit at their indexes; otherwise
        // it reverts to previousText.
        if (textLength == maxLength) {
          int firstSep = currentText.indexOf(timeSeparator),
            secondSep = currentText.indexOf(timeSeparator, timeSep1Pos + 1);
          if ((firstSep != timeSep1Pos || secondSep != timeSep2Pos)) {
            currentText = previousText;
          }
          postTextChange(currentText, endOffset);
          return;
        } else if (textLength == maxLength + 1 && e.getLength() == 1) {
          // The displaced character, needed when a separator was typed over a digit.
          String tempText = currentText.substring(endOffset, endOffset + 1);
          currentText = currentText.substring(0, endOffset) + currentText.substring(endOffset + 1, maxLength + 1);
          currentText = currentText.substring(0, maxLength);
          if (e.getOffset() >= maxLength) {
            beep2();
          } else if (!currentText.substring(e.getOffset(), e.getOffset() + 1).equals(timeSeparator)) {
            // A digit typed onto a separator moves past it and replaces the next digit: a '4' at 2
            // in "12:30:00" gives "12:40:00", with the caret at 4.
            if (e.getOffset() == timeSep1Pos) { // if an insert occurred into first sep position, shift it to the right.
              currentText = currentText.substring(0, timeSep1Pos) +
                timeSeparator + currentText.substring(timeSep1Pos, timeSep1Pos + 1) +
                currentText.substring(timeSep1Pos + 2, maxLength);
              endOffset++;
            } else if (e.getOffset() == timeSep2Pos) {
              currentText = currentText.substring(0, timeSep2Pos) +
                timeSeparator + currentText.substring(timeSep2Pos, timeSep2Pos + 1) +
                currentText.substring(timeSep2Pos + 2, maxLength);
              endOffset++;
            }
          } else if (currentText.substring(e.getOffset(), e.getOffset() + 1).equals(timeSeparator)) {
            if (e.getOffset() != timeSep1Pos && e.getOffset() != (timeSep2Pos)) {
              currentText = currentText.substring(0, e.getOffset()) + tempText + currentText.substring(e.getOffset() + 1, maxLength);
              if (e.getOffset() < timeSep2Pos) {
                endOffset = timeSep2Pos + 1;
              }
              if (e.getOffset() < timeSep1Pos) {
                endOffset = timeSep1Pos + 1;
              }
            }
          }
          postTextChange(currentText, endOffset);
          return;
        } else if (textLength < maxLength) {
          String text = currentText.substring(e.getOffset(), e.getOffset() + e.getLength());
          StringBuffer sb = new StringBuffer(previousText);
          int position = e.getOffset();
          if (timeSep2Pos != -1 && position == timeSep2Pos) {
            position++;
            endOffset++;
          } else if (position == timeSep1Pos) {
            position++;
            endOffset++;
          }
          sb.replace(position, position + e.getLength(), text);
          postTextChange(sb.toString(), endOffset);
          return;
        }
        // Any other length beeps and is posted as is; processEvent trims it to maxLength.
        beep2();
        postTextChange(currentText, endOffset);
      }

      // endOffset is capped at maxLength so the caret never passes the time's last character.
      protected void captureState(DocumentEvent e) {
        document = e.getDocument();
        currentText = getText();
        textLength = getText().length();
        caretPosition = getCaretPosition();
        endOffset = e.getOffset() + e.getLength();
        startOffset = endOffset - e.getLength();
        endOffset = endOffset > maxLength ? maxLength : endOffset;
      }

      // Replaces the deleted range with the matching slice of the template, so length and
      // separators survive. Deleting "30" at 3 from "12:30:00" leaves "12::00", which becomes
      // "12:" + "00" + ":00" = "12:00:00", with the caret at 3. A marker found in the text is
      // appended again.
      public void removeUpdate(DocumentEvent e) {
        if (ignoreEvent)
          return;
        captureState(e);
        int offset = e.getOffset();
        int length = e.getLength();
        String template = getTemplate();
        // Deletions starting past the template length are posted unchanged.
        if (template.length() > offset) {
          int first, last;
          String markerToUse = null;
          if (currentText.indexOf("d") != -1) {
            markerToUse = "d";
          } else {
            int indexOfS = currentText.indexOf("s");
            if (indexOfS != -1) {
              markerToUse = "s";
            }
          }
          first = offset;
          last = offset + length;
          first = first > template.length() ? template.length() : first;
          last = last > template.length() ? template.length() : last;
          previousText = currentText.substring(0, offset) + template.substring(first, last) +
            ((offset <= maxLength - length) ? currentText.substring(offset, maxLength - length) : "");
          if (markerToUse != null) {
            previousText = previousText + markerToUse;
          }
        } else {
          previousText = currentText;
        }
        postTextChange(previousText, e.getOffset());
      }
    };
  }

  /**
   * The hour part is "00" when hourMax is 23 and "24" otherwise; a five-character format gets no
   * seconds part.
   */
  protected String getTemplate() {
    String hourTemplate = (hourMax == 23) ? "00" : "24";
    if (timeFormatString.length() > 5) {
      return hourTemplate + timeSeparator + "00" + timeSeparator + "00";
    }
    return hourTemplate + timeSeparator + "00";
  }

  /**
   * Mirrors removeComponent, stepping up and firing with +1.
   */
  public void addComponent(JComponent component) {
    int pos = getCaretPosition();
    if ((pos >= 6) && (hasSeconds()) && secondEditable) {
      incrementSecond(secIncAmount);
    } else if ((pos >= 3) && (pos < 7) && minuteEditable) {
      incrementMinute(minIncAmount);
    } else if ((pos < 3) && hourEditable) {
      incrementHour(hourIncAmount);
    }
    notifyChanged(1);
  }

  /**
   * maxLength and the separator indexes derive from the format, so this must run after every
   * format change. It also resets the text to the template, dropping the current value.
   */
  public void initialize() {
    setColumns(new SimpleDateFormat(timeFormatString).format(new Date()).length());
    maxLength = timeFormatString.length();
    timeSep1Pos = timeFormatString.indexOf(timeSeparator);
    timeSep2Pos = timeFormatString.indexOf(timeSeparator, timeSep1Pos + 1);
    setTextSilently(getTemplate());
    adjustPreferredSize();
  }

  protected boolean hasSeconds() {
    return timeFormatString.length() > 5;
  }

  public void notifyChanged(int how) {
    fireTimeChanged(how);
  }

  /**
   * Runs on the event thread after the document notification has finished. Pads with zeros and
   * cuts to maxLength, one more for a trailing marker: "12:3" in the short format becomes "12:30".
   * With a source, a repeated-hour date gains an "s" when no marker is present; otherwise any
   * marker is removed, and the source date is set again when DateHelper.findRepeatedHour finds
   * one.
   */
  protected void processEvent(AWTEvent e) {
    if (e instanceof PostedTextEvent) {
      PostedTextEvent pe = (PostedTextEvent) e;
      int newMaxLength = maxLength;
      if (pe.getNewText().endsWith("s") || pe.getNewText().endsWith("d")) {
        newMaxLength++;
      }
      String newText = (pe.getNewText() + "0000000000").substring(0, newMaxLength);
      setTextSilently(newText);
      if (dateSource != null) {
        int repeatedHourMarkerIndex = newText.indexOf("s");
        if (repeatedHourMarkerIndex == -1) {
          repeatedHourMarkerIndex = newText.indexOf("d");
        }
        OrganizerDate d = dateSource.getValueAdjusted(true);
        if (d != null && DateHelper.isRepeatedHour(d)) {
          if (repeatedHourMarkerIndex == -1) {
            setTextSilently(newText + "s");
          }
        } else if (repeatedHourMarkerIndex != -1) {
          StringBuffer sb = new StringBuffer(newText);
          sb.replace(repeatedHourMarkerIndex, repeatedHourMarkerIndex + 1, "");
          setTextSilently(sb.toString());
        }
        if (d != null && DateHelper.findRepeatedHour(d) != -1) {
          dateSource.setValue(d);
        }
      }
      // -1 means leave the caret alone.
      if (pe.getNewCaretPos() != -1) {
        setCaretPosition(pe.getNewCaretPos());
      }
      notifyChanged(0);
    } else {
      super.processEvent(e);
    }
  }

  public synchronized void removeActionListener(ActionListener l) {
    listenerList.remove(actionListenerClass == null ?
      (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass, l);
  }

  /**
   * Writes the formatted time plus DateHelper's marker for the date, then marks the value valid.
   */
  public void setDate(java.util.Date date) throws ParseException {
    SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatString);
    setTextSilently(timeFormat.format(date) + DateHelper.getRepeatMarker(date));
    setValidDate(true);
  }

  public void setDateSource(DateTimeField dateSource) {
    this.dateSource = dateSource;
  }

  /**
   * Adds one pixel each way; the width stays 70 because getPreferredSize overrides it.
   */
  protected void adjustPreferredSize() {
    setPreferredSize(new Dimension(getPreferredSize().width + 1, getPreferredSize().height + 1));
  }

  /**
   * Swing documents can't be changed inside their own listener calls, so the new text is queued on
   * the system event queue and applied later by processEvent.
   */
  protected void postTextChange(String newText, int newCaretPos) {
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new PostedTextEvent(this, newText, newCaretPos));
  }

  /**
   * Carries the replacement text and caret position (-1 for none) to processEvent.
   */
  private static class PostedTextEvent extends AWTEvent {
    String newText;
    int newCaretPos;

    PostedTextEvent(TimeField field, String newText, int newCaretPos) {
      super(field, 7001);
      this.newText = newText;
      this.newCaretPos = newCaretPos;
    }

    public int getNewCaretPos() {
      return newCaretPos;
    }

    public String getNewText() {
      return newText;
    }
  }

  /**
   * The caret is put back only if it lies before the new text's last character; otherwise it stays
   * where setText left it.
   */
  protected void setTextSilently(String newText) {
    int currentPosition = getCaretPosition();
    boolean oldIgnoreEvent = ignoreEvent;
    ignoreEvent = true;
    setText(newText);
    ignoreEvent = oldIgnoreEvent;
    if (currentPosition < getText().length() - 1) {
      setCaretPosition(currentPosition);
    }
  }

  /**
   * Shared by all instances as the listener key.
   */
  static Class actionListenerClass;

  /**
   * The separator is not changed, and initialize resets the text to the template.
   */
  public void setTimeFormat(String format) {
    if (format.length() != 5 && format.length() != 8)
      throw new IllegalArgumentException("Format must be 5 or 8 characters");
    timeFormatString = format;
    initialize();
  }

  public void setValidDate(boolean validDate) {
    this.validDate = validDate;
    if (this.validDate) {
      setForeground(Color.black);
    } else {
      setForeground(Color.red);
    }
  }
}
