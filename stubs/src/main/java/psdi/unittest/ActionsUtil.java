// Stand-in for the host's host framework (ActionsUtil): written from the callers in the program.
package psdi.unittest;

public class ActionsUtil
{

    public static psdi.app.jobplan.JobPlanRemote commitAndRefetch(psdi.app.jobplan.JobPlanRemote jobPlan) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
