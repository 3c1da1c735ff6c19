// Stand-in for the host's host framework (FldPreview): written from the callers in the part folders.
package psdi.common.dateselector.virtual;

public class FldPreview extends psdi.mbo.MboValueAdapter
{

    public FldPreview(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
