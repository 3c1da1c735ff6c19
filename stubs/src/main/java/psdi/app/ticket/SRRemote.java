// Stand-in for the host's host framework (SRRemote): written from the callers in the part folders.
package psdi.app.ticket;

public interface SRRemote extends psdi.mbo.MboRemote
{
    void applyTemplate(psdi.app.ticket.TKTemplateRemote p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2, long p3) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2, java.lang.Long p3) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.Vector createChange() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote createComm() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getInternalStatus() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getStatusListName() throws psdi.util.MXException, java.rmi.RemoteException;
    void newWorkLog() throws psdi.util.MXException, java.rmi.RemoteException;
}
