// Stand-in for the host's host framework (FldPartialGLAccount): written from the callers in the program. A GL account
// field: its value is an account of the chart of its record's organisation (CHARTOFACCOUNTS), which is its list.
package psdi.app.financial;

public class FldPartialGLAccount extends psdi.mbo.MAXTableDomain
{

    public FldPartialGLAccount(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("CHARTOFACCOUNTS", "glaccount = :" + mbv.getName() + " and orgid = :orgid");
        setListCriteria("orgid = :orgid");
    }
}
