// Stand-in for the host's host framework (FldTkSolution): written from the callers in the program.
package psdi.app.ticket;

public class FldTkSolution extends psdi.mbo.MboValueAdapter
{

    public FldTkSolution(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
