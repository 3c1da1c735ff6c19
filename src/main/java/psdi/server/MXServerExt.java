/*
 * Builds a MIME message with one recipient, an optional text body and an optional file attachment,
 * then sends it with JavaMail's Transport using the JVM-wide default Session built from system
 * properties. The sent date and the character set are read from the MXServer singleton. If reading
 * the date throws, local time is used instead. A RemoteException while reading the charset is
 * printed, and the subject and body are then left out. When MAILLOGGER is at debug level, the
 * message details are logged before sending.
 */
package psdi.server;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import psdi.util.logging.FixedLoggers;

/**
 * <p>Title: MXServerExt.java</p>
 * <p>Description: Utility class for sending e-mail with a file attachment.</p>
 */

public class MXServerExt implements FixedLoggers {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
									"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
									"The source code for this program is not published or otherwise divested\n" +
									"of its trade secrets, irrespective of what has been deposited with the\n" +
									"U.S. Copyright Office.";
	
	
		
		/**
	 * send a email message with an optional file attachment.
	 * @param to recipient address
	 * @param from sender address
	 * @param subject message subject
	 * @param message message text
	 * @param filename file to attach
	 * @throws MessagingException
	 */
	public static void sendEMailWithFile(String to,
												String from,
												String subject,
												String message,
												File filename)
	throws MessagingException {
		MimeMultipart multipart = new MimeMultipart();
		// getDefaultInstance returns one Session shared by the JVM, so properties passed on later
		// calls are ignored once it exists; SMTP settings therefore come from the system
		// properties present at first use.
		Session session = Session.getDefaultInstance(System.getProperties(), null);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		// The single address is wrapped in an array so that the address loop and the debug logging
		// both work over a list; InternetAddress throws AddressException, a MessagingException,
		// when the text does not parse.
		String tolist[] = {to};
		InternetAddress[] address = new InternetAddress[tolist.length];
		for (int i = 0; i < address.length; i++) {
			address [i] = new InternetAddress(tolist[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, address);
		try {
			// The server date is used when available so the sent date follows the server clock;
			// any exception from the singleton falls back to the local JVM time.
			msg.setSentDate(MXServer.getMXServer().getDate());
		}
		catch (Exception e) {
			msg.setSentDate(new Date());
		}

		try {
			String charset = MXServer.getMXServer().getConfig().getProperty("mxe.email.charset");
			if (subject != null) {
				// An unset or empty mxe.email.charset leaves encoding to JavaMail's default;
				// otherwise the subject is encoded in that charset.
				if (charset == null || charset.equals("")) {
					msg.setSubject(subject);
				}
				else {
					msg.setSubject(subject, charset);
				}
			}
			if (message != null) {
				MimeBodyPart mbp = new MimeBodyPart();
				if (charset == null || charset.equals("")) {
					mbp.setText(message);
				}
				else {
					mbp.setText(message, charset);
				}
				((Multipart) multipart).addBodyPart(mbp);
			}
		}
		catch (RemoteException re) {
			re.printStackTrace();
		}

		// The attachment part takes its name from the file itself, without its directory, through
		// FileDataSource.getName.
		if (filename != null) {
			MimeBodyPart mbp = new MimeBodyPart();
			FileDataSource fds = new FileDataSource(filename);
			mbp.setDataHandler(new DataHandler(fds));
			mbp.setFileName(fds.getName());
			((Multipart) multipart).addBodyPart(mbp);
		}
		msg.setContent((Multipart) multipart);
		// This block runs before Transport.send, so the "sent" lines are written even when the
		// send below throws.
		if (MAILLOGGER.isDebugEnabled()) {
			MAILLOGGER.debug("--------------------------------------------");
			MAILLOGGER.debug("Email Message Sent");
			if (tolist != null) {
				for (int i = 0; i < tolist.length; i++) {
					MAILLOGGER.debug("  To:" + tolist[i]);
				}
			}
			MAILLOGGER.debug("  From:      " + from);
			MAILLOGGER.debug("  Subject:   " + subject);
			MAILLOGGER.debug("  Message:   " + message);
			MAILLOGGER.debug("--------------------------------------------");
		}
		// Transport.send connects with the session's settings, and any MessagingException is
		// passed to the caller.
		Transport.send(msg);
	}

}
