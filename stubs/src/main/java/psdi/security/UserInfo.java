// Stand-in for the host framework's UserInfo: who is working, with the language, locale and time zone
// of the session. The stand-in signs nobody in: MXServer hands out a UserInfo by user name.
package psdi.security;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

public class UserInfo implements Serializable, Cloneable
{
    private final String userName;
    private String personId;
    private String langCode = "EN";
    private Locale locale = Locale.ENGLISH;
    private TimeZone timeZone = TimeZone.getDefault();
    private String email;
    private boolean interactive;
    private String insertSite;
    private final ConnectionKey connectionKey;

    public UserInfo(String userName)
    {
        this.userName = userName.toUpperCase();
        this.personId = this.userName;
        this.connectionKey = new ConnectionKey(this);
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public String getUserName()
    {
        return userName;
    }

    public String getLoginID()
    {
        return userName;
    }

    public String getLoginUserName()
    {
        return userName;
    }

    public String getPersonId()
    {
        return personId;
    }

    public void setPersonId(String personId)
    {
        this.personId = personId;
    }

    public String getLangCode()
    {
        return langCode;
    }

    public void setLangCode(String langCode)
    {
        this.langCode = langCode;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    /** the e-mail address set for the session, else the primary address of the user's person (PERSON.PRIMARYEMAIL), as read now */
    public String getEmail()
    {
        psdi.server.MXServer s = psdi.server.MXServer.server();
        psdi.mbo.MboSetInfo person = s.getRegistry().getObject("PERSON");
        if (email != null || person == null || person.getAttribute("PRIMARYEMAIL") == null)
            return email;
        try
        {
            psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat("personid = :1");
            sqf.setObject(1, "PERSON", "PERSONID", personId);
            psdi.mbo.MboSetRemote persons = s.getMboSet("PERSON", s.getSystemUserInfo());
            persons.setWhere(sqf.format());
            psdi.mbo.MboRemote p = persons.getMbo(0);
            return p == null || p.isNull("PRIMARYEMAIL") ? null : p.getString("PRIMARYEMAIL");
        }
        catch (psdi.util.MXException | java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    /** the site new records go to: the one set for the session, else the user's default site (Profile: profile.USER.site) */
    public String getInsertSite()
    {
        if (insertSite != null)
            return insertSite;
        return new Profile(this).getDefaultSite();
    }

    public void setInsertSite(String insertSite)
    {
        this.insertSite = insertSite;
    }

    public ConnectionKey getConnectionKey()
    {
        return connectionKey;
    }

    /** the calendar the user's dates are shown in */
    public String getCaltype()
    {
        return "gregorian";
    }

    public String getClientHost()
    {
        return "localhost";
    }

    public boolean getScreenReader()
    {
        return false;
    }

    public String getSchemaOwner()
    {
        return "PUBLIC";
    }

    public long getMaxSessionID()
    {
        return connectionKey.hashCode();
    }

    public String toString()
    {
        return userName;
    }
}
