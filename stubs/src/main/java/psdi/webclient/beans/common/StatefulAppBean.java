// Stand-in for the host's host framework (StatefulAppBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class StatefulAppBean extends psdi.webclient.system.beans.AppBean
{

    public int STATUS() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public psdi.mbo.MboSetRemote smartFill(java.lang.String p0, java.lang.String p1, boolean p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    protected java.lang.Object smartFillValue;
}
