// Stand-in for the host's host framework (ViewContInputSet): written from the callers in the part folders.
package psdi.app.asset.virtual;

public class ViewContInputSet extends psdi.mbo.MboSet implements psdi.app.asset.virtual.ViewContInputSetRemote
{

    public psdi.mbo.MboRemote setup() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setValuesFromContract(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public ViewContInputSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
