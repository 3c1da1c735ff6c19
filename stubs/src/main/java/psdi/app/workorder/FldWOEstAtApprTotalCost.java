// Stand-in for the host's host framework (FldWOEstAtApprTotalCost): written from the callers in the part folders.
package psdi.app.workorder;

public class FldWOEstAtApprTotalCost extends psdi.mbo.MboValueAdapter
{

    public FldWOEstAtApprTotalCost(psdi.mbo.MboValue p0)
    {
        super(p0);
    }
}
