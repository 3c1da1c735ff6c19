// Stand-in for the host's host framework (ToolTrans): written from the callers in the program.
package psdi.app.tool;

public class ToolTrans extends psdi.mbo.Mbo
{

    /** saved, its cost is its work order's (ACTTOOLCOST) */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.save();
        if (toBeAdded())
            psdi.app.workorder.WO.addActualCost(this, "ACTTOOLCOST");
    }

    public ToolTrans(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
