// Stand-in for the host's host framework (SelectMoreCIsBean): written from the callers in the program.
// The dialog that selects more CIs: its OK hands its CIs, as selected, to execute(MboSetRemote).
package psdi.webclient.beans.common;

public class SelectMoreCIsBean extends psdi.webclient.system.beans.MultiselectDataBean
{
    /** the dialog's OK (MultiselectDataBean's): its CIs, as selected, go to execute(MboSetRemote) */
    public int execute(psdi.mbo.MboSetRemote mboset) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void updateClassstructure(java.lang.String hierarchypath) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
