// Stand-in for the host's host framework (SelectMoreAssetsMoveBean): written from the callers in the program.
package psdi.webclient.beans.asset;

public class SelectMoreAssetsMoveBean extends psdi.webclient.system.beans.MultiselectDataBean
{
    /** the dialog's OK (MultiselectDataBean's): its assets, as selected, go to execute(MboSetRemote) */
    public int execute(psdi.mbo.MboSetRemote mboset) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void updateClassstructure(java.lang.String hierarchypath) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
