// Stand-in for the host's host framework (EscalationTask): written from the callers in the part folders.
package psdi.app.escalation.engine;

public class EscalationTask
{

    protected void storeNonRepeatableEscalationObject(psdi.app.escalation.engine.ReferencePointData p0, boolean p1, boolean p2, psdi.mbo.MboRemote p3, psdi.mbo.MboRemote p4)
    {
    }

    public void performTask(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLogger(psdi.util.logging.MXLogger p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setUserInfo(psdi.security.UserInfo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void storeNonRepeatableEscalationObject(psdi.mbo.MboRemote p0, psdi.mbo.MboRemote p1)
    {
    }
}
