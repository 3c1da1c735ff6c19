// Stand-in for the host's host framework (AssertionsUtil): written from the callers in the program.
package psdi.unittest;

public class AssertionsUtil
{

    public static void assertMboAttrEquals(psdi.app.jobplan.JobPlanRemote jobPlan, java.lang.String attribute, java.lang.String expected) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
