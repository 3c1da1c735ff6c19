// Stand-in for the host's host framework (FldTKCINum): written from the callers in the part folders.
package psdi.app.ticket;

public class FldTKCINum extends psdi.mbo.MboValueAdapter
{

    public FldTKCINum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
