// Stand-in for the host's host framework (GLComponentsSet): written from the callers in the program.
package psdi.app.financial;

public class GLComponentsSet extends psdi.mbo.MboSet implements psdi.app.financial.GLComponentsSetRemote
{

    public GLComponentsSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
