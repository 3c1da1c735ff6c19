// Stand-in for the host's host framework (FldWOEstTotalCost): written from the callers in the part folders.
package psdi.app.workorder;

public class FldWOEstTotalCost extends psdi.mbo.MboValueAdapter
{

    public FldWOEstTotalCost(psdi.mbo.MboValue p0)
    {
        super(p0);
    }
}
