// Stand-in for the host framework's AppService: the base of the services that the registry names
// ("service NAME CLASS"); MXServer makes each at start and calls init().
package psdi.server;

import java.rmi.RemoteException;

import java.sql.Connection;
import java.util.Date;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboServerInterface;
import psdi.security.ConnectionKey;
import psdi.security.ProfileRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class AppService implements AppServiceRemote, MboServerInterface
{
    protected MXServer mxServer;
    private String name;

    public AppService()
    {
    }

    public AppService(MXServer mxServer) throws RemoteException
    {
        this.mxServer = mxServer;
    }

    void setMXServer(MXServer mxServer)
    {
        this.mxServer = mxServer;
    }

    void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void init()
    {
    }

    public void restart() throws RemoteException
    {
        destroy();
        init();
    }

    public void destroy()
    {
    }

    public boolean isAppService()
    {
        return true;
    }

    public String getServiceInfo()
    {
        return name;
    }

    public MXServer getMXServer() throws RemoteException
    {
        return mxServer != null ? mxServer : MXServer.getMXServer();
    }

    public MaximoDD getMaximoDD() throws RemoteException
    {
        return getMXServer().getMaximoDD();
    }

    /** a named where clause of the service: the registry's property "criteria.SERVICE.NAME", or null */
    public String getCriteria(String criteriaName) throws MXException, RemoteException
    {
        return getMXServer().getProperty("criteria." + name + "." + criteriaName.toUpperCase());
    }

    public MboSetRemote getMboSet(String objectName, UserInfo user) throws MXException, RemoteException
    {
        return getMXServer().getMboSet(objectName, user);
    }

    public MXLogger getServiceLogger()
    {
        return MXLoggerFactory.getLogger("service." + (name == null ? getClass().getSimpleName() : name).toLowerCase());
    }

    public MaxVarServiceRemote getMaxVar() throws MXException, RemoteException
    {
        return getMXServer().getMaxVar();
    }

    public Connection getDBConnection(ConnectionKey key) throws RemoteException
    {
        return getMXServer().getDBConnection(key);
    }

    public void freeDBConnection(ConnectionKey key) throws RemoteException
    {
        getMXServer().freeDBConnection(key);
    }

    public ProfileRemote getProfile(UserInfo user) throws RemoteException
    {
        return getMXServer().getProfile(user);
    }

    public Date getDate() throws RemoteException
    {
        return getMXServer().getDate();
    }
}
