// Stand-in for the host's host framework (Message): written from the callers in the program.
package psdi.util;

public class Message
{

    public java.lang.String getMessage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
