// Stand-in for the host's host framework (ClassAncestor): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class ClassAncestor
{

    public java.lang.String getString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
