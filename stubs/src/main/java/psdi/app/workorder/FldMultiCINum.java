// Stand-in for the host's host framework (FldMultiCINum): written from the callers in the program;
// a target's CI, a table domain field over CI: a CI (CI.CINUM), else system#notvalid.
package psdi.app.workorder;

public class FldMultiCINum extends psdi.mbo.MAXTableDomain
{

    public FldMultiCINum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setKeyMap("CI", new String[] {mbv.getName()}, new String[] {"cinum"});
    }
}
