// Stand-in for the host's host framework (Checkbox): written from the callers in the part folders.
package psdi.webclient.components;

public class Checkbox extends psdi.webclient.system.controller.ComponentInstance
{

    public int toggle() throws psdi.util.MXException
    {
        return 0;
    }

    public java.lang.String getCustomTooltip()
    {
        return null;
    }

    public java.lang.String getRowNum() throws psdi.util.MXException
    {
        return null;
    }

    public java.lang.String getString()
    {
        return null;
    }

    public boolean isOnTableRow() throws psdi.util.MXException
    {
        return false;
    }
    protected psdi.app.asset.virtual.DowntimeReport dataBean;
}
