// Stand-in for the host's host framework (FldInterfaceWonum): written from the callers in the part folders.
package psdi.app.workorder;

public class FldInterfaceWonum extends psdi.mbo.MboValueAdapter
{

    public void setListCriteria(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValueFromLookup(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldInterfaceWonum(psdi.mbo.MboValue p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
