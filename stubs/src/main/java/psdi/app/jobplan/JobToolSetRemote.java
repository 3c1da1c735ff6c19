// Stand-in for the host's host framework (JobToolSetRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobToolSetRemote extends psdi.mbo.MboSetRemote
{
    psdi.mbo.MboRemote findByAttributeToolForCrew(java.lang.String itemnum, boolean deletedToo, java.lang.String amcrew, java.lang.String laborId) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote findByAttributeToolForCrewType(java.lang.String itemnum, boolean deletedToo, java.lang.String amcrewtype, java.lang.String laborId) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.List findTools(java.lang.String laborId) throws psdi.util.MXException, java.rmi.RemoteException;
}
