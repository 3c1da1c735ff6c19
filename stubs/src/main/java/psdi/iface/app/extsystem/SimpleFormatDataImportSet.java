// Stand-in for the host's host framework (SimpleFormatDataImportSet): the enterprise services of external systems
// (MAXEXTIFACEIN) as the data load reads them: its records are the program's simple-format data imports.
package psdi.iface.app.extsystem;

public class SimpleFormatDataImportSet extends psdi.mbo.MboSet
{

    public SimpleFormatDataImportSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new SimpleFormatDataImport(ms);
    }
}
