package com.dalraren.companion;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.organizer.OrganizerStart;
import com.dalraren.shared.component.LoginDialog;
import com.dalraren.shared.util.DesCipher;

import java.io.File;

/**
 * Starts the companion. The organizer window is built first and left hidden, because the
 * companion reads its explorer; then the companion window, then the login as in OrganizerStart
 * (the companion logs the organizer in too).
 */
public class CompanionStart {
    private CompanionFrame frame;
    private LoginDialog loginDialog;

    public CompanionStart() {
        OrganizerStart.initLookAndFeel();
        CompanionFrame.organizerFrame = new OrganizerFrame();
        frame = new CompanionFrame();
        frame.setVisible(true);

        File homeFile = new File(new StringBuffer().append(System.getProperty("user.home"))
                .append(File.separator).append("license.3dk").toString());

        File currentFile = new File(new StringBuffer().append(System.getProperty("user.dir"))
                .append(File.separator).append("license.3dk").toString());

        if (homeFile.exists() || currentFile.exists()) {
            Object autoLoginFlag = frame.getSettings().get("autologin");

            if (autoLoginFlag != null && ((Boolean) autoLoginFlag).booleanValue()) {
                try {
                    String userName = (String) frame.getSettings().get("autologin_user");
                    DesCipher cipher = new DesCipher();
                    String password = (String) frame.getSettings().get("autologin_password");
                    frame.login(userName, cipher.decrypt(password));
                    frame.save();
                    frame.logout();
                }
                catch(Exception e){
                    loginDialog = new LoginDialog(frame, "Login", true, frame);
                    loginDialog.setVisible(true);
                }
            }
            else {
                loginDialog = new LoginDialog(frame, "Login", true, frame);
                loginDialog.setVisible(true);
            }
        }
        else {
            try{
                frame.login("public", "public");
                frame.save();
                frame.logout();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        new CompanionStart();
    }
}
