// Stand-in for the host's host framework (SLA): written from the callers in the part folders.
package psdi.app.sla;

public class SLA extends psdi.mbo.StatefulMbo implements psdi.app.sla.SLARemote
{

    public void defineEscalation(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the SLA takes the status (its escalation is switched by the caller, PlusPSLA) */
    public void changeStatus(java.lang.String p0, boolean p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("STATUS", p0, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public void enableCalendarFields(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void enableFields(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** whether its status is ACTIVE (of SLASTATUS) */
    public boolean isActive() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "ACTIVE".equals(getInternalStatus());
    }

    public void validateCriteria() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void validateEscalation() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public SLA(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void calculateMeasurements() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
