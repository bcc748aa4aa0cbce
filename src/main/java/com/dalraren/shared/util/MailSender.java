/*
 * Builds and sends one SMTP message through the given host. The message is a multipart/related
 * container holding the text body first, then one part per URL attachment, then one per file
 * attachment. Each attachment list holds String arrays whose first element is the URL or file path
 * and second the name shown to the recipient. Address, URL and send failures propagate to the
 * caller.
 */
package com.dalraren.shared.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {
  public void sendMail(String host, String destination, String sender, String cc, String bcc, String subject, String msgText, String contentType, ArrayList urlAttachments, ArrayList fileAttachments) throws Exception {
    Properties props = new Properties();
    props.put("mail.smtp.host", host);
    props.put("mail.debug", "false");
    // getInstance creates a new session on each call rather than sharing a default one.
    Session session = Session.getInstance(props);
    session.setDebug(false);

    MimeMessage message = new MimeMessage(session);
    message.setFrom(new InternetAddress(sender));
    InternetAddress[] address = InternetAddress.parse(destination);
    message.setRecipients(Message.RecipientType.TO, address);
    // Cc and bcc are parsed like the destination, as comma-separated address lists.
    InternetAddress[] ccList = InternetAddress.parse(cc);
    message.setRecipients(Message.RecipientType.CC, ccList);
    InternetAddress[] bccList = InternetAddress.parse(bcc);
    message.setRecipients(Message.RecipientType.BCC, bccList);
    message.setSubject(subject);
    message.setSentDate(new Date());

    MimeBodyPart mbp1 = new MimeBodyPart();
    mbp1.setText(msgText,"utf-8");
    // The caller's content type, for example text/html, is declared with the same utf-8 charset
    // that setText uses above.
    mbp1.addHeaderLine("Content-Type: " + contentType + "; charset=\"" + "utf-8" + "\"");
        mbp1.addHeaderLine("Content-Transfer-Encoding: quoted-printable");

    //contains all parts
    Multipart mp = new MimeMultipart("related");
    mp.addBodyPart(mbp1);

    MimeBodyPart linked = null;
    for (int i=0; i<urlAttachments.size(); ++i) {
      linked = new MimeBodyPart();
      String[] url = (String[])urlAttachments.get(i);

      URLDataSource urlds = new URLDataSource(new URL(url[0]));
      DataHandler urlDataHandler = new DataHandler(urlds);
      linked.setDataHandler(urlDataHandler);

      // The URL's data is fetched when the message is written, not here; Content-Location lets the
      // related body refer to this part by its URL.
      linked.addHeaderLine("Content-Type: application/octet-stream; name=\"" + url[1] + "\"");
      linked.addHeaderLine("Content-Location: " + url[0]);
      mp.addBodyPart(linked);
    }

    MimeBodyPart fileBodyPart = null;
    for (int i=0; i<fileAttachments.size(); ++i) {
      fileBodyPart = new MimeBodyPart();
      String[] fileData = (String[])fileAttachments.get(i);

      FileDataSource fds = new FileDataSource(fileData[0]);
      DataHandler dataHandler = new DataHandler(fds);
      fileBodyPart.setDataHandler(dataHandler);

      // The second element becomes the attachment's file name, independent of the path the data is
      // read from.
      fileBodyPart.setFileName(fileData[1]);
      mp.addBodyPart(fileBodyPart);
    }

    message.setContent(mp);		//adds all parts to message
    // saveChanges updates headers such as the parts' MIME types before sending.
    message.saveChanges();

    Transport.send(message);
  }
}
