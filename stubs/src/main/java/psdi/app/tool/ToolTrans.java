// Stand-in for the host's host framework (ToolTrans): written from the callers in the part folders.
package psdi.app.tool;

public class ToolTrans extends psdi.mbo.Mbo
{

    public ToolTrans(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
