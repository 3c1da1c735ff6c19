// Stand-in for the host's host framework (POLine): written from the callers in the program.
package psdi.app.po;

public class POLine extends psdi.mbo.Mbo implements psdi.app.po.POLineRemote
{

    public POLine(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a new line with no number takes the one after the highest of its purchase order's lines (POLINENUM), as the host numbers them */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.save();
        if (toBeAdded() && isNull("polinenum"))
            setValue("polinenum", getMboSet("$POLINES", "POLINE", "ponum = :ponum and siteid = :siteid").max("polinenum") + 1, NOACCESSCHECK);
    }
}
