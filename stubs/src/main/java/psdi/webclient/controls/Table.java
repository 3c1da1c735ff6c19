// Stand-in for the host's host framework (Table): written from the callers in the part folders. A bean that
// an application adds for a control (AppInstance.addDataBean) was made by the table showing it, whose data source is the bean's id.
package psdi.webclient.controls;

public class Table extends psdi.webclient.system.controller.ControlInstance
{
    private String dataSource;

    public Table()
    {
    }

    public Table(String dataSource)
    {
        this.dataSource = dataSource;
    }

    public String getDataSource()
    {
        return dataSource;
    }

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
