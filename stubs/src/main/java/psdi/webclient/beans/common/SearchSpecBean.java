// Stand-in for the host's host framework (SearchSpecBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class SearchSpecBean extends psdi.webclient.system.beans.DataBean
{

    protected void updateOriginatingRecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected psdi.webclient.system.beans.DataBean originalBean;
}
