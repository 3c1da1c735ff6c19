// Stand-in for the host's host framework (AppSupportSet): written from the callers in the part folders.
package psdi.workflow.virtual;

public class AppSupportSet extends psdi.mbo.MboSet
{

    public boolean getBoolean(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public AppSupportSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
