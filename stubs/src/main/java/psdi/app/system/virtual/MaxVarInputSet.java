// Stand-in for the host's host framework (MaxVarInputSet): written from the callers in the part folders.
package psdi.app.system.virtual;

public class MaxVarInputSet extends psdi.mbo.MboSet implements psdi.app.system.virtual.MaxVarInputSetRemote
{

    public MaxVarInputSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    public void execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.Object setup(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
