// Stand-in for the host's host framework (SLAAppBean): written from the callers in the program.
package psdi.webclient.beans.sla;

public class SLAAppBean extends psdi.webclient.system.beans.AppBean
{

    public int escalation() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
