// Stand-in for the host's host framework (MaxGroup): written from the callers in the part folders.
package psdi.app.signature;

public class MaxGroup extends psdi.mbo.Mbo
{

    public MaxGroup(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public java.lang.String getTaskName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
