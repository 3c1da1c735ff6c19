// Stand-in for the host's host framework (ClassAncestorSet): the set of CLASSANCESTOR, whose records the callers
// take as ClassAncestor.
package psdi.app.assetcatalog;

public class ClassAncestorSet extends psdi.mbo.MboSet implements psdi.app.assetcatalog.ClassAncestorSetRemote
{

    public ClassAncestorSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new ClassAncestor(ms);
    }
}
