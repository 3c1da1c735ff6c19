// Stand-in for the host's reconciliation engine (AssetDataSet): the data set of ASSET records.
package psdi.app.recontask.engine.dataset;

public class AssetDataSet extends psdi.app.recontask.engine.dataset.CommonDataSet
{
    public AssetDataSet()
    {
        super("ASSET", "ASSETID");
    }
}
