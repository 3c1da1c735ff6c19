package psdi.webclient.system.controller;

import com.ibm.json.java.JSONArray;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.app.signature.SignatureServiceRemote;
import psdi.common.context.UIContext;
import psdi.util.HTML;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.runtime.LoggingUtils;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.serviceability.Category;
import psdi.webclient.system.serviceability.Level;
import psdi.webclient.system.serviceability.RequestEntry;
import psdi.webclient.system.session.AsyncRequestManager;
import psdi.webclient.system.session.WebClientSession;
import psdi.webclient.system.session.WebClientSessionFactory;
import psdi.webclient.system.session.WebClientSessionManager;
import psdi.webclient.system.websession.WebAppEnv;

/**
 * Receives client requests, checks the session and
 * hands them to the AsyncRequestManager.
 */
public class RequestManager 
{
	public final String REQUEST_PARAMETER = "request_parameter";
	public static final String	XHR_REQUEST = "events";
	public static final String	RESPONSETYPE_PARAMETER = "responsetype";

	private static final String WEBLOGIC_CLASS = "weblogic.security.services.Authentication";
	
	public void manageRequest(HttpServletRequest request, HttpServletResponse response) 
	{
		HttpSession session = request.getSession();
		WebClientSession wcs = null;
		try
		{
			long starttime = System.currentTimeMillis();
			UIContext.createCurrentContext(request);
			// Stored before the session check, so code reached through checkSession or the async
			// manager can read this request's parameter map from the session.
			session.setAttribute(REQUEST_PARAMETER,request.getParameterMap());
		
			// Check to see if we have a valid session.  This may include creating a new WebClientSession
			wcs = checkSession(request, response);
			// Just in case we got a new session recalculate session
			session = request.getSession();
			// A null session means checkSession already wrote a redirect, an XML redirect, an
			// included page or an error, so nothing more may be written.
			if (wcs == null)
				return;
			wcs.stamp();
			
			// While a long operation is running, a second request is held back so both do not act
			// on the same session at once.
			if(wcs.hasLongOpStarted())
			{
				// Check if this is an XHR request
				boolean xhrReq = isXHRRequest(request);

				// If not completed
				if(!wcs.hasLongOpCompleted())
				{
					// Check if this is the request that should be stopped
					boolean stopEvent = true;					// default is to stop the event
					if(xhrReq)
					{
						// This is an XHR request; need to check w/ the long op page to see if we should stop
						String events = request.getParameter("events");
						
						// A one-element array so both parameter formats can fill one slot. Null
						// means no target was found and the default decision stands.
						String[] targetId = {null};
						
						if(!WebClientRuntime.isNull(events))
						{
							JSONArray joEvents = JSONArray.parse(HTML.decode(events));
							// Only the first event in the batch is checked. An empty array fails
							// here and the failure is not caught locally.
							Map<String, Object> singleEvent = (Map<String, Object>)joEvents.get(0);
							if("leavesession".equals(singleEvent.get("type")))
							{
								stopEvent = false;
							}
							else
							{
								targetId[0] = (String)singleEvent.get("targetId");
							}
						}
						else
						{
							String event = request.getParameter("event");
							if("leavesession".equals(event))
								stopEvent = false;
							else
								targetId[0] = request.getParameter("targetid");
							
						}
						
						// Ask the longop page if it should be stopped
						if(targetId[0] != null)
						{
							AppInstance app = wcs.getCurrentApp();
							// Client ids are mapped back to original ids before the lookup. A
							// missing control leaves stopEvent true.
							ControlInstance controlInstance = wcs.getControlInstance(app.getOrigId(targetId[0]));
							if(controlInstance != null)
							{
								PageInstance page = controlInstance.getPage();
								if(page.get("_longopPage") != null)
									stopEvent = false;					// stop only if not a longop page
							}
						}
					}
					if(stopEvent)
					{
						// Wait 60 seconds for the long op to complete
						long waittime = System.currentTimeMillis() + 60000;		
						while(wcs.hasLongOpCompleted() == false)
						{
							// Time to give up
							if(System.currentTimeMillis() > waittime)
							{
								// For XHR, just return a 409 as they would know what to do with it
								if(xhrReq)
								{
									// Send 409 CONFLICT with the approriate message
									String m = wcs.getMessage("ui", "longopthreadrunning");
									// XHR clients get 409 with the localized message instead of a
									// redirect.
									response.sendError(HttpServletResponse.SC_CONFLICT, m);    // 409 - CONFLICT
									return;
								}
								// Try and issue a redirect
								try {
									// A page request is sent to the login error page with
									// longoprunning=1 and the UI session parameter, so that page
									// can tell the user.
									response.sendRedirect(
										WebClientRuntime.getMaximoRequestContextURL(request) +
										"/webclient/login/loginerror.jsp?" +
										"longoprunning=1&" +
										wcs.getUISessionUrlParameter());
									// Exit this method immediately
									return;
								}
								catch (IOException ex)
								{
									// Send 409 CONFLICT with the approriate message
									String m = wcs.getMessage("ui", "longopthreadrunning");
									response.sendError(HttpServletResponse.SC_CONFLICT, m);    // 409 - CONFLICT
									return;
								}
							}
							try
							{
								// Sleep for 100 ms and then check again
								Thread.sleep(100);
							} catch (InterruptedException ex) {}
						}
					}
				}
				
				// A page request after a long operation run from a popup page clears the long-op
				// state, so the next request is not held.
				if(!xhrReq)
				{
					PageInstance page = wcs.getCurrentPage();
					if((page != null) && (page.get("_longopPage") != null))
					{
						// The non-XHR request follows a long op that ran in a popup page
						wcs.longOpCleanup();
					}
				}
			}
			RequestEntry rlog = null;
			// The request entry is always finished in the finally block below, even when an
			// IOException or ServletException is logged.
			rlog = wcs.serviceability.requests.log(request, response);
			try
			{
				String encoding = request.getCharacterEncoding();
		
				if(request.getParameter("_tbldnld") != null)
				{					
					String uriForXLS = request.getRequestURI();
					//Get the page name
					int nameLength = uriForXLS.length();
					// Takes the last 8 characters of the URI as the file name. A URI shorter than
					// 8 characters throws StringIndexOutOfBoundsException.
					String pageName = uriForXLS.substring(nameLength-8);
					// Reset clears any headers set earlier so the spreadsheet content type and
					// disposition are the ones sent.
					response.reset();
					if (encoding == null)
						encoding = "UTF-8";
					response.setContentType("application/vnd.ms-excel; charset=" + encoding);
					response.setHeader("Pragma", "public");
					response.setHeader("Cache-Control", "max-age=0");
					//Thats the trick. This line makes the page to be downloaded 
					// and the excel to be displayed			
					String filename = pageName+".xls";
					response.setHeader("Content-Disposition", "filename="+ filename);							
					String tableDownloadJsp = "/webclient/common/tabledownload.jsp";
					RequestDispatcher rd = session.getServletContext().getRequestDispatcher(tableDownloadJsp);
					rd.include(request, response);
				}
				else
				{
					// setHeader replaces the value, so the final Cache-Control is no-store.
					response.setHeader("Cache-Control", "no-cache");//HTTP 1.1
					response.setHeader("Cache-Control", "no-store");//HTTP 1.1
					response.setDateHeader("Expires", 0);//Prevents caching at the proxy server
					response.setHeader("Pragma", "no-cache");
					
					// Set the responsetype here. We will set the response type only if this sessions requset type
					// is not HIGHASYNC or NORENDER
					WebClientSession.RequestType requestType = WebClientSession.getRequestType(request);
					String responsetype = request.getParameter(RESPONSETYPE_PARAMETER);
					// An explicit responsetype parameter wins. Otherwise pages get text/html and
					// XHR gets text/xml, except that HIGHASYNC and NORENDER requests get no
					// content type here.
					if(WebClientRuntime.isNull(responsetype))
					{
						// Non-XHR requests are treated as "text/html", XHR requests as "text/xml"
						if(!isXHRRequest(request))     //Any other request which is not "XMLHttpRequest" should be treated as a "text/html" request
							responsetype = "text/html";
						else
							if(requestType != WebClientSession.RequestType.HIGHASYNC && requestType != WebClientSession.RequestType.NORENDER)
								responsetype = "text/xml";
					}
					if(!WebClientRuntime.isNull(responsetype))
					{
						// If you get NULL for the encoding (so there was no parameter passed on the
						// original request -- then just set the responsetype).
						if((encoding != null) && (encoding.length() != 0) && !encoding.equalsIgnoreCase("null"))
						{
							// If there is encoding data for the response, then set the content type on the response
							session.setAttribute("_encoding", encoding);
						    response.setContentType(responsetype + ";charset=" + encoding);
						}
						else
							response.setContentType(responsetype);
					}
					AsyncRequestManager asyncReqManager = null;
					if ("true".equals(request.getParameter("designmode")))
						asyncReqManager = wcs.getDesignerAsyncRequestManager();
					else
						asyncReqManager = wcs.getAsyncRequestManager();
					
					// Design-mode requests use a separate async manager.
					asyncReqManager.manageRequest(request, response);
					wcs.stamp();
					long endtime = System.currentTimeMillis();
					// Total time for this request, from method entry up to the end of async
					// handling.
					wcs.setPerformanceDataHASH("09_REQUEST_DONE", (endtime - starttime));
				}
			}
			catch (IOException ex)
			{
				wcs.serviceability.logger.log(Level.ERROR,
											  Category.ROOT,
											  "Exception processed request: " + ex.getMessage(),
											  LoggingUtils.dumpRequest(request));
				
			}
			catch (ServletException ex)
			{
				wcs.serviceability.logger.log(Level.ERROR,
											  Category.ROOT,
											  "Exception processed request: " + ex.getMessage(),
											  LoggingUtils.dumpRequest(request));					
			}
			finally
			{
				if (rlog != null)
					rlog.finish();
			}
		}
		catch (IOException ex)
		{
			// If anything else goes terribly wrong
			System.err.println("Exception processed request: " + ex.getMessage());
			System.err.println("WebClientSession is " + wcs);
			System.err.println(LoggingUtils.dumpRequest(request));
			ex.printStackTrace();
		}
		finally {
			// Runs on every exit path, including the early returns, so the UI context is cleared
			// for each request.
			UIContext.destroyCurrentContext();
		}
	}

