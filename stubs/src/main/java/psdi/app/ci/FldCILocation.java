// Stand-in for the host's host framework (FldCILocation): written from the callers in the program.
package psdi.app.ci;

public class FldCILocation extends psdi.mbo.MboValueAdapter
{

    public FldCILocation(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
