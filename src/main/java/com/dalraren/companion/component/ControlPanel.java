/*
 * Base panel for a startable tool: a Run/Reset pair of icon labels on top, an Auto Start check box
 * under a Preference border, and an empty footer. Clicking Run calls the onStart hook and swaps
 * which label is enabled; Reset calls onStop and swaps back. updateState returns the pair to the
 * stopped state. Subclasses override onStart, onStop and the create methods. The constructor calls
 * the create methods, so those overrides run before subclass fields are initialized.
 */
package com.dalraren.companion.component;

import com.dalraren.ResourceLoader;
import com.dalraren.companion.CompanionFrame;
import com.dalraren.shared.component.LabelMouseListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ControlPanel extends JPanel implements StateUpdatable {

    /**
     * Shared with subclasses, which read settings through it.
     */
    protected CompanionFrame _mainFrame;

    private JLabel runLabel = new JLabel();
    private JLabel stopLabel = new JLabel();

    /**
     * Public, so subclasses and other code can set it; isAutoShow reports whether it is selected.
     */
    public JCheckBox _autoShowCheckBox = new JCheckBox("Auto Start");

    public ControlPanel(CompanionFrame mainFrame) {
        super(new BorderLayout());

        _mainFrame = mainFrame;

        JPanel cntrlPanel = createControlPanel();
        JPanel prefPanel = createPreferencePanel();
        JPanel footerPanel = createFooterPanel();

        add(cntrlPanel, BorderLayout.NORTH);
        add(prefPanel, BorderLayout.CENTER);
        add(footerPanel, BorderLayout.SOUTH);
    }

    /**
     * Static accessors used by the anonymous label listeners to toggle the pair.
     */
    static JLabel getRunLabel(ControlPanel panel) {
        return panel.runLabel;
    }

    static JLabel getStopLabel(ControlPanel panel) {
        return panel.stopLabel;
    }

    /**
     * Puts the pair back in the stopped state, Run enabled and Reset disabled, and restores both
     * 2-pixel empty borders.
     */
    public void updateState() {
        runLabel.setEnabled(true);
        stopLabel.setEnabled(false);

        runLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        stopLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    protected JPanel createPreferencePanel() {
        JPanel prefPanel = new JPanel(new GridLayout(1,2));

        prefPanel.setBorder(BorderFactory.createTitledBorder("Preference"));

        prefPanel.add(_autoShowCheckBox);

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(prefPanel, BorderLayout.NORTH);

        return topPanel;
    }

    protected JPanel createControlPanel() {
        JPanel topPanel = new JPanel();

        runLabel.setIcon(ResourceLoader.getImageIcon("process_start.gif"));
        runLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        runLabel.setOpaque(true);
        runLabel.setToolTipText("Run");
        // onStart runs before the toggle, so an exception from it leaves Run enabled.
        runLabel.addMouseListener(new LabelMouseListener() {
            public void onActivate() {
                onStart();
                getRunLabel(ControlPanel.this).setEnabled(false);
                getStopLabel(ControlPanel.this).setEnabled(true);
            }
        });
        topPanel.add(runLabel);

        stopLabel.setIcon(ResourceLoader.getImageIcon("process_stop.gif"));
        stopLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        stopLabel.setOpaque(true);
        stopLabel.setToolTipText("Reset");
        // Reset starts disabled, matching the stopped state.
        stopLabel.setEnabled(false);
        stopLabel.addMouseListener(new LabelMouseListener() {
            public void onActivate() {
                onStop();
                getRunLabel(ControlPanel.this).setEnabled(true);
                getStopLabel(ControlPanel.this).setEnabled(false);
            }
        });
        topPanel.add(stopLabel);

        JPanel topbarPanel = new JPanel(new BorderLayout());
        topbarPanel.add(topPanel, BorderLayout.WEST);

        return topbarPanel;
    }

    /**
     * Empty by default; a subclass can override it to supply footer content.
     */
    protected JPanel createFooterPanel() {
        return new JPanel(new GridLayout());
    }

    public boolean isAutoShow() {
        return _autoShowCheckBox.isSelected();
    }

    /**
     * Empty hooks; subclasses supply what Run and Reset do.
     */
    protected void onStart() {
    }

    protected void onStop() {
    }

}
