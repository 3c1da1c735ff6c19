// Stand-in for the host's host framework (ExternalExit): written from the callers in the part folders.
package psdi.iface.migexits;

public class ExternalExit
{

    public psdi.iface.mic.StructureData setDataIn(psdi.iface.mic.StructureData p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboSetRemote getMboSet(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
