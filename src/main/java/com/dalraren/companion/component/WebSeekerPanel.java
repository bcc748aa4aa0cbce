/*
 * Control panel for the shared web seeker window: Run shows it, Reset hides it, and applySettings
 * restores Auto Start from webseeker.autostart.
 */
package com.dalraren.companion.component;

import com.dalraren.companion.CompanionFrame;

public class WebSeekerPanel extends ControlPanel {

    public WebSeekerPanel(CompanionFrame mainFrame) {
        super(mainFrame);
    }

    public void applySettings() {
        Object autoStart = _mainFrame.getSettings().get("webseeker.autostart");
        // An absent setting counts as false; a present value must be a Boolean.
        boolean isAutoStart = autoStart == null ? false : ((Boolean)autoStart).booleanValue();
        _autoShowCheckBox.setSelected(isAutoStart);
        if (isAutoStart) {
            onStart();
        }
    }

    protected void onStart() {
        CompanionFrame.webSeeker.setVisible(true);
    }

    protected void onStop() {
        CompanionFrame.webSeeker.setVisible(false);
    }

}
