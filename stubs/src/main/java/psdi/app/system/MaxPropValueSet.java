// Stand-in for the host's host framework (MaxPropValueSet): the set of the properties' values (MAXPROPVALUE).
package psdi.app.system;

public class MaxPropValueSet extends psdi.mbo.MboSet
{

    public MaxPropValueSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
