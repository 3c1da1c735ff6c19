// Stand-in for the host's host framework (UserExit): written from the callers in the part folders.
package psdi.iface.migexits;

public class UserExit
{

    public psdi.iface.mic.StructureData setUserValueOut(psdi.iface.mic.StructureData p0, psdi.iface.mic.StructureData p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
