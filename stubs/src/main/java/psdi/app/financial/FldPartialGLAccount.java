// Stand-in for the host's host framework (FldPartialGLAccount): written from the callers in the part folders.
package psdi.app.financial;

public class FldPartialGLAccount extends psdi.mbo.MboValueAdapter
{

    public FldPartialGLAccount(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
