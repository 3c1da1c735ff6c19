// Stand-in for the host's host framework (DataSetGroupFieldUtils): written from the callers in the part folders.
package psdi.app.common.recon;

public class DataSetGroupFieldUtils
{

    public static java.lang.String[] getAllLevelAncestorIds(psdi.mbo.MboRemote p0, java.lang.String p1, boolean p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
