// Stand-in for the host's host framework (ERMAttribute): written from the callers in the part folders.
package psdi.common.erm;

public class ERMAttribute
{

    public void setRequired(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
