// Stand-in for the host's host framework (SelectWorkviewBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class SelectWorkviewBean extends psdi.webclient.system.beans.MultiselectDataBean
{
    /** the dialog's OK (MultiselectDataBean's): its records, as selected, go to execute(MboSetRemote) */
    public int execute(psdi.mbo.MboSetRemote mboset) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
