// Stand-in for the host's host framework (SearchBean): written from the callers in the part folders.
package psdi.webclient.beans.servicedesk;

public class SearchBean extends psdi.webclient.system.beans.DataBean
{

    public java.util.HashMap<java.lang.String,java.lang.String> getConditionalProperties(int p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public int find() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int clear() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void initializeApp() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void launchwf() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected psdi.app.asset.FldAssetItemnum resultsBean;
}
