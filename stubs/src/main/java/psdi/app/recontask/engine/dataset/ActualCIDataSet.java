// Stand-in for the host's host framework (ActualCIDataSet): written from the callers in the part folders.
package psdi.app.recontask.engine.dataset;

public class ActualCIDataSet
{

    public java.lang.String getFixedTaskFilterWhereClause() throws psdi.util.MXException, java.rmi.RemoteException, java.sql.SQLException
    {
        return null;
    }
    protected psdi.app.signature.MaxGroup context;
}
