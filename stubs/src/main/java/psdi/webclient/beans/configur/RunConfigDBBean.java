// Stand-in for the host framework's RunConfigDBBean: the bean of the dialog that applies the database
// configuration changes, over the configuration record.
package psdi.webclient.beans.configur;

public class RunConfigDBBean extends psdi.webclient.system.beans.DataBean
{
    /** the user has signed the change electronically */
    protected boolean esigvalidated;

    /** shows the configuration record again */
    public int refreshStatus() throws psdi.util.MXException, java.rmi.RemoteException
    {
        fireDataChangedEvent();
        return EVENT_HANDLED;
    }
}
