// Stand-in for the host's host framework (ObjectStructureCache): written from the callers in the program.
// An object structure's objects are the hierarchy paths a property MOS.STRUCTURE lists (OBJECT, OBJECT/CHILD, ...), else the
// one object of the structure's name; an object's interface columns are its persistent attributes less those of
// MOS.STRUCTURE.OBJECT.EXCLUDE, each under its name, or OBJECT_NAME where another object of the structure has that name too.
package psdi.iface.mos;

public class ObjectStructureCache
{

    private static final ObjectStructureCache INSTANCE = new ObjectStructureCache();

    public static ObjectStructureCache getInstance() throws psdi.util.MXException
    {
        return INSTANCE;
    }

    /** the structure of that name, null where it has no object */
    public MosInfo getMosInfo(String structureName) throws psdi.util.MXException
    {
        psdi.server.MXServer server = psdi.server.MXServer.server();
        String objects = server.getProperty("MOS." + structureName);
        String[] paths = (objects == null ? structureName : objects).trim().split("\\s+");
        java.util.Map<String, MosDetailInfo> details = new java.util.LinkedHashMap<>();
        java.util.Map<String, Integer> uses = new java.util.HashMap<>();
        for (int i = 0; i < paths.length; i++)
        {
            String object = paths[i].substring(paths[i].lastIndexOf('/') + 1);
            psdi.mbo.MboSetInfo info = server.getMaximoDD().getMboSetInfo(object);
            if (info == null)
                return null;
            MosDetailInfo detail = new MosDetailInfo(object, i + 1);
            java.util.List<String> excluded = java.util.Arrays.asList(java.util.Objects.toString(server.getProperty("MOS." + structureName + "." + object + ".EXCLUDE"), "").trim().split("\\s+"));
            for (psdi.mbo.MboValueInfo a : info.attributes.values())
                if (a.isPersistent() && !excluded.contains(a.getName()))
                {
                    detail.getColumns().put(a.getName(), new IfaceColumnInfo(a.getName()));
                    uses.merge(a.getName(), 1, Integer::sum);
                }
            details.put(paths[i], detail);
            if (paths[i].contains("/"))
                details.get(paths[i].substring(0, paths[i].lastIndexOf('/'))).getChildren().add(detail);
        }
        for (java.util.Map.Entry<String, MosDetailInfo> detail : details.entrySet())
            for (IfaceColumnInfo column : detail.getValue().getColumns().values())
                if (uses.get(column.attribute) > 1)
                    column.ifaceTbColName = detail.getKey().substring(detail.getKey().lastIndexOf('/') + 1) + "_" + column.attribute;
        return new MosInfo(details.values().iterator().next());
    }
}
