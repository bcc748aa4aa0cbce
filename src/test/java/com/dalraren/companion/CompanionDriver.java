package com.dalraren.companion;

import static com.dalraren.organizer.UiDriver.find;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Test helper, run in a second JVM: answers every option pane (printing its title and message)
 * and starts the companion with CompanionStart. With "exit" it then ticks Auto login and the
 * organizer's Auto Start, shows the organizer and presses Exit.
 */
public class CompanionDriver {
    public static void main(String[] args) throws Exception {
        Thread answerer = new Thread() {
            public void run() {
                while (true) {
                    Window[] all = Window.getWindows();
                    for (int i = 0; i < all.length; i++) {
                        JOptionPane pane = all[i].isShowing() ? find(all[i], JOptionPane.class, null) : null;
                        if (pane != null) {
                            System.out.println("DIALOG " + ((Dialog) all[i]).getTitle() + ": " + pane.getMessage());
                            all[i].dispose();
                        }
                    }
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        };
        answerer.setDaemon(true);
        answerer.start();
        new CompanionStart();
        if (args.length > 0 && args[0].equals("exit")) {
            final CompanionFrame companion = CompanionFrame.webSeeker.getCompanion();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    find(companion, JCheckBox.class, "Auto login as current user").setSelected(true);
                    JTabbedPane tabs = find(companion, JTabbedPane.class, null);
                    find((java.awt.Container) tabs.getComponentAt(1), JCheckBox.class, "Auto Start").setSelected(true);
                    CompanionFrame.organizerFrame.setVisible(true);
                    JLabel exit = find(companion, JLabel.class, "Exit");
                    exit.dispatchEvent(new MouseEvent(exit, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
                }
            });
        }
    }
}
