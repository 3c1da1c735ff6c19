// Stand-in for the host's host framework (WFProcessRemote): written from the callers in the program.
package psdi.workflow;

public interface WFProcessRemote extends psdi.mbo.MboRemote
{
    void clearAutoInitiate() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.Object createRevision() throws psdi.util.MXException, java.rmi.RemoteException;
    void deactivateProcess() throws psdi.util.MXException, java.rmi.RemoteException;
    void disableProcess() throws psdi.util.MXException, java.rmi.RemoteException;
    void enableProcess() throws psdi.util.MXException, java.rmi.RemoteException;
    void makeAutoInitiate() throws psdi.util.MXException, java.rmi.RemoteException;
    void makeProcessActive() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean needAppSupport() throws java.rmi.RemoteException, psdi.util.MXException;
    void resynchronize() throws psdi.util.MXException, java.rmi.RemoteException;
    void setDeletableFlag(boolean deletable) throws psdi.util.MXException, java.rmi.RemoteException;
    void validateProcess() throws psdi.util.MXException, java.rmi.RemoteException;
}
