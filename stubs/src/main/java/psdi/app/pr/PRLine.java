// Stand-in for the host's host framework (PRLine): written from the callers in the part folders.
package psdi.app.pr;

/** a purchase requisition line */
public class PRLine extends psdi.mbo.Mbo
{

    public PRLine(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
