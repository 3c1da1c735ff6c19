// Stand-in for the host's host framework (FldWpMatQty): written from the callers in the part folders.
package psdi.app.workorder;

public class FldWpMatQty extends psdi.mbo.MboValueAdapter
{

    public FldWpMatQty(psdi.mbo.MboValue p0)
    {
        super(p0);
    }
}
