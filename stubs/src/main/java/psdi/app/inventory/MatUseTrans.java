// Stand-in for the host's host framework (MatUseTrans): written from the callers in the program.
package psdi.app.inventory;

public class MatUseTrans extends psdi.mbo.Mbo
{

    /** added under a work order, it is issued to it: its WONUM the work order's */
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        if (getOwner() != null && getOwner().isBasedOn("WORKORDER"))
            setValue("WONUM", getOwner().getString("WONUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public boolean isReturn() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    /** saved, its cost is its work order's (ACTMATCOST) */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.save();
        if (toBeAdded())
            psdi.app.workorder.WO.addActualCost(this, "ACTMATCOST");
    }

    public MatUseTrans(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
