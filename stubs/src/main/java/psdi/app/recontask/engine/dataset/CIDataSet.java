// Stand-in for the host's reconciliation engine (CIDataSet): the data set of CI records.
package psdi.app.recontask.engine.dataset;

public class CIDataSet extends psdi.app.recontask.engine.dataset.CommonDataSet
{
    public CIDataSet()
    {
        super("CI", "CIID");
    }
}
