// Stand-in for the host's host framework (MboXMLUtil): written from the callers in the program.
package psdi.iface.mos;

public class MboXMLUtil
{

    public static void xmlToMbo(psdi.mbo.MboRemote mbo, psdi.iface.mic.StructureObject structure) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
