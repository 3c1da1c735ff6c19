/*
 * Keeps the server-wide map of UI sessions, keyed by generated numeric string ids, and enforces an
 * optional configured session limit. createSession prunes invalid sessions, checks the global and
 * per-HTTP-session limits, then builds and registers the session, links it to the HTTP session's
 * manager and reports the new count to the presentation cache. Sessions dropped by removeSession,
 * pruning or invalid lookups are queued on a separate close list that cleanupDiscardedSessions
 * drains later. Every method that changes the session map synchronizes on the single factory
 * instance.
 */
package psdi.webclient.system.session;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.app.appsetup.AppSetupServiceRemote;
import psdi.app.appsetup.PresentationCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.util.logging.annotations.TracePrimary;
import psdi.webclient.system.runtime.WebClientRuntime;

public class WebClientSessionFactory
{
	/**
	 * Created lazily by the static synchronized getter, so concurrent first calls still yield one
	 * instance.
	 */
	private static WebClientSessionFactory wcsf = null;

	/**
	 * Maps each id from getNewId to its session; entries leave through removal, pruning of invalid
	 * sessions or killSessions.
	 */
	private HashMap<String, WebClientSession> sessionList = null;
	
	/**
	 * Last id handed out, so the first session gets "1".
	 */
	private long nextID = 0;
	/**
	 * A value of zero or less means unlimited; it is re-read on every hasAvailableSessions call.
	 */
	private int maxSessions = 0;
	
	private MXLogger uiSessionLogger = null;
	
	PresentationCache presentationCache = null;
	/**
	 * Guarded by its own monitor rather than the factory's, so it can be drained without taking
	 * the factory lock.
	 */
	private ArrayList<WebClientSession> closeWSCList = new ArrayList<WebClientSession>();
		
	public synchronized static WebClientSessionFactory getWebClientSessionFactory ( )
	{
		if( wcsf == null )
		{
			wcsf = new WebClientSessionFactory( );
		}
		
		return wcsf;
	}

	WebClientSessionFactory ( )
	{
		uiSessionLogger = MXLoggerFactory.getLogger("maximo.webclient.uisession");
		this.maxSessions = getMaxSessions();
		if (uiSessionLogger.isInfoEnabled())
			uiSessionLogger.info("Maximum UI sessions allowed: "+(maxSessions<1?"unlimited":""+maxSessions));
		sessionList = new HashMap<String, WebClientSession>();
	}
	
	private int getMaxSessions ()
	{
		int maxSessions = 0;
		try
		{
			String temp = MXServer.getMXServer().getProperty("mxe.webclient.maxuisessions");
			// If the property is absent, or not an integer (Integer.valueOf throws before the
			// assignment), the result stays 0, meaning unlimited; for example "abc" gives 0.
			if (temp != null)
				maxSessions = Integer.valueOf(temp);
		}
		catch (Exception e)
		{
			if (uiSessionLogger.isErrorEnabled())
				uiSessionLogger.error("Error obtaining mxe.webclient.maxuisessions",e);
		}
		
		return maxSessions;
	}

	private String getNewId ( )
	{
		// Only createSession calls this, and it holds the factory lock, so increments never
		// interleave.
		nextID++;
		return nextID + "";
	}

