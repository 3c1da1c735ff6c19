// Stand-in for the host's host framework (Table): written from the callers in the program. A bean that
// an application adds for a control (AppInstance.addDataBean) was made by the table showing it, whose data source and id are the bean's id.
package psdi.webclient.controls;

public class Table extends psdi.webclient.system.controller.ControlInstance
{
    private String dataSource;

    public Table()
    {
    }

    /** the table of a bean, by the bean's id: its data source, and its own id, by which an event aimed at it finds it (WebClientEvent.getSourceControlInstance) */
    public Table(String dataSource)
    {
        this.dataSource = dataSource;
        if (dataSource != null)
            properties = new java.util.HashMap<>(java.util.Map.of("id", dataSource));
    }

    public String getDataSource()
    {
        return dataSource;
    }

    /** the bean of the table's data source, in its session's application */
    public psdi.webclient.system.beans.DataBean getDataBean()
    {
        psdi.webclient.system.session.WebClientSession s = getWebClientSession();
        psdi.webclient.system.controller.AppInstance a = s == null ? null : s.getCurrentApp();
        return a == null || dataSource == null ? super.getDataBean() : a.getDataBean(dataSource);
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
