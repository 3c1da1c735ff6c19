// Stand-in for the host's host framework (WorkPlanMbo): written from the callers in the program.
// A line of a work plan: the work order copies its plan lines through copyPlan().
package psdi.app.workorder;

public interface WorkPlanMbo
{
    void copyPlan(psdi.mbo.MboRemote wpOriginalMbo) throws psdi.util.MXException, java.rmi.RemoteException;
}
