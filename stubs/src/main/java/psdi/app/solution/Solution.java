// Stand-in for the host's host framework (Solution): written from the callers in the program.
package psdi.app.solution;

public class Solution extends psdi.mbo.Mbo implements psdi.app.solution.SolutionRemote
{

    public void newSR() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public Solution(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a copy of a solution is a solution of its own: it keeps the number its set gave it (SOLUTION, an autokey) */
    protected boolean skipCopyField(psdi.mbo.MboValueInfo info) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return info.getName().equals("SOLUTION");
    }
}
