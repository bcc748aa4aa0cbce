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
import javax.swing.UIManager;

/**
 * Test helper, run in a second JVM: answers every option pane (printing its title and message)
 * and starts the companion with CompanionStart. With "exit" it then ticks Auto login and the
 * organizer's Auto Start, shows the organizer and presses Exit; with "look" it waits for a
 * dialog and the web seeker's Metal look, prints the look and ends.
 */
public class CompanionDriver {
    private static volatile boolean answered;

    public static void main(String[] args) throws Exception {
        Thread answerer = new Thread() {
            public void run() {
                while (true) {
                    Window[] all = Window.getWindows();
                    for (int i = 0; i < all.length; i++) {
                        JOptionPane pane = all[i].isShowing() ? find(all[i], JOptionPane.class, null) : null;
                        if (pane != null) {
                            System.out.println("DIALOG " + ((Dialog) all[i]).getTitle() + ": " + pane.getMessage());
                            answered = true;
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
        if (args.length > 0 && args[0].equals("look")) {
            JTabbedPane tabs = find(CompanionFrame.webSeeker, JTabbedPane.class, null);
            for (int i = 0; i < 200 && !(answered && tabs.getUI().getClass().getName().startsWith("javax.swing.plaf.metal.")); i++) Thread.sleep(50);
            System.out.println("LOOK " + UIManager.getLookAndFeel().getID() + " " + tabs.getUI().getClass().getName());
            System.exit(0);
        }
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
