// Stand-in for the host's host framework (CreateCommBean): the create-communication dialog on a record's
// communications (COMMLOG): it opens on a new one and its sendmessage sends and keeps it.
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

    /** sends the dialog's communication (CommLog.sendMessage) and keeps it in the log */
    public int sendmessage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        ((psdi.common.commlog.CommLogRemote) getMbo()).sendMessage();
        save();
        return EVENT_HANDLED;
    }
}
