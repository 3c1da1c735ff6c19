// Stand-in for the host's host framework (FldWOEstTotalCost): a work order's ESTTOTALCOST, not kept: the sum of its costs of
// each kind (ESTLABCOST, ESTMATCOST, ESTSERVCOST, ESTTOOLCOST, those its object has).
package psdi.app.workorder;

public class FldWOEstTotalCost extends psdi.mbo.MboValueAdapter
{

    public FldWOEstTotalCost(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }

    public void initValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        getMboValue().setValue(sum(getMboValue().getMbo(), "EST"), 11L);
    }

    /** the sum of a work order's costs of each kind in that column (EST, ESTATAPPR, ACT) */
    static double sum(psdi.mbo.Mbo wo, String column) throws psdi.util.MXException, java.rmi.RemoteException
    {
        double sum = 0;
        for (String kind : new String[] {"LAB", "MAT", "SERV", "TOOL"})
            if (wo.getMboSetInfo().getMboValueInfo(column + kind + "COST") != null)
                sum += wo.getDouble(column + kind + "COST");
        return sum;
    }
}
