// Stand-in for the host's host framework (FldItemRotating): written from the callers in the program.
// Whether an item is rotating.
package psdi.app.item;

public class FldItemRotating extends psdi.mbo.MboValueAdapter
{
    public FldItemRotating(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
