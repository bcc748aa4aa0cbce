package com.dalraren.companion;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerStart;
import com.dalraren.shared.component.tasks.TaskExecutor;

/**
 * Starts the companion. The organizer window is built first and left hidden, because the
 * companion reads its explorer; then the companion window, then the login as in OrganizerStart
 * (the companion logs the organizer in too); then the saved look and feel and version check
 * are applied as their buttons do.
 */
public class CompanionStart {
    private CompanionFrame frame;

    public CompanionStart() {
        OrganizerStart.initLookAndFeel();
        CompanionFrame.organizerFrame = new OrganizerFrame();
        frame = new CompanionFrame();
        frame.setVisible(true);

        OrganizerStart.login(frame, frame, frame.getSettings().get("autologin"),
                frame.getSettings().get("autologin_user"), frame.getSettings().get("autologin_password"));
        Object value = frame.getSettings().get("skip.option");
        if (value != null) {
            TaskExecutor.getInstance().execute(new LookAndFeelTask(frame, frame, (String) value));
        }
        value = frame.getSettings().get("version.autocheck");
        if (value != null && ((Boolean) value).booleanValue()) {
            frame.checkVersion();
        }
    }

    public static void main(String[] args) {
        new CompanionStart();
    }
}
