// Stand-in for the host's host framework (FldRepeat): written from the callers in the program.
package psdi.common.dateselector.virtual;

public class FldRepeat extends psdi.mbo.MboValueAdapter
{

    public FldRepeat(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