	@TracePrimary
	public synchronized boolean hasAvailableSessions ()
	{
		// Pruning first keeps invalid sessions from counting toward the limit.
		cleanSessions();
		//Check if counts have changed by MXServer
		int newMaxCount = getMaxSessions();
		if (newMaxCount != maxSessions)
		{
			if (uiSessionLogger.isInfoEnabled())
				uiSessionLogger.info("Maximum UI sessions allowed CHANGED to : "+(newMaxCount<1?"unlimited":""+newMaxCount)+" from "+maxSessions);
			maxSessions = newMaxCount;
		}
		
		//Check if session limit is exceeded
		if ((maxSessions > 0) && (sessionList.size() >= maxSessions))
		{
			if (uiSessionLogger.isWarnEnabled())
				uiSessionLogger.warn("WARNING: Unable to create new UI sessions because the number of exsiting UI sessions is at maximum capacity.");
			// For example, with a limit of 50 and 50 live sessions, 50 >= 50 so no new session is
			// allowed.
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Unlike removeWebClientSession, this queues the removed session for cleanup; the other
	 * returns it and leaves cleanup to the caller.
	 */
	synchronized boolean removeSession ( String sessionId )
	{
		WebClientSession wcs = null;
		
		if( sessionId != null )
		{
			wcs = sessionList.remove( sessionId );
			if (wcs != null)
			{
				if (uiSessionLogger.isDebugEnabled())
					uiSessionLogger.debug("UI session " + sessionId + " removed from factory list.");
				addWCSToCloseList(wcs);
				updateCountInCache();
			}
		}

		return (wcs != null);
	}

	synchronized WebClientSession removeWebClientSession ( String sessionId )
	{
		WebClientSession wcs = null;
		
		if( sessionId != null )
		{
			wcs = sessionList.remove( sessionId );
			if (wcs != null)
			{
				if (uiSessionLogger.isDebugEnabled())
					uiSessionLogger.debug("UI session " + sessionId + " removed from factory list.");
				updateCountInCache();
			}
		}

		return wcs;
	}
	
	public synchronized WebClientSession createSession ( HttpServletRequest request, HttpServletResponse response )
	{	
		// Boolean.valueOf gives false for null, so design mode needs "true" in either the
		// parameter or the attribute.
		boolean designMode = Boolean.valueOf(request.getParameter( "designmode" )) || Boolean.valueOf((String)request.getAttribute( "designmode" )); 
		boolean availableSessions = hasAvailableSessions();
		HttpSession session = request.getSession( );
		WebClientSessionManager wcsm = null;
		
		//In most cases we need to check if other sessions are available first and return null if not.
		if (!designMode && !availableSessions)
		{
			return null;
		}
		
		wcsm = WebClientSessionManager.getWebClientSessionManager( session );
		if (wcsm != null)		
		{
			// Design mode may exceed the per-HTTP-session limit only while the UI session id in
			// the request still resolves to a live session.
			if (!wcsm.hasAvailableSessions())
			{
				if (!designMode)
				{
					//Note: we cleaned sessions already so there should be no phantom sessions to consider.
					return null;
				}
				else //designMode
				{
					//May need to check if current session is valid still
					if (wcsm.getWebClientSession(wcsm.getUISessionID(request)) == null)
						return null;
				}
			}
		}

		String id = getNewId();

		// The session is registered and counted before it is linked to the manager.
		WebClientSession wcs = new WebClientSession(session, id);
		wcs.setRequest( request );
		wcs.setResponse( response );
		sessionList.put( id, wcs );
		updateCountInCache();
		
		if( wcsm == null )
		{
			wcsm = new WebClientSessionManager( );
			// The first UI session in an HTTP session creates the manager and stores it under the
			// "_WCSM_" attribute.
			session.setAttribute( "_WCSM_", wcsm );
		}
		
		// pass WebClientSessionManager the details to ensure they are linked correctly
		wcsm.addWebClientSession( id, wcs );
		wcs.setTipPortalMode( request.getParameter("tipportalmode") != null );
		wcs.setPortalMode( request.getParameter("portalmode") != null );

		// The attribute name is "webclientsession" plus the UI session id, prefixed with "design_"
		// for design-mode sessions.
		session.setAttribute( (wcs.getDesignmode() ? "design_" : "" ) + "webclientsession" + wcs.getUISessionID( ), wcs );

		UserInfo ui = wcs.getUserInfo();
		// Either the server-wide property or the user's screen reader setting turns accessibility
		// mode on.
		boolean accessibilityMode = WebClientRuntime.getWebClientProperty("webclient.accessibilitymode", "false").equalsIgnoreCase("true") ||
                                    (ui != null && ui.getScreenReader());
		wcs.setAccessibilityMode(accessibilityMode);
		
		if (uiSessionLogger.isDebugEnabled())
		{
			MXSession mxSession = wcs.getMXSession();
			UserInfo userInfo = mxSession.getUserInfo();
			String userName = null;
			if (userInfo != null)
				userName = userInfo.getUserName();
			
			uiSessionLogger.debug("UI session " + id + " created with uisessionid: " + wcs.getUISessionID()+(userName==null?"":" by user "+userName));
		}
		
		if (uiSessionLogger.isInfoEnabled())
			uiSessionLogger.info("Total UI sessions for server " +request.getServerName()+":"+request.getServerPort()+ " are: "+sessionList.size());
		
		if (uiSessionLogger.isWarnEnabled() && designMode && !availableSessions)
			uiSessionLogger.warn("WARNING: Sever "+request.getServerName()+":"+request.getServerPort()+" exceeding the number of allowed WebClientSessions due to use of the Application Designer");
        String userAgentHeader=request.getHeader("User-Agent");
        // Upper-casing makes the substring checks case-insensitive; a missing header becomes an
        // empty string, which matches none of them.
        String USERAGENT=userAgentHeader==null?"":userAgentHeader.toUpperCase();
        if (USERAGENT.indexOf("MOBILE")!=-1 || USERAGENT.indexOf("IPHONE")!=-1 || USERAGENT.indexOf("IPOD")!=-1 || 
        		USERAGENT.indexOf("PLAYBOOK")!=-1 || USERAGENT.indexOf("ANDROID")!=-1)
        {
            wcs.setMobile(true);
        }

		return wcs;
	}
	
    /**
     * Reads the map size without the factory lock.
     */
    public int sessionCount()
    {
        return sessionList.size();
    }

	private synchronized boolean cleanSessions ( )
	{
		//Note: This method is only called internally, so it checks whether the list is empty.
		boolean removed = false;
		
		if (!sessionList.isEmpty())
		{
			// Keys are collected first and removed in a second pass, so the map is not changed
			// while its entry iterator is open.
			ArrayList<String> removelist = new ArrayList<String>();
		
			Iterator<Map.Entry<String, WebClientSession>> i = sessionList.entrySet().iterator();
			while(i.hasNext()) 
			{
				Map.Entry<String, WebClientSession> next = i.next();
				WebClientSession wcs = next.getValue();
				if( wcs == null || !wcs.isValid( ) )
				{
					removelist.add(next.getKey());
				}
			}
		
			if (!removelist.isEmpty())
			{
				Iterator<String> it = removelist.iterator();
				while (it.hasNext())
				{
					String id = it.next();
					WebClientSession wcs = sessionList.remove( id );
					if (wcs != null)
					{
						if (uiSessionLogger.isDebugEnabled())
							uiSessionLogger.debug("UI session " + id + " was invalid so removed from factory list.");

						addWCSToCloseList(wcs);
						removed = true;
						updateCountInCache();
					}
				}
			}
		}

		return removed;
	}
	
	synchronized WebClientSession getWebClientSession ( String sessionId )
	{
		WebClientSession wcs = null;
		
		if( sessionId != null )
		{
			wcs = sessionList.get( sessionId );
			// An invalid session found on lookup is removed and queued for cleanup, and the caller
			// gets null; the nested synchronized call re-enters the lock the thread already holds.
			if( wcs != null && !wcs.isValid( ) )
			{
				removeWebClientSession(sessionId);
				addWCSToCloseList(wcs);
				wcs = null;
			}
		}
		
		return wcs;
	}
	
	public synchronized void killSessions ( )
	{
		Iterator<WebClientSession> i = sessionList.values( ).iterator( );
		
		while( i.hasNext( ) )
		{
			WebClientSession wcs = i.next( );
			// Sessions are closed here directly instead of being queued on the close list.
			wcs.close( );
		}
		
		sessionList.clear( );
		updateCountInCache();
	}
	
	private void updateCountInCache()
	{
		try
		{
			if ( presentationCache == null)
			{
				// The APPSETUP lookup runs only until a cache is obtained; if it yields null, the
				// next call tries again.
				AppSetupServiceRemote ar = (AppSetupServiceRemote) MXServer.getMXServer().lookup("APPSETUP"); 
				if (ar != null)
					presentationCache = ar.getPresentationCache();
			}
			
			if (presentationCache != null)
				presentationCache.setUISessionCount(sessionCount());
		}
		catch (RemoteException e)
		{
			// Remote and application failures are only printed, so a failed count update never
			// aborts the session change that triggered it.
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
	}

	private void addWCSToCloseList (WebClientSession wcs)
	{
		synchronized(closeWSCList)
		{
			closeWSCList.add(wcs);
		}
	}

	public void cleanupDiscardedSessions ()
	{
		if (closeWSCList == null || closeWSCList.isEmpty())
			return;

		ArrayList<WebClientSession> cleanupList = null;
		synchronized(closeWSCList)
		{
			// Copying and clearing under the list lock lets cleanup run outside it; sessions
			// queued during cleanup wait for the next call.
			cleanupList = new ArrayList<WebClientSession>(closeWSCList);
			closeWSCList.clear();
		}
		
		for (WebClientSession wcs : cleanupList)
		{
			wcs.cleanup();
		}

	}
}
