// Stand-in for the host's host framework (ChangeAppBean): written from the callers in the program.
package psdi.webclient.beans.workorder;

public class ChangeAppBean extends psdi.webclient.system.beans.AppBean
{

    public void setAppDefaults() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
