// Stand-in for the host's host framework (UserExit): a channel's user exit; the base one sends the external data as it is.
package psdi.iface.migexits;

public class UserExit
{

    public psdi.iface.mic.StructureData setUserValueOut(psdi.iface.mic.StructureData p0, psdi.iface.mic.StructureData p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return p1;
    }
}
