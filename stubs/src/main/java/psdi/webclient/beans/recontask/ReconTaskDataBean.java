// Stand-in for the host's host framework (ReconTaskDataBean): written from the callers in the program. A
// reconciliation task's rule tables: a rule is added as a new row of the table whose bean has the id asked.
package psdi.webclient.beans.recontask;

public class ReconTaskDataBean extends psdi.webclient.system.beans.DataBean
{
    public int addlinkrule() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    /** a new row of the table of that id (the event that asked is the table's) */
    public int addRule(java.lang.String tableId, java.lang.String event) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.webclient.system.beans.DataBean table = app.getDataBean(tableId);
        if (table == null)
            throw new psdi.util.MXApplicationException("system", "notable", new Object[] {tableId, event});
        return table.addrow();
    }
}
