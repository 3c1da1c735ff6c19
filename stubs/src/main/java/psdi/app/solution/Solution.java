// Stand-in for the host's host framework (Solution): written from the callers in the part folders.
package psdi.app.solution;

public class Solution extends psdi.mbo.Mbo implements psdi.app.solution.SolutionRemote
{

    public void newSR() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public Solution(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
