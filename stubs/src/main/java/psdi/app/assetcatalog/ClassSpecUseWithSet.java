// Stand-in for the host's host framework (ClassSpecUseWithSet): the objects a classification's specification is used with.
package psdi.app.assetcatalog;

public class ClassSpecUseWithSet extends psdi.mbo.MboSet implements ClassSpecUseWithSetRemote
{
    public ClassSpecUseWithSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new ClassSpecUseWith(ms);
    }
}
