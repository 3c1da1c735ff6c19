// Stand-in for the host's host framework (WorkLog): written from the callers in the program.
package psdi.app.ticket;

public class WorkLog extends psdi.mbo.Mbo implements psdi.app.ticket.WorkLogRemote
{

    public WorkLog(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a new work log takes the key (ticket or work order) and the class of the record it is added to */
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        psdi.mbo.Mbo owner = (psdi.mbo.Mbo) getOwner();
        if (owner == null)
            return;
        psdi.mbo.MboSetInfo info = owner.getMboSetInfo();
        String key = info.getMboValueInfo("TICKETID") != null ? "TICKETID" : info.getMboValueInfo("WONUM") != null ? "WONUM" : null;
        if (key != null)
            setValue("RECORDKEY", owner.getString(key), NOACCESSCHECK);
        if (info.getMboValueInfo("CLASS") != null)
            setValue("CLASS", owner.getString("CLASS"), NOACCESSCHECK);
    }
}
