// Stand-in for the host framework's SimpleCronTask: the base of tasks the server runs on a schedule. The
// registry names each ("crontask NAME CLASS [PARAMETER=VALUE...]"); the start's "cron NAME" runs one once:
// init(), start(), cronAction(), stop().
package psdi.server;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class SimpleCronTask
{
    private String name = "";
    private final Map<String, String> params = new HashMap<>();
    private Date lastRun;
    private String historyMessage;
    private boolean shutdown;
    private CrontaskInstanceRemote instance;

    /** gives the task its registered name and parameters */
    public void setup(String name, Map<String, String> parameters)
    {
        this.name = name;
        params.clear();
        for (Map.Entry<String, String> e : parameters.entrySet())
            params.put(e.getKey().toUpperCase(), e.getValue());
    }

    /** runs the task once, as the server's schedule would */
    public void runOnce() throws MXException, RemoteException
    {
        init();
        start();
        try
        {
            cronAction();
            lastRun = new Date();
        }
        finally
        {
            stop();
        }
    }

    public String getName()
    {
        return name;
    }

    public void init() throws MXException
    {
    }

    public void start()
    {
    }

    public void stop()
    {
    }

    public void cronAction()
    {
    }

    public String getParamAsString(String param) throws MXException, RemoteException
    {
        return params.get(param.toUpperCase());
    }

    public CrontaskParamInfo[] getParameters() throws MXException, RemoteException
    {
        return new CrontaskParamInfo[0];
    }

    public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance) throws MXException, RemoteException
    {
        return null;
    }

    /** the record of this task's instance (CRONTASKINSTANCE: the task's name, getName(), and the registered name), which the host
     * keeps with its parameters: one not kept yet is added and saved, which gives it its parameter rows (CrontaskInstance.save) */
    public CrontaskInstanceRemote getCrontaskInstance()
    {
        if (instance == null)
        {
            try
            {
                psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(getRunasUserInfo(), "crontaskname = :1 and instancename = :2");
                sql.setObject(1, "CRONTASKINSTANCE", "CRONTASKNAME", getName());
                sql.setObject(2, "CRONTASKINSTANCE", "INSTANCENAME", name);
                psdi.mbo.MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", getRunasUserInfo());
                instances.setWhere(sql.format());
                instance = (CrontaskInstanceRemote) instances.getMbo(0);
                if (instance == null)
                {
                    instance = (CrontaskInstanceRemote) instances.add();
                    instance.setValue("CRONTASKNAME", getName(), MboRemote.NOACCESSCHECK);
                    instance.setValue("INSTANCENAME", name, MboRemote.NOACCESSCHECK);
                    instances.save();
                }
            }
            catch (MXException | RemoteException e)
            {
                throw new IllegalStateException("no record for the crontask " + name, e);
            }
        }
        return instance;
    }

    public UserInfo getRunasUserInfo()
    {
        return MXServer.server().getSystemUserInfo();
    }

    public MXLogger getCronTaskLogger()
    {
        return MXLoggerFactory.getLogger("crontask." + name.toLowerCase());
    }

    public MXLogger getCronTaskSqlLogger()
    {
        return MXLoggerFactory.getLogger("crontask.sql." + name.toLowerCase());
    }

    public Date getLastRunDate()
    {
        return lastRun;
    }

    public void setCronTaskHistoryMsg(String message)
    {
        historyMessage = message;
    }

    public String getCronTaskHistoryMsg()
    {
        return historyMessage;
    }

    public boolean isShutdown()
    {
        return shutdown;
    }

    public void shutdown()
    {
        shutdown = true;
    }
}
