/*
 * A text field, also usable as a combo box editor, that keeps its text in a fixed-width date
 * pattern (by default MM/dd/yyyy). Each edit reaches an anonymous document listener, which
 * rebuilds the whole text by padding with zeros and keeping separators in place, then posts a
 * TextUpdateEvent to the AWT queue. processEvent later applies that text through setFormattedText,
 * which raises ignoreEvent so the listener skips the change, and hands the text to the
 * DateChooser's parseAndSetDate. Typed letters never reach the document and may act as
 * accelerators that move the date. On focus loss the text is parsed, written back through setDate
 * and announced to action listeners.
 */
package com.dalraren.organizer.component.datechooser;

import com.dalraren.organizer.AppTheme;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class DateField extends JTextField implements ComboBoxEditor, FocusListener {

    private DateChooser dateHandler;

    public static String dateChangedCommand = "DateChanged";

    /**
     * Pattern used by parseDate, setDate and getDateText; initFormat takes maxLength and both
     * separator positions from it.
     */
    protected String dateFormatString;

    /**
     * Fixed month/day/year parser, read only by handleAccelerator whatever dateFormatString holds;
     * left lenient, unlike the parser in parseDate.
     */
    protected SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    private Calendar calendar = null;

    protected String dateSeparator;

    protected int maxLength;

    /**
     * For "MM/dd/yyyy" with "/" initFormat gives maxLength 10, dateSep1Pos 2 and dateSep2Pos 5.
     */
    protected int dateSep1Pos;

    protected int dateSep2Pos;

    /**
     * Raised while setFormattedText writes text, so the document listener ignores the field's own
     * changes.
     */
    protected boolean ignoreEvent = false;

    /**
     * All-zero template, e.g. "00/00/0000", whose characters fill any gap an edit leaves.
     */
    public String zeroDateFormatString;

    protected boolean validDate = true;

    protected boolean _processAccelerators = true;

    /**
     * Guards focusLost against running again while it is already running.
     */
    boolean inFocusLost = false;

    protected int lastValue;

    /** Date field that validates and auto-completes the typed date */
    public DateField(DateChooser handler) {
        this(handler, "MM/dd/yyyy", "/");
    }

    /**
     * The handler is stored before initFormat runs, because initFormat's setFormattedText passes
     * the text to it.
     */
    public DateField(DateChooser handler, String dfs, String sep) {
        super();
        this.dateHandler = handler;
        dateFormatString = dfs;
        dateSeparator = sep;
        calendar = Calendar.getInstance();
        setSelectedTextColor(AppTheme.background);
        enableEvents(FocusEvent.FOCUS_EVENT_MASK);
        // Column count is the length of today's date in the pattern, 10 for MM/dd/yyyy.
        setColumns((new SimpleDateFormat(dfs)).format(new Date()).length()); // dynamic
                                                                             // field
                                                                             // length
        addKeyListener(createKeyAdapter());
        addFocusListener(this);
        getDocument().addDocumentListener(createDocumentListener());
        initFormat();
    }

    /**
     * Listeners are stored under the ActionListener class object, which is looked up on first use
     * and cached in a static field shared by add, remove and fire.
     */
    public synchronized void addActionListener(ActionListener l) {
        listenerList.add(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener"))
                : actionListenerClass, l);
    }

    protected void beep3() {
        Toolkit.getDefaultToolkit().beep();
    }

    static Class actionListenerClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * The listener list holds (class, listener) pairs, so it is walked from the end two entries at
     * a time. A single ActionEvent carrying dateChangedCommand is created on the first match and
     * shared by every listener.
     */
    protected void fireActionPerformed() {
        Object listeners[] = listenerList.getListenerList();
        ActionEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener"))
                    : actionListenerClass)) {
                if (e == null) {
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, dateChangedCommand);
                }
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    public void focusGained(FocusEvent e) {
        selectAll();
    }

    /**
     * A successful parse rewrites the text in the pattern and fires the action event. On failure
     * it returns quietly, leaving the colour that parseDate set.
     */
    public void focusLost(FocusEvent event) {
        if (inFocusLost) {
            return;
        }
        inFocusLost = true;
        try {
            this.setDate(parseDate());
            postActionEvent();
            validDate = true;
        } catch (Exception e) {
            return;
        } finally {
            inFocusLost = false;
        }
    }

    /**
     * Day and month are padded by prefixing "00" and keeping the last three characters, separator
     * included: day 7 gives "007/" and then "07/". The output is always month/day/year joined by
     * "/", and the year is not padded.
     */
    private String formatCalendar(Calendar cal) {
        String day, month, year;

        day = "00" + cal.get(cal.DATE) + "/";
        day = day.substring(day.length() - 3, day.length());

        month = "00" + (cal.get(cal.MONTH) + 1) + "/";
        month = month.substring(month.length() - 3, month.length());

        year = "" + cal.get(cal.YEAR);

        return month + day + year;
    }

    /**
     * Parsing is non-lenient, so a month of 13 is rejected. A year below 1000 also fails unless
     * the text is exactly the zero date. Every failure is rethrown with the format message, and
     * the catch colours the text black only when it is the zero date, which itself never parses.
     */
    public Date parseDate() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);

        try {
            Calendar cal = Calendar.getInstance();
            sdf.setLenient(false);
            Date d = sdf.parse(getText());

            cal.setTime(d);
            if (cal.get(cal.YEAR) < 1000 && !this.getText().equals(zeroDate())) {
                setValid(false);
                throw new ParseException("Invalid date:  incorrect year", 0);
            }
            setValid(true);
            return d;
        } catch (Exception e) {
            setValid(this.getText().equals(zeroDate()));
            throw new ParseException("Invalid date:  Valid dates are in format " + dateFormatString.toLowerCase(), 0);
        }
    }

    protected DocumentListener createDocumentListener() {
        return new DocumentListener() {
            protected Document document;

            // Text restored when a full-length insert puts separators in the wrong places;
            // captured when the listener is created and replaced on each removal.
            protected String savedText = DateField.this.getText();

            protected String text;

            protected int caretPos;

            protected int start;

            protected int length;

            protected int position;

            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                if (ignoreEvent) {
                    return;
                }
                updateState(e);
                // The text is already full width, as after a paste over the whole field. It is
                // kept only if both separators sit at their fixed positions.
                if (length == maxLength) {
                    int firstSlash = text.indexOf(dateSeparator);
                    int secondSlash = text.indexOf(dateSeparator, dateSep1Pos + 1);
                    if (firstSlash != dateSep1Pos || secondSlash != dateSep2Pos) {
                        text = savedText;
                    }
                    postTextEvent(text, position);
                } else {
                    // One character typed into a full field: the character after it is dropped, so
                    // typing overwrites. ch keeps the dropped character.
                    if (length == maxLength + 1 && e.getLength() == 1) {
                        String ch = text.substring(position, position + 1);
                        text = text.substring(0, position) + text.substring(position + 1, maxLength + 1);
                        text = text.substring(0, maxLength);
                        // Typing past the last position: truncation has already discarded the new
                        // character.
                        if (e.getOffset() >= maxLength) {
                            beep3();
                        } else if (text.substring(e.getOffset(), e.getOffset() + 1).equals(dateSeparator)) {
                            // A separator typed anywhere except a separator slot puts the
                            // overwritten character back and moves the caret past the next
                            // separator. "12/05/2020" with "/" typed at 0 keeps that text and puts
                            // the caret at 3.
                            if (text.substring(e.getOffset(), e.getOffset() + 1).equals(dateSeparator)
                                    && e.getOffset() != dateSep1Pos && e.getOffset() != dateSep2Pos) {
                                text = text.substring(0, e.getOffset()) + ch
                                        + text.substring(e.getOffset() + 1, maxLength);
                                if (e.getOffset() < dateSep2Pos) {
                                    position = dateSep2Pos + 1;
                                }
                                if (e.getOffset() < dateSep1Pos) {
                                    position = dateSep1Pos + 1;
                                }
                            }
                        } else if (e.getOffset() == dateSep1Pos) {
                            text = text.substring(0, dateSep1Pos) + dateSeparator
                                    + text.substring(dateSep1Pos, dateSep1Pos + 1)
                                    + text.substring(dateSep1Pos + 2, maxLength);
                            position++;
                        } else if (e.getOffset() == dateSep2Pos) {
                            text = text.substring(0, dateSep2Pos) + dateSeparator
                                    + text.substring(dateSep2Pos, dateSep2Pos + 1)
                                    + text.substring(dateSep2Pos + 2, maxLength);
                            position++;
                        }
                        postTextEvent(text, position);
                    } else if (length < maxLength) {
                        text = text.substring(0, e.getOffset())
                                + text.substring(e.getOffset(), e.getOffset() + e.getLength())
                                + zeroDateFormatString.substring(e.getOffset() + e.getLength(), e.getOffset() + e.getLength() + (maxLength - length))
                                + text.substring(e.getOffset() + e.getLength(), length);
                        postTextEvent(text, position);
                    } else {
                        // Longer multi-character inserts are refused audibly; processEvent
                        // truncates the posted text to maxLength.
                        beep3();
                        postTextEvent(text, position);
                    }
                }
            }

            protected void updateState(DocumentEvent e) {
                document = e.getDocument();
                text = DateField.this.getText();
                length = DateField.this.getText().length();
                caretPos = DateField.this.getCaretPosition();
                // Caret target is the end of the inserted span, clamped to maxLength.
                position = e.getOffset() + e.getLength();
                start = position - e.getLength();
                position = position > maxLength ? maxLength : position;
            }

            // Removed characters are replaced by the template characters at the same positions, so
            // the length and the separators stay fixed. Deleting "1" from "12/05/2020" gives
            // "02/05/2020", caret at 0.
            public void removeUpdate(DocumentEvent e) {
                if (ignoreEvent) {
                    return;
                }
                updateState(e);
                savedText = text.substring(0, e.getOffset())
                        + zeroDateFormatString.substring(e.getOffset(), e.getOffset() + e.getLength())
                        + text.substring(e.getOffset(), maxLength - e.getLength());
                postTextEvent(savedText, e.getOffset());
            }
        };
    }

    /**
     * Throws when the text is not a valid date; otherwise returns it reformatted in the pattern.
     */
    public String getDateText() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);

        return sdf.format(this.parseDate());
    }

    /** Returns the component that should be added to the tree hierarchy for
     * this editor */
    public Component getEditorComponent() {
        return this;
    }

    /** Return the edited item */
    public Object getItem() {
        try {
            return this.getDateText();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected KeyAdapter createKeyAdapter() {
        return new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                char keyChar = e.getKeyChar();
                if (!(Character.isDigit(keyChar) || keyChar == 8 || keyChar == 127 || keyChar == '/')) {
                    e.consume(); // Not a digit, backspace, delete or slash: keep it out of the document
                    if (!_processAccelerators || !handleAccelerator(keyChar)) {
                        beep3(); // Not an accelerator either: beep to signal incorrect entry
                    }
                }
            }
        };
    }

    /**
     * Width is always 70 pixels whatever the column count; only the height comes from the
     * superclass. adjustPreferredSize's +1 therefore changes only the height.
     */
    public Dimension getPreferredSize() {
        Dimension sup = super.getPreferredSize();
        return new Dimension(70, sup.height);
    }

    protected String zeroDate() {
        return "00" + dateSeparator + "00" + dateSeparator + "0000";
    }

    /**
     * Must run before any edit, since the document listener relies on these values. The initial
     * zero text is written with ignoreEvent raised.
     */
    public void initFormat() {
        zeroDateFormatString = zeroDate();
        maxLength = dateFormatString.length(); // dynamic date format
        dateSep1Pos = dateFormatString.indexOf(dateSeparator);
        dateSep2Pos = dateFormatString.indexOf(dateSeparator, dateSep1Pos + 1);
        setFormattedText(zeroDateFormatString);
        adjustPreferredSize();
    }

    public void postActionEvent() {
        fireActionPerformed();
    }

    /**
     * The key is uppercased and the current text is parsed with the fixed lenient parser. If that
     * throws, the result is false and keyTyped beeps. Each case either moves to a boundary or,
     * when already on it, jumps to the same boundary one period away. The new date is posted with
     * the caret left where it is.
     */
    protected boolean handleAccelerator(char daWhat) {
        try {
            daWhat = (new StringBuffer()).append("").append(daWhat).toString().toUpperCase().charAt(0);
            calendar.setTime(sdf.parse(getText()));
            switch (daWhat) {
            case 'T':
                calendar.setTime(new Date());
                break;
            case 'M':
                if (calendar.get(calendar.DATE) == 1) {
                    // Going 25 days back from day 1 lands in the previous month (1 March becomes 4
                    // February in a common year). The loop then walks back to that month's day 1.
                    calendar.set(calendar.DATE, calendar.get(calendar.DATE) - 25);
                }// Already on the first: step back into the previous month
                while (calendar.get(calendar.DATE) != 1)
                    calendar.set(calendar.DATE, calendar.get(calendar.DATE) - 1);
                break;
            case 'H':
                if (calendar.get(calendar.DATE) == calendar.getActualMaximum(calendar.DATE)) {
                    // Adding 28 to a month's last day lands in the next month: 31 January becomes
                    // day 59, which is 28 February in a common year. The next line then takes that
                    // month's last day.
                    calendar.set(calendar.DATE, calendar.get(calendar.DATE) + 28);
                }// Already on the last day: step forward into the next month
                calendar.set(calendar.DATE, calendar.getActualMaximum(calendar.DATE));
                break;
            case 'W':
                // On a Monday this steps back a full week; otherwise it walks back to the nearest
                // Monday.
                if (calendar.get(calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                    calendar.set(calendar.DATE, calendar.get(calendar.DATE) - 7);
                } else {
                    while (calendar.get(calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                        calendar.set(calendar.DATE, calendar.get(calendar.DATE) - 1);
                    }
                }
                break;
            case 'K':
                // On a Sunday this steps forward a full week; otherwise it walks forward to the
                // nearest Sunday.
                if (calendar.get(calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    calendar.set(calendar.DATE, calendar.get(calendar.DATE) + 7);
                } else {
                    while (calendar.get(calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                        calendar.set(calendar.DATE, calendar.get(calendar.DATE) + 1);
                    }
                }
                break;
            case 'Y':
                if (calendar.get(calendar.DAY_OF_YEAR) == 1) {
                    calendar.set(calendar.YEAR, calendar.get(calendar.YEAR) - 1);
                } else {
                    calendar.set(calendar.DAY_OF_YEAR, 1);
                }
                break;
            case 'R':
                if (calendar.get(calendar.DATE) == 31 && calendar.get(calendar.MONTH) == 11) {
                    calendar.set(calendar.YEAR, calendar.get(calendar.YEAR) + 1);
                } else {
                    calendar.set(calendar.MONTH, 11);
                    calendar.set(calendar.DATE, 31);
                }
                break;
            case '+':
                // The calendar is lenient, so day 32 rolls into the next month and day 0 into the
                // previous one.
                calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) + 1);
                break;
            case '-':
                calendar.set(calendar.DAY_OF_MONTH, calendar.get(calendar.DAY_OF_MONTH) - 1);
                break;
            default:
                return false;
            }
            postTextEvent(formatCalendar(calendar), getCaretPosition());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void processEvent(AWTEvent e) {

        if (e instanceof TextUpdateEvent) {
            TextUpdateEvent tue = (TextUpdateEvent) e;

            // Short text is padded with '0' characters and long text truncated, so the field
            // always holds exactly maxLength characters.
            setFormattedText((tue.getNewText() + "0000000000").substring(0, maxLength));
            if (tue.getNewCaretPos() != -1) { // -1 keeps the current caret
                setCaretPosition(tue.getNewCaretPos());
            }
        } else {
            super.processEvent(e);
        }
    }

    public synchronized void removeActionListener(ActionListener l) {
        listenerList.remove(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener"))
                : actionListenerClass, l);
    }

    /**
     * A null date returns early after writing the zero date, without calling setValid. A year
     * below 1000 is also shown as the zero date but still marked valid.
     */
    public void setDate(Date date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);
        Calendar cal = Calendar.getInstance();

        if (date == null) {
            setFormattedText(zeroDate());
            return;
        } else {
            cal.setTime(date);
            if (cal.get(cal.YEAR) < 1000) {
                setFormattedText(zeroDate());
            } else {
                setFormattedText(sdf.format(date));
            }
        }
        setValid(true);
    }

    /** Set the item that should be edited */
    public void setItem(Object anObject) {
        try {
            // A non-String item throws ClassCastException. Text that does not parse is printed and
            // leaves the field unchanged.
            this.setDate((new SimpleDateFormat(dateFormatString)).parse((String) anObject));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    protected void adjustPreferredSize() {
        setPreferredSize(new Dimension(getPreferredSize().width + 1, getPreferredSize().height + 1));
    }

    protected void postTextEvent(String text, int caretPos) {
        // The change is queued rather than applied at once, because Swing does not allow a
        // document to be changed from inside its own listener notification.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new TextUpdateEvent(text, caretPos));
    }

    /** Carries new text and caret position through the event queue to processEvent */
    protected class TextUpdateEvent extends AWTEvent {
        int newCaretPos;
        String newText;

        TextUpdateEvent(String text, int caretPos) {
            // The field is the source, and the id lies above AWTEvent.RESERVED_ID_MAX, so
            // Component delivers the event to this field's processEvent even though only focus
            // events were enabled.
            super(DateField.this, 7001);
            newText = text;
            newCaretPos = caretPos;
        }

        public int getNewCaretPos() {
            return newCaretPos;
        }

        public String getNewText() {
            return newText;
        }
    }

    protected void setFormattedText(String text) {
        int caretPos = getCaretPosition();
        // The previous flag is restored afterwards rather than cleared, so nested calls keep the
        // outer suppression.
        boolean outerIgnoreEvent = ignoreEvent;
        ignoreEvent = true;
        setText(text);
        try {
            dateHandler.parseAndSetDate(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ignoreEvent = outerIgnoreEvent;
        // The caret is put back only if it lies before the last character; otherwise it stays
        // where setText left it.
        if (caretPos < getText().length() - 1) {
            setCaretPosition(caretPos);
        }
    }

    /** Marks the entered date as valid or invalid; invalid dates are shown in red.
     * @param valid <strong>false</strong> for an invalid date, <strong>true</strong>
     *        for a valid one
     */
    public void setValid(boolean valid) {
        validDate = valid;
        if (valid) {
            setForeground(Color.black);
        } else {
            setForeground(Color.red);
        }
    }
}
