// Stand-in for the host's host framework (IfaceColumnInfo): written from the callers in the program.
// An attribute of an object structure's object and its column's name in the structure's flat files (ObjectStructureCache).
package psdi.iface.mos;

public class IfaceColumnInfo
{
    final String attribute;
    String ifaceTbColName;

    IfaceColumnInfo(String attribute)
    {
        this.attribute = attribute;
        this.ifaceTbColName = attribute;
    }

    public java.lang.String getIfaceTbColName() throws psdi.util.MXException
    {
        return ifaceTbColName;
    }
}
