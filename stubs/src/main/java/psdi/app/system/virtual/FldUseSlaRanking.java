// Stand-in for the host's host framework (FldUseSlaRanking): written from the callers in the program.
package psdi.app.system.virtual;

public class FldUseSlaRanking extends psdi.mbo.MboValueAdapter
{

    public FldUseSlaRanking(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }
}
