// Stand-in for the host's host framework (WebClientSessionManager): written from the callers in the program.
// The UI sessions by their id (uisessionid, a request's parameter): those the start opens, kept while they are in use.
package psdi.webclient.system.session;

public class WebClientSessionManager
{
    private static final WebClientSessionManager manager = new WebClientSessionManager();
    private final java.util.Map<String, java.lang.ref.WeakReference<WebClientSession>> sessions = new java.util.concurrent.ConcurrentHashMap<>();

    public void addWebClientSession(java.lang.String id, psdi.webclient.system.session.WebClientSession session)
    {
        sessions.values().removeIf(r -> r.get() == null);
        sessions.put(id, new java.lang.ref.WeakReference<>(session));
    }

    public boolean getSessionInvalidated() throws java.rmi.RemoteException
    {
        return false;
    }

    public java.lang.String getUISessionID(javax.servlet.http.HttpServletRequest request)
    {
        return request.getParameter("uisessionid");
    }

    public psdi.webclient.system.session.WebClientSession getWebClientSession(java.lang.String id)
    {
        java.lang.ref.WeakReference<WebClientSession> r = id == null ? null : sessions.get(id);
        return r == null ? null : r.get();
    }

    /** the UI session the request names */
    public psdi.webclient.system.session.WebClientSession getWebClientSession(javax.servlet.http.HttpServletRequest request) throws psdi.util.MXException
    {
        return getWebClientSession(getUISessionID(request));
    }

    /** the UI sessions open (one kept under two ids, the start's by its login too, counts once) */
    public java.lang.String getWebClientSessionCount()
    {
        sessions.values().removeIf(r -> r.get() == null);
        return String.valueOf(sessions.values().stream().map(java.lang.ref.WeakReference::get).filter(java.util.Objects::nonNull).distinct().count());
    }

    public static psdi.webclient.system.session.WebClientSessionManager getWebClientSessionManager(javax.servlet.http.HttpSession session)
    {
        return manager;
    }

    /** whether one more UI session may open (a chat's window): the sessions open are fewer than the server's limit, the property
     *  mxe.webclient.maxuisessions (none, or below 1: no limit), as WebClientSessionFactory reads it; the stand-in's one manager holds them all */
    public boolean hasAvailableSessions()
    {
        String max = psdi.server.MXServer.server().getProperty("mxe.webclient.maxuisessions");
        return max == null || Integer.parseInt(max.trim()) < 1 || Long.parseLong(getWebClientSessionCount()) < Integer.parseInt(max.trim());
    }

    public boolean hasSessions() throws java.rmi.RemoteException
    {
        return false;
    }
}
