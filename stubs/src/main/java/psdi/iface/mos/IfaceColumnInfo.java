// Stand-in for the host's host framework (IfaceColumnInfo): written from the callers in the part folders.
package psdi.iface.mos;

public class IfaceColumnInfo
{

    public java.lang.String getIfaceTbColName() throws psdi.util.MXException
    {
        return null;
    }
}
