// Stand-in for the host's host framework (PersonRemote): written from the callers in the program.
package psdi.app.person;

public interface PersonRemote extends psdi.mbo.MboRemote
{
    java.lang.String getSupervisees() throws psdi.util.MXException, java.rmi.RemoteException;
}
