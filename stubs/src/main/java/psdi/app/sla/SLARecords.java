// Stand-in for the host's host framework (SLARecords): written from the callers in the program. A record added
// under its owner (the SLAs the finders apply to a ticket, work order or order) names it: OWNERTABLE its base object
// (TICKET for a request), OWNERID its unique id, as the SLA's escalation selects them.
package psdi.app.sla;

public class SLARecords extends psdi.mbo.Mbo implements psdi.app.sla.SLARecordsRemote
{

    public SLARecords(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    @Override
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        psdi.mbo.MboRemote owner = getOwner();
        if (owner == null)
            return;
        setValue("OWNERTABLE", owner.getMboSetInfo().getBaseMboInfo().getName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setValue("OWNERID", owner.getUniqueIDValue(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
