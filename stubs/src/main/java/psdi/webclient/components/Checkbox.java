// Stand-in for the host's host framework (Checkbox): written from the callers in the program.
package psdi.webclient.components;

public class Checkbox extends psdi.webclient.system.controller.BoundComponentInstance
{
    /** the tooltips of the checked and the unchecked box */
    protected java.lang.String checkedMessage;
    protected java.lang.String unCheckedMessage;

    public int toggle() throws psdi.util.MXException
    {
        return 0;
    }

    public java.lang.String getCustomTooltip()
    {
        return null;
    }

    public java.lang.String getRowNum()
    {
        return null;
    }
}
