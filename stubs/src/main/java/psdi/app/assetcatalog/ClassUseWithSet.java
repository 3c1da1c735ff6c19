// Stand-in for the host's host framework (ClassUseWithSet): the objects a classification is used with (CLASSUSEWITH).
package psdi.app.assetcatalog;

public class ClassUseWithSet extends psdi.mbo.MboSet
{
    public ClassUseWithSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new ClassUseWith(ms);
    }
}
