// Stand-in for the host's host framework (ServRecTrans): written from the callers in the part folders.
package psdi.app.labor;

public class ServRecTrans extends psdi.mbo.Mbo
{

    public ServRecTrans(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
