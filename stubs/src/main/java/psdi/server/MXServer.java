// Stand-in for the host framework's MXServer: the one server of the process. It reads the registry
// (psdi.server.HostRegistry), makes the database and its tables, starts the registered services, and
// makes business object sets by object name through the set class that the registry names.
package psdi.server;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import psdi.mbo.MaxMessageCache;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.Profile;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.event.EventTopicTree;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.mbo.DataRestrictionCache;
import psdi.txn.MXTransaction;

public class MXServer implements MXServerRemote, MboServerInterface
{
    /** the user the server works as when no one else does */
    public static final String SYSTEM_USER = "ADMIN";
    public static final MXLogger CRONTASKLOGGER = MXLoggerFactory.getLogger("crontask");
    public static final MXLogger CRONTASKMGRSQLLOGGER = MXLoggerFactory.getLogger("crontask.sql");

    /** whether code runs with the user's security checks or past them */
    public enum SecurityContextFlag
    {
        READWRITE, READONLY
    }

    private static MXServer server;
    private static final BulletinBoard bulletinBoard = new BulletinBoard();
    private static final EventTopicTree eventTopicTree = new EventTopicTree();

    private final HostRegistry registry;
    private final DBManager db = new DBManager();
    private final MaximoDD dd;
    private final Map<String, AppService> services = new LinkedHashMap<>();
    private final List<String[]> outbox = Collections.synchronizedList(new ArrayList<>());
    private final UserInfo systemUser = new UserInfo(SYSTEM_USER);
    private final Map<String, List<MXException>> warnings = new LinkedHashMap<>();
    private SecurityContextFlag securityContext = SecurityContextFlag.READWRITE;
    /** the service that the sets of business objects are made by */
    private final AppService objectService = new AppService();

    private MXServer(HostRegistry registry) throws MXException
    {
        this.registry = registry;
        this.dd = new MaximoDD(registry);
        objectService.setMXServer(this);
        objectService.setName("MBO");
        try
        {
            db.createSchema(registry);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", e);
        }
    }

    /** the server, started on first use */
    public static synchronized MXServer getMXServer() throws RemoteException
    {
        if (server == null)
        {
            try
            {
                server = new MXServer(HostRegistry.load());
                server.startServices();
            }
            catch (Exception e)
            {
                server = null;
                throw new RemoteException("the server did not start", e);
            }
        }
        return server;
    }

