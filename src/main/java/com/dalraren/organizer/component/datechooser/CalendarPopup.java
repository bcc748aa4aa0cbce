package com.dalraren.organizer.component.datechooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * An Editable Calendar Field which Has a pop-up Calendar 
 */
public class CalendarPopup extends JComponent implements ItemListener {
	/**
	 * The Button that shows a popup Form
	 */
	private JButton arrowButton;

	/**
	 * The Popup Menu
	 */
	private JPopupMenu popupMenu;

	/**
	 * A {@link DateChooser DateChooser} that is in the
	 * Popup menu
	 */
	private DateChooser calendar;

	/**
	 * A date field; not used by this class
	 */
	private Date selectedDate;

	/**
	 * If this calendar field is editable
	 */
	protected boolean isEditable = true;

	/**
	 * If the Editable Field can be edited from the button
	 * or not
	 */
	protected boolean editableByCalendar;

	/**
	 * The field that holds and edits the date
	 */
	protected DateField editor;
	
	/**
	 * Will notify the interrested listeners, that a date selection
	 * has been made
	 */
	private ArrayList listeners = new ArrayList();

	/**
	 * Creates a Calendar popup field, with a DateField
	 * as the main editor field, and a JButton icon as
	 * the arrow for the DateChooser window popup
	 */
	public CalendarPopup() {
		editableByCalendar = true;
		init();
	}

	static void dispatchPopupEvent(CalendarPopup popup, PopupEvent event) {
		popup.notifyPopupListeners(event);
	}

	public void addTimeFieldListener(TimeFieldListener listener) {
		listeners.add(listener);
	}

	/**
	 * Creates the Button that toggles a Menu
	 */
	protected JButton createArrowButton() {
		return new BasicArrowButton(SwingConstants.SOUTH);
	}

	protected DateField createEditor(DateChooser calendar) {
		return new DateField(calendar);
	}

	protected void focusEditor() {
		if (isEditable()) {
			getEditor().getEditorComponent().requestFocus();
		} else {
			this.requestFocus();
		}
	}

	private void notifyPopupListeners(PopupEvent event) {
		for (int i = 0; i < listeners.size(); i++) {
			((TimeFieldListener) listeners.get(i)).timeValueChanged(event);
		}
	}
	
	/**
	 * Obtains a Date object State from the Combo Field;
	 * 
	 * @return The DateValue
	 * @throws ParseException 
	 */
	public Date getDate() throws ParseException {
		return editor.parseDate();
	}
	
	/**
	 * @see javax.swing.JComboBox#getEditor()
	 */
	public ComboBoxEditor getEditor() {
		return editor;
	}

	/**
	 * @see javax.swing.JComboBox#hidePopup()
	 */
	public void hidePopup() {
		setPopupVisible(false);
	}

