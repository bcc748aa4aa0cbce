/*
 * Control panel for the shared organizer frame: Run shows it, Reset closes it, and applySettings
 * restores the Auto Start box from the organizer.autostart setting.
 */
package com.dalraren.companion.component;

import com.dalraren.companion.CompanionFrame;

public class OrganizerPanel extends ControlPanel {

    public OrganizerPanel(CompanionFrame mainFrame) {
        super(mainFrame);
    }

    public void applySettings() {
        Object autoStart = _mainFrame.getSettings().get("organizer.autostart");
        // A missing setting counts as false; a present one must be a Boolean.
        boolean isAutoStart = autoStart == null ? false : ((Boolean)autoStart).booleanValue();
        _autoShowCheckBox.setSelected(isAutoStart);
        if (isAutoStart) {
            onStart();
        }
    }

    protected void onStart() {
        CompanionFrame.organizerFrame.setVisible(true);
    }

    protected void onStop() {
        CompanionFrame.organizerFrame.close(true);
    }

}
