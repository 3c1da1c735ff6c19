// Stand-in for the host's host framework (PRLine): written from the callers in the program.
package psdi.app.pr;

/** a purchase requisition line */
public class PRLine extends psdi.mbo.Mbo
{

    public PRLine(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a new line with no number takes the one after the highest of its requisition's lines (PRLINENUM), as the host numbers them */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.save();
        if (toBeAdded() && isNull("prlinenum"))
            setValue("prlinenum", getMboSet("$PRLINES", "PRLINE", "prnum = :prnum and siteid = :siteid").max("prlinenum") + 1, NOACCESSCHECK);
    }
}
