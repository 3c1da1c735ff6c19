// Stand-in for the host's host framework (FldToolTransItemnum): written from the callers in the program.
package psdi.app.tool;

public class FldToolTransItemnum extends psdi.mbo.MboValueAdapter
{

    public FldToolTransItemnum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
