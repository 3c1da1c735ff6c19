// Stand-in for the host's host framework (SRRemote): written from the callers in the program.
package psdi.app.ticket;

/**
 * Request operations reached remotely; changeStatus takes the access as a long, a boxed Long, or
 * not at all.
 */
public interface SRRemote extends psdi.mbo.MboRemote
{
    void applyTemplate(psdi.app.ticket.TKTemplateRemote template) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo, long access) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo, java.lang.Long access) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.Vector createChange() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote createComm() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getInternalStatus() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getStatusListName() throws psdi.util.MXException, java.rmi.RemoteException;
    void newWorkLog() throws psdi.util.MXException, java.rmi.RemoteException;
}
