// Stand-in for the host framework's MXSession: a client's connection to the server as a user. The stand-in's
// server runs in the same process; connecting signs the user name in without a sign-in service.
package psdi.util;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.server.ServiceRemote;

public class MXSession
{
    private String userName;
    private Locale locale = Locale.ENGLISH;
    private String langCode = "EN";
    private UserInfo user;

    public static MXSession getSession()
    {
        return new MXSession();
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * The password is dropped here, and connect signs the user in without it; the host's session
     * uses it to authenticate at connect.
     */
    public void setPassword(String password)
    {
    }

    public void setClientHost(String host)
    {
    }

    public void setClientAddr(String address)
    {
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLangCode(String langCode)
    {
        this.langCode = langCode;
    }

    public TimeZone getTimeZone()
    {
        return TimeZone.getDefault();
    }

    public void connect() throws MXException, RemoteException
    {
        user = userName == null ? MXServer.getMXServer().getSystemUserInfo() : MXServer.getMXServer().getUserInfo(userName);
        user.setLocale(locale);
        user.setLangCode(langCode);
    }

    public void connectAsRegUser() throws MXException, RemoteException
    {
        connect();
    }

    public void disconnect() throws MXException
    {
        user = null;
    }

    public boolean isConnected()
    {
        return user != null;
    }

    public UserInfo getUserInfo()
    {
        return user != null ? user : MXServer.server().getSystemUserInfo();
    }

    public MXServerRemote getMXServerRemote() throws RemoteException
    {
        return MXServer.getMXServer();
    }

    public MboSetRemote getMboSet(String objectName) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMboSet(objectName, getUserInfo());
    }

    public ServiceRemote lookup(String serviceName) throws MXException, RemoteException
    {
        return MXServer.getMXServer().lookup(serviceName);
    }

    public ProfileRemote getProfile() throws RemoteException
    {
        return MXServer.getMXServer().getProfile(getUserInfo());
    }

    /**
     * Gives only group#key, not the message text that the host's session looks up for that group
     * and key.
     */
    public String getMessage(String group, String key) throws MXException
    {
        return group + "#" + key;
    }

    public Date getDate() throws RemoteException
    {
        return MXServer.getMXServer().getDate();
    }
}
