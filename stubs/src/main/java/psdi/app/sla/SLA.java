// Stand-in for the host's host framework (SLA): written from the callers in the program; its duplicate copies its commitments, its delete takes them.
package psdi.app.sla;

public class SLA extends psdi.mbo.StatefulMbo implements psdi.app.sla.SLARemote
{

    public void defineEscalation(int row) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the SLA takes the status (its escalation is switched by the caller, PlusPSLA) */
    public void changeStatus(java.lang.String status, boolean force) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("STATUS", status, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public void enableCalendarFields(boolean enable) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void enableFields(java.lang.String state) throws psdi.util.MXException, java.rmi.RemoteException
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

    public SLA(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the copy has copies of this SLA's commitments, under the copy's number once it is typed */
    public psdi.mbo.MboRemote duplicate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote copy = super.duplicate();
        getMboSet("SLACOMMITMENTS").copy(copy.getMboSet("SLACOMMITMENTS"));
        return copy;
    }

    /** an SLA deleted takes its commitments (SLACOMMITMENTS), as its duplicate copies them, written as it is saved */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("SLACOMMITMENTS").deleteAll(NOACCESSCHECK);
    }

    public void calculateMeasurements() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
