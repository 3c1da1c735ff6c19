// Stand-in for the host's host framework (FldDowntimeReportIsDownTimeReport): written from the callers in the program.
package psdi.app.asset.virtual;

public class FldDowntimeReportIsDownTimeReport extends psdi.mbo.MboValueAdapter
{

    public FldDowntimeReportIsDownTimeReport(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
