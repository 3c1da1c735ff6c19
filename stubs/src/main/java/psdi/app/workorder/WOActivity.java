// Stand-in for the host's host framework (WOActivity): written from the callers in the program.
package psdi.app.workorder;

public class WOActivity extends psdi.app.workorder.WO implements psdi.app.workorder.WOActivityRemote
{

    /** a task added under a work order is that work order's child, at its site; an activity added under a ticket gives it activities (HASACTIVITY) */
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        psdi.mbo.MboRemote owner = getOwner();
        if (owner instanceof WORemote)
        {
            setValue("parent", owner.getString("wonum"), 11L);
            setValue("siteid", owner.getString("siteid"), 11L);
            setValue("orgid", owner.getString("orgid"), 11L);
        }
        else if (owner instanceof psdi.app.ticket.TicketRemote && owner.getMboSetInfo().getMboValueInfo("HASACTIVITY") != null)
            owner.setValue("HASACTIVITY", true, 11L);
    }

    public void canEditRelatedSet(java.lang.String relationName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboRemote createJPFromWO(java.util.Date effectiveDate, java.lang.String jpnum, java.lang.String description, java.lang.String longdescription) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void editHistory() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean isCanceled() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isWOInEditHist() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setRelatedMboEditibility(java.lang.String relationName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected void setRelatedSetEditibilityFlags() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public WOActivity(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the activity's owner group is the one given */
    public void applyOwnerGroup(java.lang.String ownerGroup) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("OWNERGROUP", ownerGroup, NOACCESSCHECK);
    }
}
