// Stand-in for the host's host framework (SimpleFormatDataImportSet): written from the callers in the part folders.
package psdi.iface.app.extsystem;

public class SimpleFormatDataImportSet extends psdi.mbo.MboSet
{

    public SimpleFormatDataImportSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
