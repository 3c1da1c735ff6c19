// Stand-in for the host's host framework (WOGrandTotalSet): the cost view of a work order and all the work orders below it
// (WOGRANDTOTAL, WOANCESTOR), not kept, made by setup() on its owner: a row for each kind of cost with their sums, as the work
// order's own view (WOTotalSet), the last the rows' sum.
package psdi.app.workorder.virtual;

public class WOGrandTotalSet extends psdi.mbo.NonPersistentMboSet
{

    /** a new row at that place */
    public psdi.mbo.MboRemote addAtIndex(int index) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return addAtIndex(0L, index);
    }

    /** its rows made anew (those it holds removed as read, a row its first read adds among them); the total row */
    public psdi.mbo.MboRemote setup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        while (getMbo(0) != null)
            remove(0);
        psdi.mbo.MboRemote wo = getOwner();
        if (wo == null)
            return null;
        java.util.List<psdi.mbo.MboRemote> wos = new java.util.ArrayList<>();
        wos.add(wo);
        psdi.mbo.MboSetRemote below = wo.getMboSet("$WOGRANDTOTAL", ((psdi.mbo.Mbo) wo).getName(),
                "wonum in (select wonum from woancestor where ancestor = :wonum and siteid = :siteid and hierarchylevels > 0) and siteid = :siteid");
        for (int i = 0; below.getMbo(i) != null; i++)
            wos.add(below.getMbo(i));
        double[] sum = WOTotalSet.addKindRows(this, wos.toArray(new psdi.mbo.MboRemote[0]));
        psdi.mbo.MboRemote total = WOTotalSet.addRow(this, "TOTAL");
        for (int c = 0; c < WOTotalSet.COLUMNS.length; c++)
            total.setValue(WOTotalSet.COLUMNS[c], sum[c], 11L);
        return total;
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WOGrandTotal(ms);
    }

    public WOGrandTotalSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
