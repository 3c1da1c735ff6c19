// Stand-in for the host's host framework (Escalation): written from the callers in the part folders.
package psdi.app.escalation;

public class Escalation extends psdi.mbo.Mbo implements psdi.app.escalation.EscalationRemote
{

    public boolean isEscalationActive() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void checkMethodAccess(java.lang.String p0, long p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void createCronTaskInstance(psdi.app.system.CrontaskInstanceSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean isCronCreated() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setReleaseActiveReadOnly() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public Escalation(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void actDeactEscalation() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void activateCronTaskInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void deactivateCronTaskInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
