/*
 * Sends notification email through the platform's MXServer mail API, using sender, mail host and
 * content type taken from the server configuration. Callers can run checkMailSetup first to
 * confirm the sender address and SMTP host are set. The many writeEmail overloads fill in defaults
 * and then reach one of the MXServer.sendEMail calls: the default subject, "text/plain" content,
 * comma-separated recipients and the attachment name. Warning or error arrays are turned into text
 * by composeMsg. Each public writeEmail catches and logs any exception, so a failed send never
 * reaches the caller.
 */
package com.ibm.ism.cci.util;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMessage;
import psdi.util.Resolver;

/*
 * 
 * This class sends email; it does not check the mail setup; it is the caller's responsibility to do so.
 * The mail setup can be checked by calling public EmailHelper.checkMailSetup()
 */
public class EmailHelper {
	private final static Class CLASS = EmailHelper.class;
	
	
	/**
	 * Builds a text that starts with the server's current date and then holds each exception
	 * message on its own line. An empty array yields only the timestamp, and a null array throws
	 * inside the loop.
	 */
	private static String composeMsg(MXException[] Warnings) throws MXException,RemoteException {
		StringBuffer msg = new StringBuffer();
		String timestamp = MXServer.getMXServer().getDate().toString();
		msg.append(timestamp);
		 //plain line breaks for "text/plain"; any other mxe.email.content.type gets the HTML line break <br />
		String lineBreak = "\n";
		String emailContentType = MXServer.getMXServer().getConfig().getProperty("mxe.email.content.type");
		if(!(emailContentType == null || "".equals(emailContentType.trim())))
		{
			emailContentType = emailContentType.trim();
		    if(!("text/plain".equals(emailContentType)))
		        lineBreak = "<br />";
		}
		for (MXException  e : Warnings) {
			msg.append(lineBreak);
			msg.append(e.getMessage());
		}
		return msg.toString();
	}

     

	/**
	 * Treats null, empty and whitespace-only strings alike, so "  " counts as unset.
	 */
	public static boolean isNull(String x) {
		return (x== null) || ( "".equals(x.trim()));
	}
     
	
	/*
	 * This method checks if the admin email address and mail host are set properly.  If not, an appropriate exception is thrown
	 */
	public static void checkMailSetup() throws MXException, RemoteException  {
		String METHOD = "checkMailSetup";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		 //check if mxe.adminEmail is set correctly
		 Properties configData = MXServer.getMXServer().getConfig();
		 // Stores the trimmed sender address in the shared static field that getAdminEmail also
		 // writes.
		 adminEmail = configData.getProperty("mxe.adminEmail");
		 if (isNull(adminEmail)) {
			throw new MXApplicationException("actualci","AdminEmailNotSet");
	 	}
		 adminEmail = adminEmail.trim();
		 //check if mail host is set correctly
		 String prop =  configData.getProperty("mail.smtp.host");
		 if (isNull(prop)) {
			throw new MXApplicationException("actualci","MailServerMissing");
		 }
		 
		 PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}

	/**
	 * Lazily filled cache of the resolved jspmessages/actioncomplete text, used as the subject
	 * when a caller passes a blank one.
	 */
	private static String defaultSubject =null;
     
	public static String getDefaultSubject() throws MXException,RemoteException {
		// Resolved only on the first call, then reused for the life of the class.
		if (defaultSubject == null) {
			MXMessage mes = Resolver.getResolver().getMessage("jspmessages","actioncomplete");
			defaultSubject = mes.getMessage();
		}
		return defaultSubject;
	}

	private static String adminEmail =null;
	/**
	 * Reads mxe.adminEmail from the configuration on every call and replaces the shared field with
	 * the raw value as stored.
	 */
	public static String getAdminEmail() throws MXException,RemoteException {
		 Properties configData = MXServer.getMXServer().getConfig();
		 adminEmail = configData.getProperty("mxe.adminEmail");
     	return adminEmail;
	}

