// Stand-in for the host's host framework (DataRestriction): the data restrictions (SECURITYRESTRICT) a
// DataRestrictionCache bundle holds in one place, each {RESTRICTION, its condition's TYPE (null: none), its EXPRESSION
// or CLASSNAME}.
package psdi.mbo;

import java.util.ArrayList;
import java.util.List;

public class DataRestriction
{
    private final List<String[]> restrictions = new ArrayList<>();

    static DataRestriction add(DataRestriction to, String[] restriction)
    {
        DataRestriction res = to == null ? new DataRestriction() : to;
        res.restrictions.add(restriction);
        return res;
    }

    /** for row restrictions, the rows they leave shown: those a QUALIFIED one's expression holds for and a HIDDEN one's
     * does not hold for, false or unknown (NULL) (a HIDDEN one without a condition shows none); a class condition gives no where clause (the set's own query
     * applies it, MboSet.rowRestrictions) */
    public psdi.common.condition.MaxCondition getCondition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        StringBuilder b = new StringBuilder();
        for (String[] r : restrictions)
            if (!"CLASS".equals(r[1]) && (r[1] != null || "HIDDEN".equals(r[0])))
                b.append(b.length() == 0 ? "" : " and ").append(r[1] == null ? "1=0" : "(" + r[2] + ")" + ("HIDDEN".equals(r[0]) ? " is not true" : ""));
        final String where = b.toString();
        return new psdi.common.condition.MaxCondition()
        {
            @Override
            public boolean isAlwaysTrue()
            {
                return where.isEmpty();
            }

            @Override
            public String toWhereClause(MboSetRemote set)
            {
                return where.isEmpty() ? "1=1" : where;
            }
        };
    }

    /** whether every restriction's condition holds for the record (one without a condition holds): a class condition
     * by its class, an expression where the record's row in the database meets it (a record not yet saved meets none) */
    boolean holds(Mbo mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        for (String[] r : restrictions)
        {
            if (r[1] == null)
                continue;
            if ("CLASS".equals(r[1]))
            {
                if (!MboSet.classCondition(r[2]).evaluateCondition(mbo, null))
                    return false;
                continue;
            }
            if (!mbo.rowMeets(r[2]))
                return false;
        }
        return true;
    }
}
