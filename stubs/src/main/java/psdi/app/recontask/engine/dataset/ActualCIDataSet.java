// Stand-in for the host's reconciliation engine (ActualCIDataSet): the data set of ACTCI records.
package psdi.app.recontask.engine.dataset;

public class ActualCIDataSet extends psdi.app.recontask.engine.dataset.CommonDataSet
{
    public ActualCIDataSet()
    {
        super("ACTCI", "ACTCIID");
    }
}