	private void setLocale(MXSession s, HttpServletRequest request)
    {
        Object[] settings = WebClientRuntime.getLocaleFromRequest(request);
        if(settings[0] instanceof String)
        {
            s.setLangCode((String)settings[0]);
        }
        if(settings[1] instanceof Locale)
        {
            s.setLocale((Locale)settings[1]);
        }
    }

    public WebClientSession checkSession(HttpServletRequest request, HttpServletResponse response) throws IOException 
    {
    	// Discarded sessions are cleaned up before availability is checked, so their slots count
    	// as free.
    	WebClientSessionFactory.getWebClientSessionFactory().cleanupDiscardedSessions();

    	// Make this decision early - it may be used more than once
		boolean hiddenFrame = isXHRRequest(request);
    	
        HttpSession session = request.getSession();
		WebClientSession wcs = null;
		String gotoPage = null;
		String queryString = null;
		String url = null;
		// see if we have a WebClientSessionManager in the session -
		// if we do then a WebClientSession (or three) will be available
		WebClientSessionManager wcsm = (WebClientSessionManager)session.getAttribute("_WCSM_");
		boolean wcsTimeout = false;
		boolean userSessionsMaxed = false;
		// This is the global check. Below it is narrowed to this user's own limit, and
		// userSessionsMaxed is set only when the user's limit is the cause.
		boolean wcsAvailable = WebClientSessionFactory.getWebClientSessionFactory().hasAvailableSessions();
		if (wcsm != null)
		{
			// check for valid webclientsession first
			try
			{
				wcs = wcsm.getWebClientSession(request);
				if(wcs != null)
				{
					if(wcs.isValid())
					{
						wcs.stamp();
						wcs.useLeftContextInterval(false);
					}
					else
					{
						wcsTimeout = true;
						wcs = null;
					}
				}
			}
			catch (MXException ex)
			{
				// Any failure to obtain the session is treated as a timeout.
				wcsTimeout = true;
			}
			if(wcsAvailable)
			{
				//check if this user has maxed out his/her web client sessions
				wcsAvailable = wcsm.hasAvailableSessions();
				userSessionsMaxed = !wcsAvailable;
			}
		}
		
		boolean formAuth = (session.getAttribute("formAuth") != null) && WebAppEnv.useAppServerSecurity();
		boolean madeConnection = false;
		if(wcsm != null)
		{
			// Unless form authentication applies, a session invalidated from outside drops its
			// MXSession so it cannot be restored below.
			if (wcsm.getSessionInvalidated() && !formAuth)
			{
				// Session has been destroyed by an external entity and
				// we don't want the following lines below to restore
				// the session, if formAuth is true and we have got a 
				// session, let's restore the session.
				if (WebAppEnv.useAppServerSecurity())
				{
					session.removeAttribute("MXSession");
				}
			}
		}

		MXSession s = WebClientRuntime.getMXSession(session);
		// A null MXSession means no user can log in at all, so the response is a 503 and nothing
		// else.
		if (s == null)
		{
			MXLogger m_uiSessionLogger = MXLoggerFactory.getLogger("maximo.webclient.uisession");
			if (m_uiSessionLogger.isFatalEnabled())
			m_uiSessionLogger.fatal("Unable to create MXSessions so users cannot login into maximo");
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE /* 503 */);
			return null;
		}

