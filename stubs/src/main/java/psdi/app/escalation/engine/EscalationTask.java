// Stand-in for the host's escalation engine (EscalationTask, the crontask ESCALATION): run (cron ESCALATION), it takes
// each active escalation (ESCALATION), or the one of the crontask instance named (its INSTANCENAME, performTask), and
// executes the notifications of each of its reference points (ESCREFPOINT): the point's notifications (ESCNOTIFICATION)
// are made, each announcing itself to the listeners of the escalation's run (maximo.escnotification.init). The stand-in
// leaves the escalated records, their actions and the repeat tracking to those listeners.
package psdi.app.escalation.engine;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class EscalationTask extends psdi.server.SimpleCronTask
{
    private MXLogger logger;
    private UserInfo userInfo;

    protected void storeNonRepeatableEscalationObject(psdi.app.escalation.engine.ReferencePointData p0, boolean p1, boolean p2, psdi.mbo.MboRemote p3, psdi.mbo.MboRemote p4)
    {
    }

    @Override
    public void cronAction()
    {
        try
        {
            run(null);
        }
        catch (MXException | RemoteException e)
        {
            getCronTaskLogger().error("the escalations did not run", e);
        }
    }

    /** runs the escalation of the crontask instance named (INSTANCENAME) */
    public void performTask(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        run(p1);
    }

    private void run(String instanceName) throws MXException, RemoteException
    {
        UserInfo user = userInfo != null ? userInfo : getRunasUserInfo();
        SqlFormat sql = new SqlFormat(user, instanceName == null ? "active = :yes" : "instancename = :1");
        if (instanceName != null)
            sql.setObject(1, "ESCALATION", "INSTANCENAME", instanceName);
        MboSetRemote escalations = MXServer.getMXServer().getMboSet("ESCALATION", user);
        escalations.setWhere(sql.format());
        for (int i = 0; escalations.getMbo(i) != null; i++)
        {
            MboSetRemote points = escalations.getMbo(i).getMboSet("ESCREFPOINT");
            for (int p = 0; points.getMbo(p) != null; p++)
                executeNotifications(points.getMbo(p));
        }
    }

    /** the reference point's notifications, made (each announces itself as it is made) */
    protected void executeNotifications(MboRemote referencePoint) throws MXException, RemoteException
    {
        MboSetRemote notifications = referencePoint.getMboSet("ESCNOTIFICATION");
        for (int n = 0; notifications.getMbo(n) != null; n++)
            if (logger != null && logger.isDebugEnabled())
                logger.debug("notification " + notifications.getMbo(n).getString("TEMPLATEID") + " of " + referencePoint.getString("ESCALATION"));
    }

    public void setLogger(psdi.util.logging.MXLogger p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        logger = p0;
    }

    public void setUserInfo(psdi.security.UserInfo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        userInfo = p0;
    }

    public void storeNonRepeatableEscalationObject(psdi.mbo.MboRemote p0, psdi.mbo.MboRemote p1)
    {
    }
}
