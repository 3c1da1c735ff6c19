// Stand-in for the host's host framework (PersonGroupAppBean): written from the callers in the part folders.
package psdi.webclient.beans.persongroup;

public class PersonGroupAppBean extends psdi.webclient.system.beans.AppBean
{

    public int returnnovalue() throws psdi.util.MXException
    {
        return 0;
    }

    public int returnwithvalue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
