// Stand-in for the host's host framework (ERMEntity): written from the callers in the part folders.
package psdi.common.erm;

public class ERMEntity
{

    public psdi.webclient.system.erm.UIERMAttribute getAttribute(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.List<psdi.common.erm.ERMAttribute> getAttributes()
    {
        return new java.util.ArrayList<>();
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.common.erm.ERMEntity getRelatedEntity(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
