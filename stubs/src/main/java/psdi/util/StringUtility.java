// Stand-in for the host's host framework (StringUtility): written from the callers in the program.
package psdi.util;

public class StringUtility
{

    public static java.lang.String blankQuotes(java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
