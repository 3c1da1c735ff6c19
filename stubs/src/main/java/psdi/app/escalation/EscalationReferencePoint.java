// Stand-in for the host framework's EscalationReferencePoint: a point of an escalation, identified by its REFPOINTID
// (the record's unique id) and numbered within its escalation (REFPOINTNUM).
package psdi.app.escalation;

public class EscalationReferencePoint extends psdi.mbo.Mbo implements EscalationReferencePointRemote
{
    public EscalationReferencePoint(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    @Override
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        setValue("REFPOINTID", getUniqueIDValue(), NOACCESSCHECK);
        setValue("REFPOINTNUM", getThisMboSet().count(), NOACCESSCHECK);
    }

    /** a point deleted takes its notifications (ESCNOTIFICATION) with it, saved with it */
    @Override
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("ESCNOTIFICATION").deleteAll(NOACCESSCHECK);
    }

    /** restored, it gets them back */
    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        getMboSet("ESCNOTIFICATION").undeleteAll();
    }
}
