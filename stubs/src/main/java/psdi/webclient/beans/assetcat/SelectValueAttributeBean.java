// Stand-in for the host's host framework (SelectValueAttributeBean): written from the callers in the program.
package psdi.webclient.beans.assetcat;

public class SelectValueAttributeBean extends psdi.webclient.system.beans.DataBean
{

    public int execute(psdi.mbo.MboSetRemote mboset) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int multiSelectRecords() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    /** the search by specification of the page's search attribute bean becomes the dialog's query */
    public int attributeSearch() throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (psdi.webclient.system.beans.DataBean b : app.getCurrentPage().getBeans())
            if (b instanceof SearchAttributeBean)
            {
                getMboSet().setWhere(((SearchAttributeBean) b).attributeSearch(getMboSet()));
                reset();
                break;
            }
        return EVENT_HANDLED;
    }
}
