// Stand-in for the host's host framework (POLineSet): written from the callers in the part folders.
package psdi.app.po;

public class POLineSet extends psdi.mbo.MboSet
{

    public POLineSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
