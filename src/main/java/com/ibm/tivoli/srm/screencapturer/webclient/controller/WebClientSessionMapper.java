package com.ibm.tivoli.srm.screencapturer.webclient.controller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * A singleton class to store MAXIMO's web client sessions for other classes in this package.
 */
public class WebClientSessionMapper {
    
    private static WebClientSessionMapper singleton= new WebClientSessionMapper();
    
    /* map for mapping ui sessionid to web client session on MAXIMO server */
    private Map<String, WebClientSession> sessions;
    
    /* private constructor */
    private WebClientSessionMapper() {
        
        sessions = new ConcurrentHashMap<String, WebClientSession>();
        
        Thread t = new Thread(new SessionAliveVerifier());
        t.start();
    }
    
    /**
     * Get the web session
     * @param uisessionid
     * @return WebClientSession
     */
    static synchronized WebClientSession getSession(String uisessionid) {       
                
        WebClientSession webClientSession = singleton.sessions.get(uisessionid);
        boolean remove = webClientSession != null && (!webClientSession.isConnected() || !webClientSession.isValid());
        if (remove) {
            singleton.sessions.remove(uisessionid);
        }
        return singleton.sessions.get(uisessionid);
    }

    /**
    * add UI session
    * @param uisessionid
    * @param request HTTP servlet request holding the web client session
    */
    public static synchronized void addSession(String uisessionid, HttpServletRequest request) {        

        WebClientSession webClientSession = WebClientRuntime.getWebClientRuntime().getWebClientSession(request);
        
        singleton.sessions.put(uisessionid, webClientSession);
    }
    
    /**
     * Clean the sessions, delete expired sessions
     */
    static synchronized void clean() {
        
        for (String uisessionid : singleton.sessions.keySet()) {
            
            WebClientSession webClientSession = singleton.sessions.get(uisessionid);
            
            boolean remove = !webClientSession.isConnected() || !webClientSession.isValid();
            if (remove) {
                singleton.sessions.remove(uisessionid);
            } 
        }
    }

}
