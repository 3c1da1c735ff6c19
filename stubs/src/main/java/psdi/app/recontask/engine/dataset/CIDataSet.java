// Stand-in for the host's host framework (CIDataSet): written from the callers in the part folders.
package psdi.app.recontask.engine.dataset;

public class CIDataSet
{

    public psdi.app.recontask.engine.ReconLinkerI getReconLinker()
    {
        return null;
    }

    public java.lang.String getFixedTaskFilterWhereClause() throws psdi.util.MXException, java.rmi.RemoteException, java.sql.SQLException
    {
        return null;
    }

    public psdi.app.recontask.engine.ResultTableAttributes getReconLinkAttributeNamesForLink(boolean p0)
    {
        return null;
    }

    public psdi.app.recontask.engine.dataset.DataSet getTheOtherDataSet()
    {
        return null;
    }
    protected psdi.app.recontask.engine.dataset.DataSetContext context;
}
