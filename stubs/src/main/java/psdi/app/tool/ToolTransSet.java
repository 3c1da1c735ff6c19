// Stand-in for the host's host framework (ToolTransSet): written from the callers in the program.
package psdi.app.tool;

public class ToolTransSet extends psdi.mbo.MboSet
{

    public ToolTransSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
