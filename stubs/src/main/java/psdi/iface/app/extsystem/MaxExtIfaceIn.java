// Stand-in for the host's host framework (MaxExtIfaceIn): written from the callers in the part folders.
package psdi.iface.app.extsystem;

public class MaxExtIfaceIn extends psdi.mbo.Mbo implements psdi.iface.app.extsystem.MaxExtIfaceInRemote
{

    public psdi.iface.load.FileLoaderImpl importData(java.io.InputStream p0, java.lang.String p1, java.lang.String p2, boolean p3, psdi.mbo.MboRemote p4, boolean p5, java.lang.String p6, java.lang.String p7) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public MaxExtIfaceIn(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
