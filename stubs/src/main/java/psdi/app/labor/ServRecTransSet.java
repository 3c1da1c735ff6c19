// Stand-in for the host's host framework (ServRecTransSet): written from the callers in the program.
package psdi.app.labor;

public class ServRecTransSet extends psdi.mbo.MboSet
{

    public ServRecTransSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
