// Stand-in for the host's host framework (FldWOActTotalCost): written from the callers in the part folders.
package psdi.app.workorder;

public class FldWOActTotalCost extends psdi.mbo.MboValueAdapter
{

    public FldWOActTotalCost(psdi.mbo.MboValue p0)
    {
        super(p0);
    }
}
