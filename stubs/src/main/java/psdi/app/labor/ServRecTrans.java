// Stand-in for the host's host framework (ServRecTrans): written from the callers in the part folders.
package psdi.app.labor;

public class ServRecTrans extends psdi.mbo.Mbo
{

    /** saved, its cost is its work order's (ACTSERVCOST) */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.save();
        if (toBeAdded())
            psdi.app.workorder.WO.addActualCost(this, "ACTSERVCOST");
    }

    public ServRecTrans(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
