/*
 * Backs a live chat web client control. Most of its public methods supply values to the chat page:
 * the greeting text, the user's HTML-encoded display name, the keep-alive interval, the CometD
 * logging level, the disconnect limit and the focus preference. fetchChatStartInfo writes a JSON
 * body straight to the HTTP response. Person and greeting data come from PERSON and PMTCOCHATMSG
 * record sets opened through the session's server connection. When a lookup finds a record, its
 * set stays open, so the caller closes it through getThisMboSet(). Server and parse failures are
 * logged and a default is kept, except write errors in fetchChatStartInfo, which are rethrown.
 */
package com.ibm.ism.pmtco.webclient.chat.controls;

import com.ibm.icu.util.Calendar;
import com.ibm.ism.pmtco.chat.LiveChatLogHelper;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.CalendarUtils;
import psdi.util.HTML;
import psdi.util.MXException;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

public class LiveChatControl extends ControlInstance {

	private final static Class<LiveChatControl> CLASS = LiveChatControl.class;


	/**
	 * Controls under the same HTTP session all get the same LiveChatState object, so a change to
	 * its chat maps made through one control is visible to the others in that session.
	 */
	protected LiveChatState getStateObject() {
		return LiveChatState.getInstance(getWebClientSession());
	}
	
	public String getGreetingMsg() {	
		final String METHOD = "getGreetingMsg";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

		// Stays empty if the config lookup throws, so the page gets a blank greeting rather than
		// an error.
		String msg = "";
		
		try {
			MboRemote config = getChatConfigRecord();
			msg = config.getString("GREETINGMSG").trim();	
			// Closes the set opened by getChatConfigRecord; the config record is not read after
			// this.
			config.getThisMboSet().close();
		} catch (RemoteException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		} catch (MXException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		}
		
		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugExit(CLASS, METHOD, "msg = " + msg);
		}

