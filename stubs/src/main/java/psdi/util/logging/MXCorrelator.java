// Stand-in for the host's host framework (MXCorrelator): written from the callers in the program.
package psdi.util.logging;

public class MXCorrelator
{

    public void addCorrelationData(java.lang.String name, java.lang.String value) throws java.rmi.RemoteException
    {
    }

    public static void endCorrelation() throws java.rmi.RemoteException
    {
    }

    public static boolean isCorrelatorEnabled() throws java.rmi.RemoteException
    {
        return false;
    }

    public static psdi.util.logging.MXCorrelator startCorrelation(java.lang.String name) throws java.rmi.RemoteException
    {
        return null;
    }
}
