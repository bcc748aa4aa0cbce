/*
 * Sends files as attachments with a stored mail profile, through the shared utility MailSender.
 * sendInBackground submits a SimpleFrameTask bound to the given frame. Its construct calls
 * sendMessage, which looks the profile up by name in accounts and hands its server, to, from, cc
 * and bcc to sendMail; process then shows a success message on the parent frame. accounts and
 * accountNames are static, so all instances share the maps.
 */
package com.dalraren.copymaster;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.component.tasks.BlockableFrame;
import com.dalraren.shared.component.tasks.SimpleFrameTask;
import com.dalraren.shared.component.tasks.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class MailSender {
    private com.dalraren.shared.util.MailSender mailer = new com.dalraren.shared.util.MailSender();
    private OrganizerFrame parent;
    // profile name vs. profile (hashmap)
    public static HashMap accounts = new HashMap();
    public static HashMap accountNames = new HashMap();
    
    public MailSender(OrganizerFrame parent, HashMap accounts, HashMap accountNames) {
        this.parent = parent;
        this.accounts = accounts;
        this.accountNames = accountNames;
    }
    
    
    public void sendInBackground(BlockableFrame frame, final String accountName, final ArrayList files) {
        TaskExecutor.getInstance().submit(new SimpleFrameTask(frame) {
            private String account;
            private ArrayList attachments;
            {
                account = accountName;
                attachments = files;
            }
            public Object construct() throws Exception {
                sendMessage(account, attachments);
                return null;
            }
            public Object process(Object result) throws Exception {
                parent.showInfo("Mail was sent successfully.");
                return null;
            }
        });
    }
    
    private void sendMessage(String accountName, ArrayList files) throws Exception {
        ArrayList attachments = new ArrayList();
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            // Each attachment is a {absolute path, file name} pair for the shared MailSender.
            attachments.add(new String[] {file.getAbsolutePath(), file.getName()});
        }
        // The named profile is a map with the mail.* keys written by MailProfileDialog.
        HashMap account = (HashMap) accounts.get(accountName);
        // get subject
        String subject = (String) account.get("mail.subject");
        // A blank stored subject prompts the user; cancelling the prompt or leaving it empty sends
        // an empty subject, while whitespace typed there is kept.
        if (subject == null || subject.trim().equals("")) {
            subject = JOptionPane.showInputDialog(parent, "Subject (leave blank if no subject): ", "Enter subject", JOptionPane.INFORMATION_MESSAGE);
            if (subject == null || subject.equals("")) subject = "";
        }
        // The body is empty text/plain, and an empty ArrayList goes in the argument before the
        // attachments.
        mailer.sendMail((String) account.get("mail.server"), 
                        (String) account.get("mail.to"), 
                        (String) account.get("mail.from"), 
                        (String) account.get("mail.cc"), 
                        (String) account.get("mail.bcc"), 
                        subject, 
                        "", 
                        "text/plain",
                        new ArrayList(), attachments);
    }
    
}
