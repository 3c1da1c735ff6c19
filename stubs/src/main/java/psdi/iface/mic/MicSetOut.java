// Stand-in for the host's host framework (MicSetOut): written from the callers in the part folders.
package psdi.iface.mic;

public class MicSetOut
{

    public int checkBusinessRules(psdi.mbo.MboRemote p0, psdi.iface.mos.MosDetailInfo p1, java.util.Map<String, Object> p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public java.util.Set<java.lang.String> getColumnsToSkip(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.Translate getTranslator() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    protected psdi.util.logging.MXLogger INTEGRATIONLOGGER = psdi.util.logging.MXLoggerFactory.getLogger("integration");
}
