// Stand-in for the host's host framework (StatefulMicSetIn): written from the callers in the part folders.
package psdi.iface.mic;

// The processing of a stateful record's message: a status that the message changes is changed through changeStatus.
public class StatefulMicSetIn extends MicSetIn
{

    public int checkBusinessRules() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void changeStatus(psdi.mbo.MboRemote p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        ((psdi.mbo.StatefulMboRemote) p0).changeStatus(p1, psdi.server.MXServer.getMXServer().getDate(), p2);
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

    protected java.lang.Object PMZHBSSVCD;
    protected java.lang.Object PMZHBSSVCI;
    protected java.lang.Object PMZHBUPKG;
    protected java.lang.Object PMZHBWTNOP;
}
