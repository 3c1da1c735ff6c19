// Stand-in for the host's host framework (WOTotalSet): a work order's cost view (WOTOTAL), not kept, made by setup() on its
// owner: a row (TOTAL: the kind's WOVIEWCOST name; EST, ESTATAPPR, ACT) for each kind of its costs (labor, materials,
// services, tools: its EST…COST, ESTATAPPR…COST and ACT…COST, those its object has), the last its totals (ESTTOTALCOST,
// ESTATAPPRTOTALCOST, ACTTOTALCOST; where it has none, the rows' sum).
package psdi.app.workorder.virtual;

public class WOTotalSet extends psdi.mbo.NonPersistentMboSet
{
    /** the kinds of cost: the WOVIEWCOST value of each and its part of the work order's cost attributes */
    static final String[][] KINDS = {{"LABOR", "LAB"}, {"MATERIAL", "MAT"}, {"SERVICE", "SERV"}, {"TOOL", "TOOL"}};
    static final String[] COLUMNS = {"EST", "ESTATAPPR", "ACT"};

    /** a new row at that place */
    public psdi.mbo.MboRemote addAtIndex(int index) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return addAtIndex(0L, index);
    }

    /** its rows made anew; the total row */
    public psdi.mbo.MboRemote setup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        clear();
        psdi.mbo.MboRemote wo = getOwner();
        if (wo == null)
            return null;
        double[] sum = addKindRows(this, new psdi.mbo.MboRemote[] {wo});
        psdi.mbo.MboRemote total = addRow(this, "TOTAL");
        for (int c = 0; c < COLUMNS.length; c++)
        {
            String attribute = COLUMNS[c] + "TOTALCOST";
            total.setValue(COLUMNS[c], has(wo, attribute) ? wo.getDouble(attribute) : sum[c], 11L);
        }
        return total;
    }

    /** a row for each kind of cost, its sums over the work orders; the sums of the rows */
    static double[] addKindRows(psdi.mbo.MboSet view, psdi.mbo.MboRemote[] wos) throws psdi.util.MXException, java.rmi.RemoteException
    {
        double[] sum = new double[COLUMNS.length];
        for (String[] kind : KINDS)
        {
            psdi.mbo.MboRemote row = addRow(view, kind[0]);
            for (int c = 0; c < COLUMNS.length; c++)
            {
                double value = 0;
                for (psdi.mbo.MboRemote wo : wos)
                    if (has(wo, COLUMNS[c] + kind[1] + "COST"))
                        value += wo.getDouble(COLUMNS[c] + kind[1] + "COST");
                row.setValue(COLUMNS[c], value, 11L);
                sum[c] += value;
            }
        }
        return sum;
    }

    /** a new last row of a view, of that kind of cost */
    static psdi.mbo.MboRemote addRow(psdi.mbo.MboSet view, String kind) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote row = view.addAtIndex(0L, view.count());
        row.setValue("TOTAL", view.getTranslator().toExternalDefaultValue("WOVIEWCOST", kind, view.getOwner()), 11L);
        return row;
    }

    static boolean has(psdi.mbo.MboRemote wo, String attribute)
    {
        return ((psdi.mbo.Mbo) wo).getMboSetInfo().getMboValueInfo(attribute) != null;
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WOTotal(ms);
    }

    public WOTotalSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
