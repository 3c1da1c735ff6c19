// Stand-in for the host's host framework (POLine): written from the callers in the part folders.
package psdi.app.po;

public class POLine extends psdi.mbo.Mbo implements psdi.app.po.POLineRemote
{

    public POLine(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
