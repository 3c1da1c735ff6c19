// Stand-in for the host's host framework (MicSetIn): written from the callers in the part folders.
package psdi.iface.mic;

public class MicSetIn
{

    public int checkBusinessRules(psdi.mbo.MboSetRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public psdi.mbo.MboSetRemote createMboSet(boolean p0, psdi.mbo.MboRemote p1, psdi.iface.mos.MosDetailInfo p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setAdditionalData(psdi.mbo.MboSetRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void delete(psdi.mbo.MboRemote p0, psdi.iface.mos.MosDetailInfo p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void afterProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void afterReplace(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected int applyMboRules(psdi.mbo.MboRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void checkAdditionalRules() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void checkValidateErrors() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void deleteAll(psdi.mbo.MboRemote p0, psdi.mbo.MboSetRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboRemote getPrimaryMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public byte[] processExternalData(psdi.iface.mic.StructureData p0, psdi.iface.mic.EnterpriseServiceInfo p1, psdi.security.UserInfo p2, psdi.txn.MXTransaction p3, java.lang.String p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setClassStructureId() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected psdi.util.logging.MXLogger INTEGRATIONLOGGER;
    protected psdi.mbo.MboRemote mbo;
    protected psdi.txn.MXTransaction mxTrans;
    protected psdi.app.labor.LabTrans primaryMbo;
    protected java.lang.String processTable;
    protected psdi.iface.mic.StructureObject struc;
}
