// Stand-in for the host's host framework (FldMultiCINum): written from the callers in the part folders;
// a target's CI, a table domain field over CI: a CI (CI.CINUM), else system#notvalid.
package psdi.app.workorder;

public class FldMultiCINum extends psdi.mbo.MAXTableDomain
{

    public FldMultiCINum(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
        setKeyMap("CI", new String[] {p0.getName()}, new String[] {"cinum"});
    }
}
