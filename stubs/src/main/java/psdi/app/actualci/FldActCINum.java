// Stand-in for the host's host framework (FldActCINum): written from the callers in the program.
package psdi.app.actualci;

public class FldActCINum extends psdi.mbo.MboValueAdapter
{

    public FldActCINum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
