// Stand-in for the host framework's CrontaskDef: a crontask's definition (CRONTASKNAME, CLASSNAME), whose instances
// are its CRONTASKINSTANCE rows.
package psdi.app.system;

public class CrontaskDef extends psdi.mbo.Mbo implements CrontaskDefRemote
{
    public CrontaskDef(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
