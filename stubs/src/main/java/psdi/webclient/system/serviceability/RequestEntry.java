// Stand-in for the host's host framework (RequestEntry): written from the callers in the program.
package psdi.webclient.system.serviceability;

public class RequestEntry
{

    public void finish() throws java.rmi.RemoteException
    {
    }
}
