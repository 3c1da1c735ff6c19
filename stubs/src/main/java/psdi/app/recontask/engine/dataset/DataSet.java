// Stand-in for the host's host framework (DataSet): written from the callers in the part folders.
package psdi.app.recontask.engine.dataset;

public class DataSet
{

    public java.lang.String getFixedTaskFilterWhereClause() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getMainObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getMainObjectUID() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getSpecForMaster(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
