// Stand-in for the host's job plan tool line (JobTool, a record of JOBTOOL): read-only where its job plan is.
package psdi.app.jobplan;

public class JobTool extends psdi.mbo.Mbo implements JobToolRemote
{
    public JobTool(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }

    /** the line takes no change where its job plan takes none */
    public void checkReadOnly() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (getOwner() instanceof psdi.mbo.Mbo && ((psdi.mbo.Mbo) getOwner()).isFlagSet(READONLY))
            setFlag(READONLY, true);
    }
}
