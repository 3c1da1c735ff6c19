// Stand-in for the host's host framework (FldMultiCINum): written from the callers in the part folders.
package psdi.app.workorder;

public class FldMultiCINum extends psdi.mbo.MboValueAdapter
{

    public FldMultiCINum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