		// The request parameter and the request attribute each switch design mode on. Design mode
		// bypasses the availability check.
		boolean designMode = Boolean.valueOf(request.getParameter("designmode")) ||
							 Boolean.valueOf((String)request.getAttribute("designmode"));
		
		// Determine what page we will go to if the wcs is not available
		// for whatever reason. Usually, of course, we want to go to the login page.
		// Determine if the session timed out for checking below.
		// If it's not availble and there is no timeout we should figure out why and
		// send back the appropriate error page
		if (wcsTimeout)
		{
			// Session timed out
			gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
			queryString = "timeout=true";
		}
		else
		if (wcsAvailable || designMode)
		{
			// There is a WebClientSession available - check if the user is already logged-in
			if (s.isConnected())
			{
				// Yes, if no WebClientSession for this request then
				// we will create a new one and let him in
				// otherwise continue at page as before
				if (wcs == null)
				{
					// See if a frame is polling in the background. If so, we're
					// already logged out with a timedout system and that's why
					// we lost the webclientsession 
					if (hiddenFrame)
					{	
						gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
						queryString = "timeout=true";
						session.setAttribute("signoutfrom",WebClientRuntime.getMaximoRequestURL(request));
					}
					else
					{
						wcs = WebClientSessionFactory.getWebClientSessionFactory().createSession(request, response);
					}
				}
				else
				{
					boolean loggedout = false;
					String msg = null;
					try
					{
						// A failing profile lookup is treated as a logout, and its message is
						// shown in place of LoggedOutByAdmin.
						loggedout = s.getProfile().getLogout();
					}
					catch (MXException e)
					{
						loggedout = true;
						msg = e.getMessage();
						e.printStackTrace();
					}
					if (loggedout)
					{
						if (msg == null)
							msg = wcs.getMessage("signature", "LoggedOutByAdmin");
						String logoutPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage", request.getContextPath() + "/index.html");
						gotoPage = logoutPage;
						queryString = wcs.getUISessionUrlParameter() + wcs.getCSRFTokenParameter();
						session.setAttribute("signoutmessage", msg);
						session.setAttribute("signoutfrom",WebClientRuntime.getMaximoRequestURL(request));
					}
				}
			}
			else
			{
				// If not logged-in we will destroy any existing WebClientSession and make them
				// log in again.
				//
				// Determine Locale and other values
				setLocale(s, request);
				s.setClientHost(request.getRemoteHost());
				s.setClientAddr(request.getRemoteAddr());
				
				// Look for a WebClientSession for this request.  If there is one, then dispose of it.
				if (wcs != null)
				{
					// A stale UI session is disposed when the MXSession is no longer connected.
					wcs.cleanup();
					wcs = null;
				}
				// Now, do some error checking and redirection
				if (WebAppEnv.useAppServerSecurity())
				{
					boolean fromWelcome = request.getParameter("welcome") != null;
					// time to redirect to the logout page
					if (hiddenFrame)
					{
						//we were timed out but the user clicked before the logout occurred. It happens...
						if (formAuth)
						{
							// better redirect to timeoutwait jsp
							MXException t = new MXApplicationException("jspmessages", "session_timeout");
							session.setAttribute("formauthtowarning", t);
							RequestDispatcher rd = session.getServletContext().
													getRequestDispatcher("/webclient/login/timeoutwait.jsp");
							try
							{
								rd.include(request, response);
								return null;
							}
							catch(Exception e)
							{
								url = WebClientRuntime.getMaximoRequestURL(request);
							}
						}
						else
						{
							gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
							// Set attribute
							try {
								session.setAttribute("signoutmessage", s.getMessage(
										"jspmessages", "session_timeout"));
							} catch (MXException e) {
							}
							session.setAttribute("signoutfrom",WebClientRuntime.getMaximoRequestURL(request));
							session.setAttribute("sessiontimeout", "true");

						}
					}
					else
					{
						// let the user in!
						try
						{
							s.connect();
							// The session may be replaced here, so later attribute writes must use
							// the returned session and not the one read at entry.
							session = secureSession(session,request);
							madeConnection = true;
							wcs = WebClientSessionFactory.getWebClientSessionFactory().createSession(request, response);
							if (wcs != null)
							{
								MXException w = (MXException)session.getAttribute("formauthtowarning");
								if (w != null)
								{
									wcs.addWarning(w);
									session.removeAttribute("formauthtowarning");
								}
							}
						}
						catch(MXException ex)
						{
							// can't log in?
							// will be destroyed below anyway
							if(fromWelcome)
							{
								url = WebClientRuntime.getMaximoRequestURL(request);
							}
							else
							{
								gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
								session.setAttribute("signoutmessage", ex.getMessage());
								session.setAttribute("signoutfrom",WebClientRuntime.getMaximoRequestURL(request));
							}
						}
					}
				}
				else
				{
					// perform some jsp secure validation here
					String login = request.getParameter("login");
					if(login != null)
					{
						// We're trying to log in!
						boolean perfomLogin = true;
						if(login.equals("jsp"))
						{
							String loginStamp = request.getParameter("loginstamp");
							String stamp = (String)session.getAttribute("allowlogin");
							// A jsp login must echo the allowlogin stamp held in the session. On a
							// mismatch no connection is attempted.
							if(stamp == null || loginStamp == null || !stamp.equals(loginStamp))
							{
								perfomLogin = false;
								try
								{
									session.setAttribute("signoutmessage", s.getMessage("jspmessages", "redirectlogin"));
								}
								catch (MXException e)
								{
								}
							}
						}

						// if script id is ok
						if(perfomLogin)
						{
							try
							{
								// The stamp is removed before connecting, so each stamp allows
								// only one login attempt.
								session.removeAttribute("allowlogin");
								// For self registered user, use special logon
								if(login.equals("selfreg"))
								{
									s.connectAsRegUser();
									madeConnection = true;
									wcs = WebClientSessionFactory.getWebClientSessionFactory().createSession(request, response);
								}
								else
								{
									// Connect
									
									String username = WebClientRuntime.decodeSafevalue(request.getParameter("username"));
									String password = WebClientRuntime.decodeSafevalue(request.getParameter("password"));
									
									// A blank username or password fails before any connection
									// attempt and is stored as loginexception.
									if(WebClientRuntime.isNull(username) || WebClientRuntime.isNull(password))
									{
										throw new MXApplicationException("jspmessages","blanklogin");
									}
									s.setUserName(username);
									s.setPassword(password);
									s.connect();
									// Now we're connected
									if (s.isConnected())
									{
										// Same session replacement as on the app-server path;
										// signoutmessage and the other attributes below land in
										// the new session.
										session = secureSession(session,request);
										madeConnection = true;
										wcs = WebClientSessionFactory.getWebClientSessionFactory().createSession(request, response);
										if(wcs != null)
										{
											SignatureServiceRemote ssr = (SignatureServiceRemote)s.lookup("SIGNATURE");
											// Check if the users password has expired. We need to change the starting application
											if(ssr.hasPasswordExpired(username, s.getUserInfo()))
											{
												Set<String> appList = s.getProfile().getApps();
												String startapp = WebClientRuntime.getWebClientProperty("webclient.changepwdapp","changepswd");
												// The app list holds upper-case names, so the
												// configured app is upper-cased before the check.
												if (!appList.contains(startapp.toUpperCase()))
												{
													// No user access to the startapp
													gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage", "none");
													session.setAttribute("signoutmessage", s.getMessage("jspmessages", "passwdExpiredSysAdm"));
													session.setAttribute("signoutfrom",WebClientRuntime.getMaximoRequestURL(request));
												}
												// When the password has expired and the user has access,
												// the redirect loads the change-password app as the start app.
												else
												{
													url = WebClientRuntime.getMaximoRequestURL(request) + "?event=loadapp&value=" + startapp + "&" + wcs.getUISessionUrlParameter();
												}
											}
											else if (ssr.showPasswordWarning(username, s.getUserInfo()))
											{
												Object[] p = {ssr.passwordWillExpire(username, s.getUserInfo()) +""};
												wcs.addWarning(new MXApplicationWarningException("jspmessages", "passwdWillExpire", p));
											}
										}
									}
								}
							}
							catch(RemoteException re)
							{
								session.setAttribute("loginexception", new MXSystemException("system", "remoteexception", re));
							}
							catch(MXException ex)
							{
								session.setAttribute("loginexception", ex);
							}
						}
					}
					if (!s.isConnected() && !hiddenFrame)
					{
						// Still not connected?
						// We'll redirect them back to the login page later on.
						// But clear the file name and anything else in the query so we don't confuse login page
						// The index.html page contains the login page and is the default entry point for the webclient
						gotoPage = WebClientRuntime.getWebClientProperty("webclient.loginpage", request.getContextPath() + "/index.html");
						// The query string is kept so the login page can return to the request,
						// except for self-registration.
						if(login == null || !login.equals("selfreg"))
						{
							queryString = request.getQueryString();
						}
					}
				}
			}
		}

