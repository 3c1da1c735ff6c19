// Stand-in for the host's host framework (SearchClassificationBean): written from the callers in the part folders.
package psdi.webclient.beans.assetcat;

public class SearchClassificationBean extends psdi.webclient.system.beans.DataBean
{

    public psdi.webclient.system.beans.DataBean getOriginatingDataBean() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote getSelectedClassStructure() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setSelectValueBean(psdi.webclient.beans.assetcat.SelectValueBean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