	private void init() {
		initAncestorListener();

		setOpaque(true);
		calendar = new DateChooser();

		editor = createEditor(calendar);
		editor.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				dispatchPopupEvent(CalendarPopup.this, new PopupEvent(
						CalendarPopup.this));
			}
		});

		popupMenu = new JPopupMenu();
		popupMenu.add(calendar);

		popupMenu.setBorder(BorderFactory.createEtchedBorder());
		popupMenu.setLightWeightPopupEnabled(true);

		setLayout(new BorderLayout());

		add(editor.getEditorComponent(), BorderLayout.CENTER);

		arrowButton = createArrowButton();
		// Make the Arrow button square, as tall as the Editor
		Dimension arrowSize = arrowButton.getPreferredSize();
		// arrowSize is read before the button is resized, so the preferred width uses the button's
		// own default width, not the square editor-height size.
		Dimension editorSize = editor.getPreferredSize();
		arrowButton
				.setPreferredSize(new Dimension(editorSize.height, editorSize.height));

		setPreferredSize(new Dimension(arrowSize.width + editorSize.width,
				editorSize.height));
		setMinimumSize(new Dimension(50, 20));

		// The editor's border moves to this component so that it frames both the editor and the
		// arrow button.
		setBorder(editor.getBorder());
		editor.setBorder(null);

		add(arrowButton, BorderLayout.EAST);

		calendar.addItemListener(this);

		MouseAdapter arrowListener = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				
				// Presses are ignored while disabled or while calendar editing is turned off, so
				// the popup cannot open.
				if (!isEnabled() || !isEditableByCalendar()) {
					return;
				}

				focusEditor();

				togglePopup();
			}
		};

		arrowButton.addMouseListener(arrowListener);
	}

	protected void initAncestorListener() {
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
				hidePopup();
			}

			public void ancestorMoved(AncestorEvent event) {
				// Moves of this component itself keep the popup open; a move of any ancestor hides
				// it.
				if (event.getAncestor() != CalendarPopup.this) {
					hidePopup();
				}
			}

			public void ancestorRemoved(AncestorEvent event) {
				hidePopup();
			}
		});
	}

	public boolean isEditable() {
		return (isEditable);
	}

	/**
	 * If we can edit the field from calendar or not
	 * @return The editable state in Reference to the calendar 
	 */
	public boolean isEditableByCalendar() {
		return (editableByCalendar);
	}

	/**
	 * @return If this component is focus traversable
	 */
	public boolean isFocusTraversable() {
		// When editable, focus goes to the editor component instead, as in focusEditor.
		return !isEditable();
	}

	public boolean isPopupVisible() {
		return popupMenu.isVisible();
	}

	/**
	 * Copies the date picked in the calendar into the editor and
	 * closes the popup menu
	 */
	public void itemStateChanged(ItemEvent e) {
		Object[] selectedObjects = e.getItemSelectable().getSelectedObjects();
		
		// Only the first selected object is used. A null array passes a null date to the editor.
		Object selected = (selectedObjects != null) ? selectedObjects[0] : null;

		try {
			editor.setDate((Date) selected);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}

		MenuSelectionManager menuSelectionManager = MenuSelectionManager
				.defaultManager();

		MenuElement[] selectedPath = menuSelectionManager.getSelectedPath();
		// The menu selection is cleared only when this popup is on the current path, so other open
		// menus are left alone.
		for (int i = 0; i < selectedPath.length; i++) {
			if (selectedPath[i] == popupMenu) {
				menuSelectionManager.clearSelectedPath();
				break;
			}
		}

		dispatchPopupEvent(this, new PopupEvent(this));

		repaint();
	}

	public void processKeyEvent(KeyEvent e) {
		// Tab hides the popup before normal key handling moves focus away.
		if (e.getKeyCode() == KeyEvent.VK_TAB) {
			hidePopup();
		}

		super.processKeyEvent(e);
	}

	/**
	 * @see java.awt.Component#setBackground(java.awt.Color)
	 */
	public void setBackground(Color c) {
		super.setBackground(c);

		// editor is null until init runs, so calls made before that only set this component.
		if (editor != null) {
			editor.setBackground(c);
		}
	}

	/**
	 * Sets the date to this Field
	 * 
	 * @param date
	 *            The time value to set
	 * @throws ParseException 
	 */
	public void setDate(Date date) throws ParseException {
		// The editor is set first; if it throws, the calendar keeps its previous selection.
		editor.setDate(date);
		calendar.setSelectedDate(date);
	}

	public void setEditableByCalendar(boolean editableByCalendar) {
		this.editableByCalendar = editableByCalendar;
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (editor != null) {
			editor.setEnabled(enabled);
			arrowButton.setEnabled(enabled);
		}

		firePropertyChange("enabled", !isEnabled(), isEnabled());
	}

	public void setPopupVisible(boolean v) {
		if (v) {
			// Get size and location
			Rectangle visibleRect = getVisibleRect();
			// The popup size is fixed, not taken from the calendar's preferred size.
			Dimension size = new Dimension(168, 192);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Point point = getLocationOnScreen();

			int x = visibleRect.x;
			// By default the popup opens directly below the visible area of this field.
			int y = visibleRect.y + visibleRect.height;

			boolean isXOverflow = point.getX() + (int) size.getWidth() > (int) screenSize
					.getWidth();

			boolean isYOverflow = point.getY() + (int) size.getHeight() > (int) screenSize
					.getHeight();

			if (isXOverflow || isYOverflow) {
				if (isXOverflow) {
					// The popup is shifted left by the overflow. Screen x 1800, width 168, screen
					// 1920 gives 1968 - 1920 = 48 pixels left.
					x -= (int) point.getX() + (int) size.getWidth()
							- (int) screenSize.getWidth();
				}

				if (isYOverflow) {
					y -= (int) point.getY() + (int) size.getHeight()
							- (int) screenSize.getHeight();

					// After fitting to the screen bottom, the popup is lifted another 50 pixels.
					y -= 50;
				}

				popupMenu.setPopupSize(size);
				// When it overflows, the popup is shown relative to this field at the shifted position.
				popupMenu.show(this, x, y);
			} else {
				// Normal Case
				popupMenu.setPopupSize(size);
				popupMenu.show(this, x, y);
			}
		} else {
			popupMenu.setVisible(false);
		}
	}

	/**
	 * Toggles the popup on and off
	 */
	protected void togglePopup() {
		setPopupVisible(!isPopupVisible());
	}
}
