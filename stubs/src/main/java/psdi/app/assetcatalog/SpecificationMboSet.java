// Stand-in for the host's host framework (SpecificationMboSet): written from the callers in the program.
package psdi.app.assetcatalog;

public class SpecificationMboSet extends psdi.mbo.MboSet implements psdi.app.assetcatalog.SpecificationMboSetRemote
{

    public void checkCommonSpecDuplicates(psdi.mbo.MboRemote specification) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean isLinear() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setCurrentClassSpecUseWithMbo(java.lang.Object classSpecUseWith) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public SpecificationMboSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** a specification set makes specification records */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new SpecificationMbo(ms);
    }
}
