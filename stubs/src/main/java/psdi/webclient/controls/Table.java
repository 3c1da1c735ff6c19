// Stand-in for the host's host framework (Table): written from the callers in the part folders.
package psdi.webclient.controls;

public class Table extends psdi.webclient.system.controller.ControlInstance
{
    /** makes a row of the table's bean its current one */
    public void setCurrentRow(int row) throws psdi.util.MXException
    {
        psdi.webclient.system.beans.DataBean bean = getDataBean();
        if (bean == null)
            return;
        try
        {
            bean.setCurrentRow(row);
        }
        catch (java.rmi.RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }
}
