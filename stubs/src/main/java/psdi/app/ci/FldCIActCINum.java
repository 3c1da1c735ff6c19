// Stand-in for the host's host framework (FldCIActCINum): written from the callers in the program.
package psdi.app.ci;

public class FldCIActCINum extends psdi.mbo.MboValueAdapter
{

    public FldCIActCINum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
