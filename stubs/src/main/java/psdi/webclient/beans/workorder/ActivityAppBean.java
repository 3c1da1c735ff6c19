// Stand-in for the host's host framework (ActivityAppBean): written from the callers in the program.
package psdi.webclient.beans.workorder;

public class ActivityAppBean extends psdi.webclient.system.beans.AppBean
{

    public void pmcom_launch() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
