// Stand-in for the host's host framework (SoftwareCatalogRemote): written from the callers in the program.
package psdi.app.swcatalog;

public interface SoftwareCatalogRemote extends psdi.mbo.MboRemote
{
    java.lang.String getVuiExhibitID() throws psdi.util.MXException, java.rmi.RemoteException;
}
