// Stand-in for the host's host framework (AppSupportSet): written from the callers in the part folders.
package psdi.workflow.virtual;

public class AppSupportSet extends psdi.mbo.MboSet
{

    /** whether the current row's application has that workflow option (RBAAppSupportSet.setup reads the eight) */
    public boolean getBoolean(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMbo() != null && ((AppSupport) getMbo()).hasOption(p0);
    }

    public AppSupportSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
