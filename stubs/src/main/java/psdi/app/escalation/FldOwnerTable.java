// Stand-in for the host's host framework (FldOwnerTable): written from the callers in the part folders.
package psdi.app.escalation;

public class FldOwnerTable extends psdi.mbo.MboValueAdapter
{

    public java.lang.String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldOwnerTable(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
