// Stand-in for the host's host framework (DowntimeReportSet): written from the callers in the program.
package psdi.app.asset.virtual;

public class DowntimeReportSet extends psdi.mbo.MboSet
{

    public void execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public DowntimeReportSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
