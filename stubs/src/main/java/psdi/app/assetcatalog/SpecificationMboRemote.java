// Stand-in for the host's host framework (SpecificationMboRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface SpecificationMboRemote extends psdi.mbo.MboRemote
{
    void addDetailInfor(psdi.mbo.MboRemote mboDet, psdi.mbo.MboRemote tmpMbo) throws psdi.util.MXException, java.rmi.RemoteException;
}
