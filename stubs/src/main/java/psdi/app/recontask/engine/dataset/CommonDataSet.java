// Stand-in for the host's reconciliation engine (CommonDataSet): the data sets of the host's own objects.
package psdi.app.recontask.engine.dataset;

public class CommonDataSet extends psdi.app.recontask.engine.dataset.DataSet
{
    protected CommonDataSet(java.lang.String mainObjectName, java.lang.String mainObjectUID)
    {
        super(mainObjectName, mainObjectUID);
    }
}
