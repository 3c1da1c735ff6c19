// Stand-in for the host's host framework (MboXMLUtil): written from the callers in the part folders.
package psdi.iface.mos;

public class MboXMLUtil
{

    public static void xmlToMbo(psdi.mbo.MboRemote p0, psdi.iface.mic.StructureObject p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
