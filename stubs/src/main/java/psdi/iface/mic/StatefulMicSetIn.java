// Stand-in for the host's host framework (StatefulMicSetIn): written from the callers in the part folders.
package psdi.iface.mic;

public class StatefulMicSetIn
{

    public void setAdditionalData(psdi.mbo.MboSetRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public int checkBusinessRules() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public boolean compareMboKeyValues(psdi.mbo.MboSetRemote p0, psdi.iface.mos.MosDetailInfo p1, java.lang.String[] p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void changeStatus(psdi.mbo.MboRemote p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public int checkBusinessRules(psdi.mbo.MboSetRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public psdi.mbo.MboSetRemote createMboSet(boolean p0, psdi.mbo.MboRemote p1, psdi.iface.mos.MosDetailInfo p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String[] getKeyArray(psdi.iface.mic.MicSetInfo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String[] getKeyArray(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.server.AppService getMboServer() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected void setClassStructureId() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected psdi.util.logging.MXLogger INTEGRATIONLOGGER;
    protected java.lang.Object PMZHBSSVCD;
    protected java.lang.Object PMZHBSSVCI;
    protected java.lang.Object PMZHBUPKG;
    protected java.lang.Object PMZHBWTNOP;
    protected psdi.mbo.MboRemote mbo;
    protected psdi.mbo.MboRemote primaryMbo;
    protected psdi.iface.mic.StructureObject struc;
}
