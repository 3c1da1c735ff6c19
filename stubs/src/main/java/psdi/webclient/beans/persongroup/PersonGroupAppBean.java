// Stand-in for the host's host framework (PersonGroupAppBean): written from the callers in the program.
package psdi.webclient.beans.persongroup;

public class PersonGroupAppBean extends psdi.webclient.system.beans.AppBean
{

    /** the host's return without a value (AppBean's), its callers taking no remote exception from it */
    public int returnnovalue() throws psdi.util.MXException
    {
        try
        {
            return super.returnnovalue();
        }
        catch (java.rmi.RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }
}
