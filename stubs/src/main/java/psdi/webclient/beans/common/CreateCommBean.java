// Stand-in for the host's host framework (CreateCommBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class CreateCommBean extends psdi.webclient.system.beans.DataBean
{

    /** the dialog opens on a new communication of its record */
    protected void initialize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.initialize();
        if (getMboSet() != null && getMbo() == null)
            getMboSet().add();
    }

    public int sendmessage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
