// Stand-in for the host framework's StatefulMboSet: a set of records with a status.
package psdi.mbo;

public class StatefulMboSet extends MboSet
{
    public StatefulMboSet(MboServerInterface ms)
    {
        super(ms);
    }
}