    /** the server, for code that may not throw RemoteException */
    public static MXServer server()
    {
        try
        {
            return getMXServer();
        }
        catch (RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e.getCause());
        }
    }

    private void startServices() throws Exception
    {
        for (HostRegistry.Entry e : registry.services.values())
        {
            Class<?> c = Class.forName(e.className);
            AppService s;
            try
            {
                s = (AppService) c.getConstructor(MXServer.class).newInstance(this);
            }
            catch (NoSuchMethodException none)
            {
                s = (AppService) c.getConstructor().newInstance();
                s.setMXServer(this);
            }
            s.setName(e.name);
            services.put(e.name, s);
            s.init();
        }
    }

    public HostRegistry getRegistry()
    {
        return registry;
    }

    public MboSetRemote getMboSet(String objectName, UserInfo user) throws MXException, RemoteException
    {
        return getMboSet(objectName, user, null, null);
    }

    /** a set of the object, given its owner and relationship before its init() as the host makes a record's related set (its init may ask them) */
    public MboSetRemote getMboSet(String objectName, UserInfo user, psdi.mbo.MboRemote owner, String relationship) throws MXException, RemoteException
    {
        MboSetInfo info = registry.getObject(objectName);
        if (objectName == null) // the empty set of no object, a table that a user without its option sees empty
        {
            info = new MboSetInfo("");
            info.persistent = false;
            info.setClassName = MboSet.class.getName();
        }
        if (info == null)
            throw new MXApplicationException("system", "noobject", new Object[] {objectName});
        try
        {
            Class<?> c = Class.forName(info.setClassName);
            Constructor<?> k = c.getDeclaredConstructor(MboServerInterface.class);
            k.setAccessible(true);
            MboSet set = (MboSet) k.newInstance(objectService);
            set.setupSet(info, user == null ? systemUser : user);
            if (owner != null)
                set.setOwner(owner);
            set.setRelationship(relationship);
            set.init();
            return set;
        }
        catch (ReflectiveOperationException e)
        {
            Throwable t = e.getCause() != null ? e.getCause() : e;
            if (t instanceof MXException)
                throw (MXException) t;
            throw new MXSystemException("system", "noset", new Object[] {objectName, info.setClassName}, t);
        }
    }

    public UserInfo getSystemUserInfo()
    {
        return systemUser;
    }

    public UserInfo getUserInfo(String userName)
    {
        return SYSTEM_USER.equalsIgnoreCase(userName) ? systemUser : new UserInfo(userName);
    }

    public Date getDate()
    {
        return new Date();
    }

    public Date getDate(java.util.Locale locale, java.util.TimeZone timeZone)
    {
        return getDate();
    }

    public String getProperty(String name)
    {
        String v = System.getProperty(name);
        return v != null ? v : registry.properties.getProperty(name);
    }

    public String getProperty(String name, UserInfo user)
    {
        return getProperty(name);
    }

    public Properties getConfig()
    {
        Properties p = new Properties();
        p.putAll(registry.properties);
        return p;
    }

    public MaximoDD getMaximoDD()
    {
        return dd;
    }

    /** the registered service of that name */
    public ServiceRemote lookup(String serviceName) throws MXException
    {
        AppService s = services.get(serviceName.toUpperCase());
        if (s == null)
            throw new MXSystemException("system", "noservice", new Object[] {serviceName});
        return s;
    }

    public DBManager getDBManager()
    {
        return db;
    }

    public Connection getDBConnection(ConnectionKey key)
    {
        return db.getConnection(key);
    }

    public void freeDBConnection(ConnectionKey key)
    {
        db.freeConnection(key);
    }

    public MaxVarServiceRemote getMaxVar() throws MXException
    {
        return (MaxVarServiceRemote) lookup("MAXVARS");
    }

    public ProfileRemote getProfile(UserInfo user)
    {
        return new Profile(user);
    }

    public MaxMessageCache getMaxMessageCache()
    {
        return new MaxMessageCache();
    }

    public static BulletinBoard getBulletinBoard()
    {
        return bulletinBoard;
    }

    public static EventTopicTree getEventTopicTree()
    {
        return eventTopicTree;
    }

    public String getName()
    {
        return "host";
    }

    public String getServerHost()
    {
        return "localhost";
    }

    public String getBaseLang() throws MXException, RemoteException
    {
        return "EN";
    }

    public String[][] getLanguageList()
    {
        return new String[][] {{"EN", "English"}};
    }

    public boolean isValidApp(String app)
    {
        return app != null && registry.apps.containsKey(app.toUpperCase());
    }

    /** the admin mode (other users kept out) is on: as reloadAdminModeByThread last set it */
    public boolean isAdminModeOn(boolean check)
    {
        return adminMode;
    }

    /** the stand-in has no mail server: the messages wait in an outbox, to, cc and bcc (addresses separated by commas) together */
    private static void hold(String to, String from, String subject, String message, String cc, String bcc) throws MXException
    {
        try
        {
            getMXServer().outbox.add(new String[] {to, from, subject, message, cc == null ? "" : cc, bcc == null ? "" : bcc});
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "mail", e);
        }
    }

    /** a mail with an attachment, its content and file name, as its callers hand them (the outbox keeps no attachment) */
    public static void sendEMail(String[] to, String from, String subject, String message, String attachment, String attachmentName) throws MXException
    {
        hold(String.join(",", to), from, subject, message, null, null);
    }

    public static void sendEMail(String to, String from, String subject, String message) throws MXException
    {
        hold(to, from, subject, message, null, null);
    }

    public static void sendEMail(String to, String cc, String bcc, String from, String subject, String message, Object attachments, Object names, Object urls) throws MXException
    {
        hold(to, from, subject, message, cc, bcc);
    }

    /** the mail sent so far: {to, from, subject, message, cc, bcc} */
    public List<String[]> getOutbox()
    {
        return outbox;
    }

    /** the licensed options: the stand-in holds no key, so every check made on them stays in force */
    public HashSet<String> getLicenseKeys()
    {
        return new HashSet<>();
    }

    /** the server's caches by name; the stand-in keeps the properties one (MAXPROP) */
    public Object getFromMaximoCache(String cacheName)
    {
        return "MAXPROP".equalsIgnoreCase(cacheName) ? new MaxPropCache(this) : null;
    }

    /** the stand-in's caches read through, so there is nothing to reload */
    public void reloadMaximoCache(String cacheName, Object key, boolean allServers)
    {
    }

    public void reloadMaximoCache(String cacheName, boolean allServers)
    {
    }

    /** the answer the user gave to a question, null where none was given (a copied quote keeps it, PlusPWorkorderUtil) */
    public Integer getUserInput(String id, UserInfo user)
    {
        int answer = psdi.util.MXApplicationYesNoCancelException.getUserInput(id, this, user);
        return answer == psdi.util.MXApplicationYesNoCancelException.NULL ? null : answer;
    }

    private volatile boolean adminMode;

    /** turns the admin mode on (AdminModeManager.ADMIN_ON) or off (ADMIN_OFF); the host does it on a thread of its own */
    public void reloadAdminModeByThread(Object mode, Object mbo)
    {
        if (psdi.security.AdminModeManager.ADMIN_ON.equals(mode) || psdi.security.AdminModeManager.ADMIN_OFF.equals(mode))
            adminMode = psdi.security.AdminModeManager.ADMIN_ON.equals(mode);
    }

    public boolean isMxserverStarted()
    {
        return true;
    }

    public MXServerInfo getMXServerInfo()
    {
        return new MXServerInfo();
    }

    public SecurityContextFlag getSecurityContext()
    {
        return securityContext;
    }

    public void setSecurityCheck(SecurityContextFlag flag)
    {
        securityContext = flag;
    }

    public MXTransaction createMXTransaction()
    {
        return new MXTransaction();
    }

    public DataRestrictionCache getDataRestrictionCache()
    {
        return new DataRestrictionCache();
    }

    public int getDBPlatform()
    {
        return DBManager.getDBPlatform();
    }

    /** the name of the database product, as its driver gives it */
    public String getDatabaseProductName() throws RemoteException
    {
        try
        {
            return getDBManager().getSystemConnection().getMetaData().getDatabaseProductName();
        }
        catch (SQLException e)
        {
            throw new RemoteException("the database gave no product name", e);
        }
    }

    public synchronized List<MXException> getWarnings(ConnectionKey key)
    {
        return new ArrayList<>(warnings.getOrDefault(key.getUserInfo().getUserName(), Collections.emptyList()));
    }

    public synchronized void addWarning(ConnectionKey key, MXException warning)
    {
        warnings.computeIfAbsent(key.getUserInfo().getUserName(), k -> new ArrayList<>()).add(warning);
    }

    public synchronized void clearWarnings(ConnectionKey key)
    {
        warnings.remove(key.getUserInfo().getUserName());
    }

    public String getMessage(String group, String key)
    {
        return group + "#" + key;
    }

    public String getMessage(String group, String key, String langCode)
    {
        return getMessage(group, key);
    }
}
