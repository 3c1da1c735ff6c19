// Stand-in for the host's reconciliation engine (DPADataSet): the data set of DEPLOYEDASSET records.
package psdi.app.recontask.engine.dataset;

public class DPADataSet extends psdi.app.recontask.engine.dataset.CommonDataSet
{
    public DPADataSet()
    {
        super("DEPLOYEDASSET", "NODEID");
    }
}
