// Stand-in for the host's host framework (StatefulMicSetIn): written from the callers in the program.
package psdi.iface.mic;

// The processing of a stateful record's message: a status that the message changes is changed through changeStatus.
public class StatefulMicSetIn extends MicSetIn
{

    public int checkBusinessRules() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void changeStatus(psdi.mbo.MboRemote setMbo, java.lang.String status, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        ((psdi.mbo.StatefulMboRemote) setMbo).changeStatus(status, psdi.server.MXServer.getMXServer().getDate(), memo);
    }

    public java.lang.String[] getKeyArray(psdi.iface.mic.MicSetInfo aMicSetInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String[] getKeyArray(java.lang.String tableMboName) throws psdi.util.MXException, java.rmi.RemoteException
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
