// Stand-in for the host's host framework (FldMainObjectName): written from the callers in the program.
// An object's name that must be a main object of the data dictionary (MAXOBJECT.MAINOBJECT: the main object of an
// application, never nested under another object), which its list offers.
package psdi.app.configure;

public class FldMainObjectName extends psdi.mbo.MAXTableDomain
{
    public FldMainObjectName(psdi.mbo.MboValue mbv)
    {
        super(mbv);
        setRelationship("MAXOBJECT", "objectname = :" + mbv.getName() + " and mainobject = :yes");
        setListCriteria("mainobject = :yes");
    }
}
