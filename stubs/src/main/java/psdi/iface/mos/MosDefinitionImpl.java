// Stand-in for the host's host framework (MosDefinitionImpl): written from the callers in the part folders.
package psdi.iface.mos;

public class MosDefinitionImpl
{

    public int checkBusinessRules(psdi.mbo.MboRemote p0, psdi.iface.mos.MosDetailInfo p1, java.util.Map<String, Object> p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
    protected psdi.util.logging.MXLogger INTEGRATIONLOGGER;
}
