// Stand-in for the host's host framework (FldLocation): written from the callers in the part folders.
package psdi.app.location;

public class FldLocation extends psdi.mbo.MboValueAdapter
{

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValueFromLookup(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FldLocation(psdi.mbo.MboValue p0, java.lang.String p1) throws psdi.util.MXException
    {
    }

    public FldLocation(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
