// Stand-in for the host's host framework (WebClientSessionManager): written from the callers in the part folders.
package psdi.webclient.system.session;

public class WebClientSessionManager
{

    public void addWebClientSession(java.lang.String p0, psdi.webclient.system.session.WebClientSession p1)
    {
    }

    public boolean getSessionInvalidated() throws java.rmi.RemoteException
    {
        return false;
    }

    public java.lang.String getUISessionID(javax.servlet.http.HttpServletRequest p0)
    {
        return null;
    }

    public psdi.webclient.system.session.WebClientSession getWebClientSession(java.lang.String p0)
    {
        return null;
    }

    public psdi.webclient.system.session.WebClientSession getWebClientSession(javax.servlet.http.HttpServletRequest p0) throws psdi.util.MXException
    {
        return null;
    }

    public java.lang.String getWebClientSessionCount()
    {
        return null;
    }

    public static psdi.webclient.system.session.WebClientSessionManager getWebClientSessionManager(javax.servlet.http.HttpSession p0)
    {
        return null;
    }

    public boolean hasAvailableSessions()
    {
        return false;
    }

    public boolean hasSessions() throws java.rmi.RemoteException
    {
        return false;
    }
}
