// Stand-in for the host's host framework (PlanMoveModifyAssetBean): written from the callers in the program.
package psdi.webclient.beans.workorder;

public class PlanMoveModifyAssetBean extends psdi.webclient.system.beans.DataBean
{

    /** the host's move and modification of each planned asset, whose rules no caller shows: none is moved */
    public int MOVEANDMODIFYALLASSETS() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
