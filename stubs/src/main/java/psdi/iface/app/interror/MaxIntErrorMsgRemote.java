// Stand-in for the host's host framework (MaxIntErrorMsgRemote): written from the callers in the program.
package psdi.iface.app.interror;

public interface MaxIntErrorMsgRemote extends psdi.mbo.MboRemote
{
    void process() throws psdi.util.MXException, java.rmi.RemoteException;
    void writeErrorData() throws psdi.util.MXException, java.rmi.RemoteException;
}
