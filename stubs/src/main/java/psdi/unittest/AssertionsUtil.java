// Stand-in for the host's host framework (AssertionsUtil): written from the callers in the part folders.
package psdi.unittest;

public class AssertionsUtil
{

    public static void assertMboAttrEquals(psdi.app.jobplan.JobPlanRemote p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
