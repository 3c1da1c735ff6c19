// Stand-in for the host's host framework (FldLocationServiceAddressCode): written from the callers in the part folders.
package psdi.app.location;

public class FldLocationServiceAddressCode extends psdi.mbo.MboValueAdapter
{

    public void addConditionalListWhere(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setListCriteria(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldLocationServiceAddressCode(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
