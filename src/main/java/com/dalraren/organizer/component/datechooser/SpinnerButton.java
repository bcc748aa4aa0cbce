package com.dalraren.organizer.component.datechooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Creates a JPanel, constructed of 2 arrow buttons. The arrow button can be
 * bound to a Spinner that will then be able to react to the button's action
 * 
 * @see ComponentManager
 */
public class SpinnerButton extends JComponent implements ActionListener {
	protected JButton decButton;

	protected JButton incButton;

	/**
	 * The Objects listening to this button
	 */
	protected ArrayList listeners = new ArrayList();

	/**
	 * Scroll Timer associated with this Spinner Button
	 */
	protected Timer scrollTimer;

	/**
	 * The spinning direction in {@link ActionEvent ActionEvent}'s of this
	 * button. A positive number indicates upward spin, while negative number
	 * indicates downward spin.
	 */
	protected int spinDirection;

	/**
	 * The thing we are spinning (A bound Spinner)
	 */
	protected ComponentManager spinner;

	public SpinnerButton() {
		initComponents();
	}

	/**
	 * Triggers the Button action based on the incoming {@link ActionEvent}.
	 */
	public void actionPerformed(ActionEvent e) {
		// The scroll timer calls this method, so each tick repeats the step chosen at mouse press.
		// spinDirection is only set on a press, so a tick always reuses the last pressed button's
		// direction.
		fireActionEvent(new ActionEvent(this, 0,
				"Change", spinDirection));

		if (spinner != null) {
			// Only 1 counts as upward; any other value, including the initial 0, goes to
			// removeComponent.
			if (spinDirection == 1) {
				spinner.addComponent(this);
			} else {
				spinner.removeComponent(this);
			}
		}
	}

	/**
	 * Add an action listener to this button.
	 */
	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	protected JButton createDecButton() {
		return new BasicArrowButton(SwingConstants.SOUTH);
	}

	protected JButton createIncButton() {
		return new BasicArrowButton(SwingConstants.NORTH);
	}

	/**
	 * The amount of delay between 2 {@link ActionEvent ActionEvent}s when the
	 * button is pressed.
	 */
	protected Timer createScrollTimer() {
		return new Timer(60, this);
	}

	protected void fireActionEvent(ActionEvent event) {
		// Listeners are called in the order they were added, and one added twice is called twice.
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.get(i)).actionPerformed(event);
		}
	}

	protected void initComponents() {
		setLayout(new BorderLayout());

		incButton = createIncButton();
		decButton = createDecButton();

		JPanel buttonPanel = new JPanel(new GridLayout(2, 1));
		buttonPanel.add(incButton);
		buttonPanel.add(decButton);

		add(buttonPanel, BorderLayout.EAST);

		MouseAdapter mouseHandler = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				if (!isEnabled()) {
					return;
				}

				// The direction is recorded here so that later timer ticks repeat the same step.
				spinDirection = (e.getSource() == incButton) ? 1 : -1;

				ActionEvent event = new ActionEvent(SpinnerButton.this,
						0, "Change", spinDirection);

				fireActionEvent(event);

				if (spinner != null) {
					if (spinDirection == 1) {
						spinner.addComponent(SpinnerButton.this);
					} else {
						spinner.removeComponent(SpinnerButton.this);
					}
				}

				// Stopping before starting restarts the timer, so the 300 ms initial delay applies
				// again on every press.
				scrollTimer.stop();
				scrollTimer.start();
			}

			public void mouseReleased(MouseEvent e) {
				if (!isEnabled()) {
					return;
				}

				scrollTimer.stop();
			}
		};
		incButton.addMouseListener(mouseHandler);
		decButton.addMouseListener(mouseHandler);

		scrollTimer = createScrollTimer();
		// While a button is held, the first repeat comes 300 ms after the press and then one every
		// 60 ms. Holding for 1 second gives about 1 + 12 steps.
		scrollTimer.setInitialDelay(300);
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		incButton.setEnabled(enabled);
		decButton.setEnabled(enabled);
		// A release while disabled is ignored, so a button held now repeats no further.
		if (!enabled) {
			scrollTimer.stop();
		}

		super.setEnabled(enabled);
	}

	public void setSpinner(ComponentManager manager)
			throws IllegalArgumentException {
		// A null manager also fails this check and throws. The manager has to be a Component
		// because it is placed in the centre of the layout.
		if (!(manager instanceof Component)) {
			throw new IllegalArgumentException(
					"Spinnable object must be a Component");
		}

		this.spinner = manager;

		add((Component) manager, BorderLayout.CENTER);
	}

}