	/**
	 * Composes the warnings into a body and hands it to the single-recipient path with the default
	 * subject.
	 */
	public static void writeEmail(String toEmailAddr, MXException[] Warnings) {
		String METHOD = "writeEmail(String toEmailAddr, MXException [] Warnings)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"toEmailAddr="+toEmailAddr);

		try {
			writeEmail(toEmailAddr, composeMsg(Warnings));
		} catch (Exception e) {
			PmCciLogHelper.logException(CLASS,METHOD,e);
		}		
			
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
	
	public static void writeEmail(String toEmailAddr, String Message) {
		//default subject line using jspmessages.actioncomplete
		String METHOD = "writeEmail(String toEmailAddr, String Message)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"toEmailAddr="+toEmailAddr+",Message="+Message);
		
		// The true flag is passed on, but the four-argument overload always resolves the
		// actioncomplete subject itself.
		writeEmail(toEmailAddr, Message, "text/plain", true);
			
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
	
	
	/**
	 * Takes this path for a single recipient string, which is not split on commas. The subject is
	 * resolved on every call rather than taken from defaultSubject.
	 */
	public static void writeEmail(String toEmailAddr, String message,String contentType, boolean isDefaultSubject) {
		String METHOD = "writeEmail(String toEmailAddr, String Message,String contentType)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"toEmailAddr="+toEmailAddr+",Message="+message +" ,ContentType="+contentType);
		
		try {
			Properties configData = MXServer.getMXServer().getConfig();			
			// Uses the untrimmed configured sender, read directly instead of through
			// getAdminEmail.
			String from = configData.getProperty("mxe.adminEmail");
			MXMessage mes = Resolver.getResolver().getMessage("jspmessages","actioncomplete");
			String subject = mes.getMessage();
			
			PmCciLogHelper.debugNote(CLASS,METHOD,"sending email from: "+ from + " subject: " +subject );
			
			 
			MXServer.sendEMail(toEmailAddr, from, subject,changeFormatIfNeeded(message,contentType));
		} catch (Exception e) {
			PmCciLogHelper.logException(CLASS,METHOD,e);
		}	
			
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		
	}
	/*
	 * Converts new lines to the HTML tag <br /> when a plain text message is sent while
	 * mxe.email.content.type names a different content type
	 */
    private static String changeFormatIfNeeded(String msg, String contentType) 
    {
    	 // Converts only when both content types are known and differ, and the message is plain
    	 // text. For example, with the configured type "text/html" and contentType "text/plain",
    	 // "a\nb" becomes "a<br />b". Any failure returns msg unchanged.
    	 try {
    		 String emailContentType = MXServer.getMXServer().getConfig().getProperty("mxe.email.content.type");
    		 if(!(emailContentType == null || contentType == null ))
    		 {
    			 if(!(contentType.equals(emailContentType.trim()))) {
    				 if(contentType.equals("text/plain"))
    				     msg = msg.replaceAll("\n", "<br />");
    			 } 
    		 }
    	 }
    	 catch (Exception except) {
    		 
    	 }
    	return msg;
    	
    }

	public static void writeEmail(String toEmailAddr, String subject, MXException[] Warnings) {
		String METHOD = "writeEmail(String toEmailAddr,String subject, MXException [] Warnings)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"toEmailAddr="+toEmailAddr);

		try {
			if (isNull(subject)) {
				subject = getDefaultSubject();
			}
			// The casts on null select the overload whose attachment content is a String, because
			// a bare null would match the MXException[] overload too.
			writeEmail(toEmailAddr,subject,composeMsg(Warnings),(String) null,(String) null);
		} catch (Exception e) {
			PmCciLogHelper.logException(CLASS,METHOD,e);
		}	
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}

	public static void writeEmail(String toEmailAddr,String subject,String Message ) {
		//plain text as content type
		writeEmail(toEmailAddr, subject, Message, "text/plain");
	}
	
	public static void writeEmail(String toEmailAddr,String subject,String Message , String contentType) {
		String METHOD = "writeEmail(String toEmailAddr,String subject,String Message,String contentType)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"toEmailAddr="+toEmailAddr+",Message="+Message + " ,Contenttype = " +contentType);
		try {
			if (isNull(subject)) {
				subject = getDefaultSubject();
			}
			// A limit of 0 drops trailing empty entries, so "a@x,b@y," gives two addresses. Spaces
			// after commas are kept, so "a@x, b@y" gives " b@y". A null address list throws and is
			// logged.
			String [] addrs= toEmailAddr.split(",",0);
			MXServer.sendEMail(addrs, getAdminEmail(), subject, changeFormatIfNeeded(Message,contentType), (String)null, (String) null);
		}  catch (Exception e) {
			PmCciLogHelper.logException(CLASS,METHOD,e);
		}	
			
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}


	/**
	 * Delegates with "text/plain" as the content type.
	 */
	public static void writeEmail(String toEmailAddr,String subject, String body,String attachContent,String attachName) {
		//plain text
		writeEmail(toEmailAddr, subject,  body, attachContent,attachName, "text/plain");
	}	

	public static void writeEmail(String toEmailAddr,String subject, String body,String attachContent,String attachName, String contentType) {
		String METHOD = "writeEmail(String toEmailAddr,String subject, String body,String attachContent,String attachName,String contentType)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"toEmailAddr="+toEmailAddr +",Message="+body);
		try {
				if (isNull(subject)) {
					subject = getDefaultSubject();
				}
				String [] addrs= toEmailAddr.split(",",0);
				// A file name is needed only when there is content to attach, so a missing name
				// defaults to "attachment.txt" only in that case.
				if ((attachContent != null) && isNull(attachName)) {
					attachName = "attachment.txt";
				}
				MXServer.sendEMail(addrs, getAdminEmail(), subject, changeFormatIfNeeded(body,contentType), attachContent,attachName);
			} catch (Exception e) {
				PmCciLogHelper.logException(CLASS,METHOD,e);
			}	
		
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}	

	/**
	 * Puts the error messages in the body, not in an attachment. This differs from the overload
	 * taking errorsForAttachment.
	 */
	public static void writeEmail(String toEmailAddr,String subject,MXException errors[],String attachContent,String attachName) {
		String METHOD = "writeEmail(String toEmailAddr,String subject,MXException[] errors,String attachContent,String attachName)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"toEmailAddr="+toEmailAddr);
		
		try {
			if (isNull(subject)) {
				subject = getDefaultSubject();
			}
			if ((attachContent != null) && isNull(attachName)) {
				attachName = "attachment.txt";
			}
				
			// composeMsg returns a String, so this resolves to the five-argument overload with
			// String attachment content.
			writeEmail(toEmailAddr, subject,composeMsg(errors),attachContent,attachName);
		} catch (Exception e) {
			PmCciLogHelper.logException(CLASS,METHOD,e);
		}	
		
			
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
			
	}

	/**
	 * Shares its arity with the String-attachment overload and is told apart only by the type of
	 * the fourth argument.
	 */
	public static void writeEmail(String toEmailAddr,String subject, String body,MXException errorsForAttachment[],String attachName) {
		//default content type
		writeEmail(toEmailAddr, subject , body ,errorsForAttachment ,attachName, "text/plain");
	}

	public static void writeEmail(String toEmailAddr,String subject, String body,MXException errorsForAttachment[],String attachName, String contentType) {
		String METHOD = "writeEmail(String toEmailAddr,String subject, String body,MXException[] errorsForAttachment,String attachName,String contentType)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"toEmailAddr="+toEmailAddr +",Message="+body);
		try {
				if (isNull(subject)) {
					subject = getDefaultSubject();
				}
				String attachContent = null;
				// The error messages become the attachment text, and the body goes out as given.
				if (errorsForAttachment != null) {
					attachContent=composeMsg(errorsForAttachment);
					if (isNull(attachName)) {
						attachName = "attachment.txt";
					}
				} else {
					// With no errors there is nothing to attach, so any supplied name is dropped
					// and sendEMail gets null for both attachment content and name.
					attachName = null;
				}
				String [] addrs= toEmailAddr.split(",",0);

				MXServer.sendEMail(addrs, getAdminEmail(), subject, changeFormatIfNeeded(body,contentType), attachContent,attachName);
			} catch (Exception e) {
				PmCciLogHelper.logException(CLASS,METHOD,e);
			}	
		
			PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
}
