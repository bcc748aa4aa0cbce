/*
 * Starts the application. main() builds an OrganizerStart, which sets up the look and feel first,
 * then creates and shows the main frame and runs the login with the frame's stored auto-login
 * settings. initLookAndFeel() sets fonts in UIManager, registers the JGoodies class loader,
 * applies options from LookAndFeelConfig and then installs the configured look and feel. login()
 * is static so it can be called with any frame and LicenseSession; here the frame serves as both.
 */
package com.dalraren.organizer;

import com.jgoodies.clearlook.ClearLookManager;
import com.jgoodies.plaf.Options;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.dalraren.shared.component.LoginDialog;
import com.dalraren.shared.license.LicenseSession;
import com.dalraren.shared.util.DesCipher;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class OrganizerStart {
    private OrganizerFrame frame;
    private LoginDialog loginDialog;
    /**
     * Cache for the LookUtils class, loaded through classForName on first use in
     * initLookAndFeel().
     */
    static Class utilClass;

    /**
     * initLookAndFeel() must run before the frame is created, because Swing components take their
     * UI delegates and UIManager fonts when they are built.
     */
    public OrganizerStart() {
        initLookAndFeel();
        frame = new OrganizerFrame();
        frame.setTitle("Outline Planner");
        frame.setVisible(true);

        loginDialog = login(frame, frame, frame.getSettingsStore().get("autologin"),
                frame.getSettingsStore().get("autologin_user"), frame.getSettingsStore().get("autologin_password"));
    }

    /**
     * The login of a start: with a license.3dk in the home or working folder, the auto-login
     * settings or else the login dialog; without one, the public user. Returns the dialog shown,
     * if any.
     */
    public static LoginDialog login(JFrame frame, LicenseSession session, Object autoLoginFlag,
            Object autoLoginUser, Object autoLoginPassword) {
        LoginDialog loginDialog = null;
        File homeFile = new File(new StringBuffer().append(System.getProperty("user.home"))
                .append(File.separator).append("license.3dk").toString());

        File currentFile = new File(new StringBuffer().append(System.getProperty("user.dir"))
                .append(File.separator).append("license.3dk").toString());

        // A license file in either folder selects the licensed login path.
        if (homeFile.exists() || currentFile.exists()) {
            // Auto-login runs only when the setting is a Boolean true. The stored password is
            // decrypted with DesCipher, then the session logs in, saves and logs out. Any
            // exception in these steps falls back to the modal login dialog.
            if (autoLoginFlag != null && ((Boolean) autoLoginFlag).booleanValue()) {
                try {
                    String userName = (String) autoLoginUser;
                    DesCipher cipher = new DesCipher();
                    String password = (String) autoLoginPassword;
                    session.login(userName, cipher.decrypt(password));
                    session.save();
                    session.logout();
                }
                catch(Exception e){
                    loginDialog = new LoginDialog(frame, "Login", true, session);
                    loginDialog.setVisible(true);
                }
            }
            else {
                loginDialog = new LoginDialog(frame, "Login", true, session);
                loginDialog.setVisible(true);
            }
        }
        else {
            // Without a license file the session logs in as the public user and saves. A failure
            // is only printed and no dialog is shown, so the method returns null.
            try{
                session.login("public", "public");
                session.save();
                session.logout();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        return loginDialog;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the method
     * can be called inside an expression without a try block.
     */
    static Class classForName(String className) {
        Class result = null;

        try {
            result = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return result;
    }

    public static void initLookAndFeel() {
        Font smallFont = new Font("SansSerif", Font.PLAIN, 12);
        UIManager.put("Tree.font", new Font("SansSerif", Font.PLAIN, 12));
        UIManager.put("TextArea.font", new Font("SansSerif", Font.PLAIN, 12));
        UIManager.put("TextPane.font", new Font("SansSerif", Font.PLAIN, 12));
        UIManager.put("List.font", smallFont);
        UIManager.put("Table.font", smallFont);
        // Registers the class loader of the JGoodies LookUtils class as UIManager's ClassLoader,
        // which Swing uses to load the look and feel's UI classes. utilClass is loaded once and
        // reused after that.
        UIManager.put("ClassLoader", (utilClass == null ? (utilClass = classForName("com.jgoodies.plaf.LookUtils")) : utilClass).getClassLoader());
        // The config values are copied into JGoodies Options, ClearLookManager and UIManager keys
        // before the look and feel is set.
        LookAndFeelConfig config = LookAndFeelConfig.createDefault();
        Options.setDefaultIconSize(new Dimension(16, 16));
        UIManager.put("Application.useSystemFontSettings", config.getUseDefaultFont());
        Options.setGlobalFontSizeHints(config.getFontSizeHints());
        Options.setUseNarrowButtons(config.isDecorated());
        Options.setTabIconsEnabled(config.isAntiAliased());
        ClearLookManager.setMode(config.getClearLookMode());
        ClearLookManager.setPolicy(config.getClearLookPolicyClass());
        UIManager.put("jgoodies.popupDropShadowEnabled", config.getEnableSkin());
        LookAndFeel laf = config.getLookAndFeel();
        // The Plastic theme, tab style and focus-colour settings apply only when the configured
        // look and feel is a PlasticLookAndFeel.
        if (laf instanceof PlasticLookAndFeel) {
            PlasticLookAndFeel.setMyCurrentTheme(config.getPlasticTheme());
            PlasticLookAndFeel.setTabStyle(config.getThemeName());
            PlasticLookAndFeel.setHighContrastFocusColorsEnabled(config.isPlasticIs3D());
        }
        JRadioButton radioButton = new JRadioButton();
        radioButton.getUI().uninstallUI(radioButton);
        JCheckBox checkBox = new JCheckBox();
        checkBox.getUI().uninstallUI(checkBox);

        // If the switch fails, the message is only printed and the previous look and feel stays in
        // place.
        try {
            UIManager.setLookAndFeel(laf);
        }
        catch (Exception e) {
            System.out.println(new StringBuffer().append("Can't change L&F: ").append(e).toString());
        }
    }

    public static void main(String[] args) {
        new OrganizerStart();
    }
}
