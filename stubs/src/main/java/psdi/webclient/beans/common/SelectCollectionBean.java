// Stand-in for the host's host framework (SelectCollectionBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class SelectCollectionBean extends psdi.webclient.system.beans.MultiselectDataBean
{

    /** the dialog's OK (MultiselectDataBean's): its collections, as selected, go to execute(MboSetRemote) */
    public int execute(psdi.mbo.MboSetRemote mboset) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
