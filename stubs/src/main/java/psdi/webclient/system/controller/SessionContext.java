// Stand-in for the host framework's SessionContext: the session a bean works in (the stand-in's start
// opens its sessions as SessionContexts, so a bean's session and its context are one).
package psdi.webclient.system.controller;

import psdi.security.UserInfo;
import psdi.webclient.system.session.WebClientSession;

public class SessionContext extends WebClientSession
{
    private final WebClientSession session;

    /** a screen's session of the user: the user's own copy, interactive, as a screen's user is */
    public SessionContext(UserInfo user)
    {
        super(screenUser(user));
        session = this;
    }

    private static UserInfo screenUser(UserInfo user)
    {
        try
        {
            UserInfo copy = (UserInfo) user.clone();
            copy.setInteractive(true);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** the context of a session that is not a context itself */
    public SessionContext(WebClientSession session)
    {
        super(session.getUserInfo());
        this.session = session;
    }

    public WebClientSession getWebClientSession()
    {
        return session;
    }

    public void showMessageBox(Object event, String group, String key, Object params)
    {
        session.showMessageBox((WebClientEvent) null, group, key, params instanceof Object[] ? (Object[]) params : new Object[] {params});
    }
}
