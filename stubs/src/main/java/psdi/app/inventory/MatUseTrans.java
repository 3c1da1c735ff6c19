// Stand-in for the host's host framework (MatUseTrans): written from the callers in the part folders.
package psdi.app.inventory;

public class MatUseTrans extends psdi.mbo.Mbo
{

    public boolean isReturn() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public MatUseTrans(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