		// Reaching here with no session and no chosen page means the session could not be created.
		// A connection made in this request is closed so it does not linger.
		if (wcs == null && gotoPage == null) {
			// If we don't have a gotoPage then a session timeout or maxsessions was not the
			// cause of the wcs==null
			// The mxsession is still alive and well, so we have to disconnect it or it might
			// stay around for 30 minutes.  Note a wcs can't stay if only an mxsession is around
			// and not a wcs.
			try {
				if (madeConnection && s.isConnected()) {
					s.disconnect();
				}
			} catch (MXException mxe) {
				mxe.printStackTrace();
			}
			// This is a timeout
			if (hiddenFrame)
			{
				gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
				queryString = "timeout=true";
			} else {
				// Under app-server security, the logout page is used when no UI session can be
				// kept; otherwise the login error page.
				if (WebAppEnv.useAppServerSecurity() && (madeConnection || wcsm == null || !wcsm.hasSessions())) {
					// we were applications security and don't have a session
					gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
				}
				else
				{
					gotoPage = WebClientRuntime.getWebClientProperty("webclient.loginerrorpage");
				}
				
				queryString = "unavailable=true";
			}
		}
			// The session is timed out. Time to go to a page and do something useful
		if (gotoPage != null || url != null)
		{
			String langcode = null;
			Locale locale = null;
			// The locale of a connected user is preferred; otherwise it comes from the request,
			// stored for the page that is shown next.
			if(s.getUserInfo() != null)
			{
				langcode = s.getUserInfo().getLangCode();
				locale = s.getUserInfo().getLocale();
			}
			else
			{
				Object[] settings = WebClientRuntime.getLocaleFromRequest(request);
				if(settings[0] instanceof String)
				{
					langcode = (String)settings[0];
				}
				if(settings[1] instanceof Locale)
				{
					locale = (Locale)settings[1];
				}	
			}
				if(langcode != null)
				{
					session.setAttribute("langcode", langcode);
				}
				if(locale != null)
				{
					session.setAttribute("_locale_", locale);
				}
				
				if(url == null)
				{
					// gotoPage is resolved against the request URL, so both relative and absolute
					// configured pages work.
					url = new URL(new URL(WebClientRuntime.getMaximoRequestURL(request)),gotoPage).toString()
					+ (queryString == null ? "" : "?" + queryString);
				}
				//check if we were sent here due to ucan't connect.
				if(!wcsAvailable && wcs == null && !wcsTimeout && WebClientRuntime.send503Error(response, s,userSessionsMaxed))
				{
					//would return 503
					return null;
				}
					
				// XHR callers cannot follow an HTTP redirect, so the target URL is sent inside an
				// XML envelope for the client to act on.
				if ( hiddenFrame )
				{
					response.setContentType("text/xml");
					response.getWriter().println("<?xml version=\"1.0\" ?>");
					response.getWriter().println("<server_response>");
					response.getWriter().println("<redirect><![CDATA[" + url + "]]></redirect>");
					response.getWriter().println("</server_response>");
				}
				else {	
						response.sendRedirect(url);
					}
			return null;
		}
		return wcs;
    }

	/**
	 * Determine if the incoming request is an XML HTTP request
	 * @param request
	 * @return
	 */
	public static boolean isXHRRequest ( HttpServletRequest request )
	{
		// Any request carrying the events parameter, even an empty one, counts as XHR.
		return (request.getParameter(XHR_REQUEST) != null);
	}
	
	/**
	 * secureSession checks to see if the current session is running inside a WebLogic Environment.
	 * If so, it returns the current HttpSession object. Otherwise, the old session is invalidated and
	 * a new HttpSession is created that carries over all attributes of the old one.
	 * @param oldSession
	 * @param request
	 * @return HttpSession
	 */
	private HttpSession secureSession(HttpSession oldSession, HttpServletRequest request)
	{
		HttpSession newSession;
		
		// If this is WebLogic then no need to copy the session...
		if (isRunningInWebLogic() == true) {
			// When the WebLogic security class loads, the existing session is returned unchanged
			// and nothing is copied.
			return oldSession;
		}
		
		Map<String, Object> hsValArray = new HashMap<String, Object>();
		String attrName;
		
		//first, copy all data stored in the current session
		Enumeration<String> attr = oldSession.getAttributeNames();
		while (attr.hasMoreElements())
		{
			attrName = attr.nextElement();
			hsValArray.put(attrName, oldSession.getAttribute(attrName));	
		}
		
		//invalidate and clear the current session so it doesn't pass along the remnants
		oldSession.removeAttribute("MXSession");
	    // Copy before invalidate: once invalidated, the old session's attributes can no longer be
	    // read. MXSession is removed first so invalidation does not act on the connection that is
	    // carried into the new session.
	    oldSession.invalidate();
	        
	    //now, get a new session and initialize it... and set all attributes from the oldSession to the new one
	    newSession = request.getSession(true);
	    
	    for(String hsKey : hsValArray.keySet())
	    {
	    	newSession.setAttribute(hsKey, hsValArray.get(hsKey)); 
	    }	         
		
	return newSession;
	}
	
	/**
	 * isRunningInWebLogic is a helper method to secureSession.
	 * returns true if inside WebLogic
	*/
	private boolean isRunningInWebLogic()
	{
		// Check whether a WebLogic security class can be loaded by our classloader.
		boolean inWebLogic = false;
		ClassLoader currentClassLoader = this.getClass().getClassLoader();
		
        try {
            // Passing true initializes the class, so a class that is present but fails to
            // initialize throws an Error that this method does not catch.
            Class.forName(WEBLOGIC_CLASS, true, currentClassLoader);
            inWebLogic = true;
        } catch (ClassNotFoundException e) {
            inWebLogic = false;
        }
        MXLogger m_uiSessionLogger = MXLoggerFactory.getLogger("maximo.webclient.uisession");
        if (m_uiSessionLogger.isDebugEnabled()) {
        	m_uiSessionLogger.debug("*** isRunningInWebLogic? " + inWebLogic);
        }
        return inWebLogic;
	} 
	
}
