// Stand-in for the host's reconciliation engine (DataSet): one side of a reconciliation task, the records
// of one main object that the task's filter selects. The engine pairs two of them through a shared context.
package psdi.app.recontask.engine.dataset;

public class DataSet
{
    protected psdi.app.recontask.engine.dataset.DataSetContext context;
    private final java.lang.String mainObjectName;
    private final java.lang.String mainObjectUID;
    private java.lang.String taskFilterClause = "";

    protected DataSet(java.lang.String mainObjectName, java.lang.String mainObjectUID)
    {
        this.mainObjectName = mainObjectName;
        this.mainObjectUID = mainObjectUID;
    }

    public void setContext(psdi.app.recontask.engine.dataset.DataSetContext context)
    {
        this.context = context;
    }

    public void setTaskFilterClause(java.lang.String clause)
    {
        taskFilterClause = clause == null ? "" : clause;
    }

    /** the task's own filter of this side's records */
    public java.lang.String getFixedTaskFilterWhereClause() throws psdi.util.MXException, java.rmi.RemoteException, java.sql.SQLException
    {
        return taskFilterClause;
    }

    public java.lang.String getMainObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return mainObjectName;
    }

    public java.lang.String getMainObjectUID() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return mainObjectUID;
    }

    /** the object that holds the specifications of the main object: its name followed by SPEC */
    public java.lang.String getSpecForMaster(java.lang.String master) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return master + "SPEC";
    }

    /** the data set this one is reconciled with */
    public psdi.app.recontask.engine.dataset.DataSet getTheOtherDataSet()
    {
        try
        {
            return context.getDataSet1() == this ? context.getDataSet2() : context.getDataSet1();
        }
        catch (psdi.util.MXException | java.rmi.RemoteException e)
        {
            return null;
        }
    }

    public psdi.app.recontask.engine.ReconLinkerI getReconLinker()
    {
        return null;
    }

    public psdi.app.recontask.engine.ResultTableAttributes getReconLinkAttributeNamesForLink(boolean isDataSet1)
    {
        return new psdi.app.recontask.engine.ResultTableAttributes(mainObjectName);
    }
}
