// Stand-in for the host's host framework (ExternalExit): written from the callers in the program.
package psdi.iface.migexits;

public class ExternalExit
{

    /** the inbound message as it goes on to its processing: the exit's own changes, else as it came */
    public psdi.iface.mic.StructureData setDataIn(psdi.iface.mic.StructureData irData) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return irData;
    }

    /** a set of the object, for the exit's reads and changes */
    public psdi.mbo.MboSetRemote getMboSet(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return psdi.server.MXServer.getMXServer().getMboSet(name, psdi.server.MXServer.getMXServer().getSystemUserInfo());
    }
}
