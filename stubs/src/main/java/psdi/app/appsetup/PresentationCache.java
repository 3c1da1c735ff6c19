// Stand-in for the host's host framework (PresentationCache): written from the callers in the program.
package psdi.app.appsetup;

public class PresentationCache
{

    public void setUISessionCount(int sessionCount) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
