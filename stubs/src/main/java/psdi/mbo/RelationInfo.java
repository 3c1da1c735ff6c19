// Stand-in for the host framework's RelationInfo: a named relationship from one business object to the
// records of another that a where clause selects.
package psdi.mbo;

public class RelationInfo
{
    private final String name;
    private final String dest;
    private final String sqlExpr;

    public RelationInfo(String name, String dest, String sqlExpr)
    {
        this.name = name;
        this.dest = dest;
        this.sqlExpr = sqlExpr;
    }

    public String getName()
    {
        return name;
    }

    public String getDest()
    {
        return dest;
    }

    public String getSqlExpr()
    {
        return sqlExpr;
    }
}
