// Stand-in for the host's host framework (JobToolSetRemote): written from the callers in the part folders.
package psdi.app.jobplan;

public interface JobToolSetRemote extends psdi.mbo.MboSetRemote
{
    psdi.mbo.MboRemote findByAttributeToolForCrew(java.lang.String p0, boolean p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote findByAttributeToolForCrewType(java.lang.String p0, boolean p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.List findTools(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException;
}