		return msg;
	}

	public String getMyChatDisplayName() {
		final String METHOD = "getMyChatDisplayName";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

		String personId = getWebClientSession().getUserInfo().getPersonId();
		// The encoded person ID is the fallback when DISPLAYNAME is null or the lookup throws;
		// encoding happens before the value reaches the page.
		String displayName = HTML.encode(personId);
		try {
			MboRemote person = getPersonRecord(personId);
			if ( person.isNull("DISPLAYNAME") == false ) {
				displayName = HTML.encode(person.getString("DISPLAYNAME"));
			}
			person.getThisMboSet().close();
		} catch (RemoteException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		} catch (MXException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		}

		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugExit(CLASS, METHOD, "displayName = " + displayName);
		}

		return displayName;
	}

	// writes the timestamp, phone, email, displayname, firstname and lastname of the
	// person given in the current event to the response as a json string
	public int fetchChatStartInfo() throws IOException {
		final String METHOD = "fetchChatStartInfo";
		// The event value is used as the PERSONID to look up, not necessarily the logged-in user.
		String personid = getWebClientSession().getCurrentEvent().getValueString();
		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugEntry(CLASS, METHOD, "personid = " + personid);
		}
		
		JSONObject data = new JSONObject();
		
		// get server time and put the server time into the json object
		try {
			Calendar today = CalendarUtils.getICUCalendar(getWebClientSession().getUserInfo().getLocale(), getWebClientSession().getUserInfo().getCaltype());
			today.setTime(getWebClientSession().getMXSession().getMXServerRemote().getDate());

			// The formatter is built without the user's locale or time zone, so the server time is
			// rendered with JVM defaults, for example 3:05 PM followed by a zone abbreviation; the
			// ICU calendar only carries the server date through getTime.
			SimpleDateFormat formatter = new SimpleDateFormat("h:mm a z");
			String datestr = formatter.format(today.getTime());
			data.put("timestamp", HTML.encode(datestr));
			
			MboRemote person = getPersonRecord(personid);
			// A missing person leaves only the timestamp in the JSON, and each other key is added
			// only when its value is non-null, so the client must treat every key as optional.
			if ( person != null ) {
				String s = getPersonPhone(person);
				if ( s != null ) {
					data.put("phone", HTML.encode(s));
				}
				s = getPersonEmail(person);
				if ( s != null ) {
					data.put("email", HTML.encode(s));
				}
				if ( person.isNull("DISPLAYNAME") == false ) {
					data.put("displayname", HTML.encode(person.getString("DISPLAYNAME")));
				}
				if ( person.isNull("FIRSTNAME") == false ) {
					data.put("firstname", HTML.encode(person.getString("FIRSTNAME")));
				}
				if ( person.isNull("LASTNAME") == false ) {
					data.put("lastname", HTML.encode(person.getString("LASTNAME")));
				}
				// Closing here releases the set that getPersonRecord left open for a found record.
				person.getThisMboSet().close();
			}

		} catch (RemoteException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		} catch (MXException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		}
			
		// Runs even when the lookups above failed, so the client still gets whatever keys were
		// collected, at worst an empty object.
		try {
			HttpServletResponse response = getWebClientSession().getResponse();
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter writer = response.getWriter();
			String jsonStr = data.serialize();
			if ( LiveChatLogHelper.isDebugEnabled() ) {
				LiveChatLogHelper.debugNote(CLASS, METHOD, "jsonStr=" + jsonStr);
			}
			writer.println(jsonStr);
			writer.flush();
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
			// Rethrown after logging so the caller sees the failed write, unlike the record errors
			// above, which are swallowed.
			throw ex;
		}

		LiveChatLogHelper.debugExit(CLASS, METHOD, "");

		return 1;
	}

	// get the person mbo from the MXServer
	private MboRemote getPersonRecord(String personId) throws MXException, RemoteException {
	    MboSetRemote persons = getWebClientSession().getMXSession().getMXServerRemote().getMboSet("PERSON", getWebClientSession().getUserInfo());
	    // Exact matching requests equality on PERSONID, and reset runs the query before getMbo(0)
	    // reads the first hit.
	    persons.setQbeExactMatch(true);
	    persons.setQbe("PERSONID", personId);
	    persons.reset();
	    MboRemote person = persons.getMbo(0);
	    // With no match the set is closed here and null is returned; otherwise the set stays open
	    // and the caller must close it.
	    if ( person == null ) {
	        persons.close();
	    }
	    return person;
	}
	
	// get the pmtcochatmsg record
	private MboRemote getChatConfigRecord() throws MXException, RemoteException {
		 // No filter is applied, so the first row of PMTCOCHATMSG serves as the configuration, and
		 // the set is left open for the caller to close.
		 MboSetRemote mbos = getWebClientSession().getMXSession().getMXServerRemote().getMboSet("PMTCOCHATMSG", getWebClientSession().getUserInfo());
		 mbos.reset();
		 MboRemote config = mbos.getMbo(0);
		 return config;
	}
	

	private String getPersonPhone(MboRemote mbo) throws MXException, RemoteException {
	     // Only the first row of the PRIMARYPHONE relationship is read; null means no row or an
	     // empty PHONENUM.
	     MboSetRemote mboset = mbo.getMboSet("PRIMARYPHONE");
	     if ( mboset.count() > 0 ) {
	           MboRemote phone = mboset.getMbo(0);
	           if ( phone.isNull("PHONENUM") == false ) {
	                 return phone.getString("PHONENUM");
	           }
	           else {
	                 return null;
	           }
	     }
	     return null;
	}

	private String getPersonEmail(MboRemote mbo) throws MXException, RemoteException {
	     // Same rule as the phone lookup: the first PRIMARYEMAIL row, or null when there is none
	     // or EMAILADDRESS is empty.
	     MboSetRemote mboset = mbo.getMboSet("PRIMARYEMAIL");
	     if ( mboset.count() > 0 ) {
	           MboRemote email = mboset.getMbo(0);
	           if ( email.isNull("EMAILADDRESS") == false ) {
	                 return email.getString("EMAILADDRESS");
	           }
	           else {
	                 return null;
	           }
	     }
	     return null;
	}

	// keepalive
	public long getKeepSessionAliveInterval() {
		// The client timer expires at one sixth of the session timeout, or one sixth
		// of the timeout property, whichever is smaller.
		final String METHOD = "getKeepSessionAliveInterval";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

		long sessionTimeoutMillis = 0;
		long timeoutPropMillis = 0;
		long keepAliveTimeIntervalMillis = 0;
		// Worked example: a 1800 second session timeout gives 1,800,000 ms, so the first candidate
		// is 300,000 ms.
		sessionTimeoutMillis = getWebClientSession().getHttpSession().getMaxInactiveInterval() * 1000;
		keepAliveTimeIntervalMillis = sessionTimeoutMillis / 6;
		String timeoutProperty = WebClientRuntime.getWebClientProperty("webclient.webclientsessiontimeout");
		if (timeoutProperty != null) {
			try {
				// Continuing the example, a property of 10 minutes gives 600,000 ms and one sixth
				// is 100,000 ms, which wins over 300,000 ms; a zero, negative or non-numeric
				// property leaves the session-based value.
				timeoutPropMillis = Long.parseLong(timeoutProperty) * 60000; //minutes to millis
				if (timeoutPropMillis > 0)
					keepAliveTimeIntervalMillis = Math.min(keepAliveTimeIntervalMillis, timeoutPropMillis/6);
				else
					LiveChatLogHelper.debugNote(CLASS, METHOD, "the timeout property is 0 or less than 0, ignore and keep one sixth the session timeout");
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				LiveChatLogHelper.logException(CLASS, METHOD, ex);
			}
		}
		else {
			LiveChatLogHelper.debugNote(CLASS, METHOD, "no timeout property defined, ignore and keep half the session timeout");			
		}
		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugExit(CLASS, METHOD, "keepAliveTimeIntervalMillis = " + keepAliveTimeIntervalMillis);
		}

		return keepAliveTimeIntervalMillis;
	}


	public String getCometdLoggingLevel() {	// "error", "warn", "info", "debug"
		final String METHOD = "getCometdLoggingLevel";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

		// Defaults to info; a set property is passed through unchecked, so the client gets
		// whatever text it holds.
		String cometdLoggingLevel = "info";
		try {
			String loggingLevelProperty = MXServer.getMXServer().getConfig().getProperty("sccd.livechat.client.cometdLoggingLevel");
			if (loggingLevelProperty != null) {
				cometdLoggingLevel = loggingLevelProperty;
			}
		} catch (RemoteException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		}
		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugExit(CLASS, METHOD, "cometdLoggingLevel = " + cometdLoggingLevel);
		}
		return cometdLoggingLevel;
	}

	// get the maximum number of disconnects allowed, default 10
	public int getMaxDisconnectsAllowed() {
		final String METHOD = "getMaxDisconnectsAllowed";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

		// sccd.livechat.client.maxDisconnectsAllowed
		int maxDisconnectsAllowed = 10;
		try {
			String maxDisconnectsProperty = MXServer.getMXServer().getConfig().getProperty("sccd.livechat.client.maxDisconnectsAllowed");
			if (maxDisconnectsProperty != null) {
				int parsedValue = Integer.parseInt(maxDisconnectsProperty);
				// Zero is accepted, while a negative or non-numeric value keeps the default of 10.
				if(parsedValue >= 0)
					maxDisconnectsAllowed = parsedValue;
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		} catch (RemoteException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		}
		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugExit(CLASS, METHOD, "maxDisconnectsAllowed = " + maxDisconnectsAllowed);
		}
		return maxDisconnectsAllowed;
	}

	
	/**
	 * Check whether new chat window should grab focus or not when there is incoming chat
	 */
	public boolean isGrabFocusOnNewChat() {
	
		final String METHOD = "isGrabFocusOnNewChat";
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "");

		// True is the fallback when the person lookup or read fails, so new chats take focus by
		// default.
		boolean result = true;
		String personId = getWebClientSession().getUserInfo().getPersonId();
		try{
			MboRemote person = getPersonRecord(personId);
			result = person.getBoolean("pmtcochatgrabfocus");
			person.getThisMboSet().close();
		} catch (RemoteException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		} catch (MXException ex) {
			ex.printStackTrace();
			LiveChatLogHelper.logException(CLASS, METHOD, ex);
		}

		if ( LiveChatLogHelper.isDebugEnabled() ) {
			LiveChatLogHelper.debugExit(CLASS, METHOD, "result = " + result);
		}
		
		return result;
	}
}
