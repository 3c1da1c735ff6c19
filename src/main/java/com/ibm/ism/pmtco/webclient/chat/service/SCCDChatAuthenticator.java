/*
 * Decides whether a CometD handshake may proceed. A handshake passes when Oort marks it as coming
 * from a cluster peer, or when the HTTP request behind the current transport has a session for
 * which a web client session manager can be obtained. Any missing request, session or manager
 * refuses it, and so does any exception. Session removal events are accepted but do nothing.
 */
package com.ibm.ism.pmtco.webclient.chat.service;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.oort.Oort;
import org.cometd.server.DefaultSecurityPolicy;
import org.cometd.server.transport.HttpTransport;

import psdi.webclient.system.session.WebClientSessionManager;

public class SCCDChatAuthenticator extends DefaultSecurityPolicy implements ServerSession.RemoveListener
{
	private static final Class CLASS = SCCDChatAuthenticator.class;

    final private Oort oort;

    public SCCDChatAuthenticator(Oort oort)
    {
        this.oort = oort;
    }

    @Override
    public boolean canHandshake(BayeuxServer server, ServerSession session, ServerMessage message)
    {
        final String METHOD = "canHandshake";
        
        // Peer handshakes carry no browser session, so they are let through before any of the HTTP
        // checks below.
        if (oort.isOortHandshake(message))
        {
        	LiveChatLogHelper.debugEntry(CLASS, METHOD, "Comet Authenticated");
            return true;
        }

		try {
            // A null transport raises a NullPointerException here and the caught case refuses
            // quietly; a non-HTTP transport fails the cast and is logged by the general catch.
            HttpServletRequest httpReq = ((HttpTransport) server.getCurrentTransport()).getCurrentRequest();
			
			if(httpReq == null)
				return false;
			
			HttpSession httpSession = httpReq.getSession();
			
			if(httpSession == null)
				return false;
			
			WebClientSessionManager wcsm = WebClientSessionManager.getWebClientSessionManager(httpSession);
			
			if(wcsm == null)
				return false;
		} 
		catch (NullPointerException npe)
		{
			// Refused without logging, unlike other exceptions.
			return false;
		}
		catch (Exception e) {
			LiveChatLogHelper.logException(CLASS, METHOD, e);
			e.printStackTrace();
			
			return false;
		}
		
		LiveChatLogHelper.debugEntry(CLASS, METHOD, "SCCD User Authenticated");
		
        return true;
    }

    /**
     * No per-session state is kept in this class, so there is nothing to clean up when a session
     * goes away.
     */
    public void removed(ServerSession session, boolean timeout)
    {
    }
}
