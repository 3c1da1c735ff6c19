// Stand-in for the host's host framework (SearchAttributeBean): written from the callers in the part folders.
package psdi.webclient.beans.assetcat;

public class SearchAttributeBean extends psdi.webclient.system.beans.DataBean
{

    public void setSelectValueAttrBean(psdi.webclient.system.beans.DataBean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String attributeSearch(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void deleteAndRemove(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the bean the search was opened from: in the stand-in, the bean's parent */
    public psdi.webclient.system.beans.DataBean getOriginatingDataBean() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return parent;
    }
}
