// Stand-in for the host's host framework (DPADataSet): written from the callers in the part folders.
package psdi.app.recontask.engine.dataset;

public class DPADataSet
{

    public java.lang.String getFixedTaskFilterWhereClause() throws psdi.util.MXException, java.rmi.RemoteException, java.sql.SQLException
    {
        return null;
    }
    protected java.lang.Object context;
}
