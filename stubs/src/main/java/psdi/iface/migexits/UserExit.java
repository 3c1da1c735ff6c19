// Stand-in for the host's host framework (UserExit): a channel's user exit; the base one sends the external data as it is.
package psdi.iface.migexits;

public class UserExit
{

    public psdi.iface.mic.StructureData setUserValueOut(psdi.iface.mic.StructureData irData, psdi.iface.mic.StructureData erData) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return erData;
    }
}
