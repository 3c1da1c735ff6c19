// Stand-in for the host's host framework (FldWpSerItemNum): written from the callers in the program.
package psdi.app.workorder;

public class FldWpSerItemNum extends psdi.mbo.MboValueAdapter
{

    public FldWpSerItemNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
