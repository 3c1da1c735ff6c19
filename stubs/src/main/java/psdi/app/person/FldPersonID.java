// Stand-in for the host's host framework (FldPersonID): written from the callers in the part folders.
package psdi.app.person;

public class FldPersonID extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSetRemote getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setErrorMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldPersonID(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
    }
}
