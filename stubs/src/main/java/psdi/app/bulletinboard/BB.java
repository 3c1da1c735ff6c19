// Stand-in for the host's host framework (BB): written from the callers in the part folders.
package psdi.app.bulletinboard;

public class BB extends psdi.mbo.Mbo implements psdi.app.bulletinboard.BBRemote
{

    public void copyAndReplaceId(psdi.mbo.MboSetRemote p0, psdi.mbo.MboSetRemote p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public BB(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
