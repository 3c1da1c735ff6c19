// Stand-in for the host's host framework (FldCommonClassStructureid): written from the callers in the program.
// A record's classification: its set is the classification (CLASSSTRUCTURE) the value names, which must exist.
package psdi.app.assetcatalog;

public class FldCommonClassStructureid extends psdi.mbo.MboValueAdapter
{

    /** the classification the value names */
    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat("classstructureid = :1");
        sql.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", getMboValue().getString());
        psdi.mbo.MboSet classes = (psdi.mbo.MboSet) getMboValue().getMbo().getMboServer().getMboSet("CLASSSTRUCTURE", getMboValue().getMbo().getUserInfo());
        classes.setWhere(sql.format());
        return classes;
    }

    public FldCommonClassStructureid(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }

    /** a class that no classification (CLASSSTRUCTURE) holds is not valid */
    @Override
    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!getMboValue().isNull() && getMboSet().isEmpty())
            throw new psdi.util.MXApplicationException("system", "notvalid", new Object[] {getMboValue().getString(), getMboValue().getName()});
    }
    /**
     * the classification set makes the record's specification: its specification set (the relationship named as its table's
     * object and SPECCLASS, as WORKORDERSPECCLASS, else as its own object) takes a row for each attribute of the class and its
     * ancestors (CLASSSPEC, up the classifications' PARENT) that the asset catalog service takes for the record
     * (sortedClassSpecSet) and that has none there yet, with the relationship's keys of the record (and a ticket's class),
     * then its details from the class's row (the row's addDetailInfor)
     */
    @Override
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.Mbo mbo = getMboValue().getMbo();
        psdi.mbo.MboSetInfo info = mbo.getMboSetInfo();
        psdi.mbo.RelationInfo rel = specClass(info, mbo.getName());
        if (getMboValue().isNull() || rel == null)
            return;
        psdi.mbo.MboSetRemote specs = mbo.getMboSet(rel.getName());
        psdi.mbo.MboSetInfo specInfo = mbo.getMboSetInfo(rel.getDest());
        java.util.Set<String> made = new java.util.HashSet<>();
        for (int i = 0; specs.getMbo(i) != null; i++)
            made.add(specs.getMbo(i).getString("ASSETATTRID").toUpperCase());
        java.util.Set<String> classes = new java.util.HashSet<>();
        for (String cls = getMboValue().getString(); !cls.isEmpty() && classes.add(cls); )
        {
            psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat("classstructureid = :1");
            sql.setObject(1, "CLASSSPEC", "CLASSSTRUCTUREID", cls);
            psdi.mbo.MboSetRemote classSpecs = mbo.getMboSet("$CLASSSPEC" + cls, "CLASSSPEC", sql.format());
            for (Object taken : ((AssetCatalogService) psdi.server.MXServer.getMXServer().lookup("ASSETCATALOG")).sortedClassSpecSet(classSpecs, mbo))
            {
                psdi.mbo.MboRemote classSpec = (psdi.mbo.MboRemote) taken;
                if (!made.add(classSpec.getString("ASSETATTRID").toUpperCase()))
                    continue;
                java.util.Map<String, Object> values = new java.util.LinkedHashMap<>();
                java.util.regex.Matcher keys = java.util.regex.Pattern.compile("(\\w+)\\s*=\\s*:(\\w+)").matcher(rel.getSqlExpr());
                while (keys.find())
                    if (info.getMboValueInfo(keys.group(2)) != null)
                        values.put(keys.group(1), mbo.isNull(keys.group(2)) ? null : mbo.getString(keys.group(2)));
                values.put("ASSETATTRID", classSpec.getString("ASSETATTRID"));
                values.put("CLASSSTRUCTUREID", getMboValue().getString());
                values.put("CLASSSPECID", classSpec.getString("CLASSSPECID"));
                values.put("SECTION", classSpec.getString("SECTION"));
                values.put("MEASUREUNITID", classSpec.getString("MEASUREUNITID"));
                values.put("REFOBJECTID", mbo.getUniqueIDValue());
                values.put("REFOBJECTNAME", mbo.getName());
                values.put("CLASS", info.getMboValueInfo("CLASS") == null ? null : mbo.getString("CLASS")); // a ticket's row takes its class
                psdi.mbo.MboRemote spec = specs.addAtEnd(NOACCESSCHECK);
                for (java.util.Map.Entry<String, Object> v : values.entrySet())
                    if (v.getValue() != null && !"".equals(v.getValue()) && specInfo.getMboValueInfo(v.getKey()) != null)
                        spec.setValue(v.getKey(), String.valueOf(v.getValue()), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
                if (spec instanceof SpecificationMboRemote) // the row takes its details from the class's specification (an asset line's CALCULATION)
                    ((SpecificationMboRemote) spec).addDetailInfor(mbo, classSpec);
            }
            psdi.mbo.MboRemote structure = mbo.getMboSet("$CLASSSTRUCTURE" + cls, "CLASSSTRUCTURE", sql.format()).getMbo(0);
            cls = structure == null ? "" : structure.getString("PARENT");
        }
    }

    /** the record's specification relationship: its table's object's, else its own object's, and SPECCLASS */
    protected psdi.mbo.RelationInfo specClass(psdi.mbo.MboSetInfo info, String object)
    {
        psdi.mbo.RelationInfo rel = info.getRelationInfo(info.getTable() + "SPECCLASS");
        return rel != null ? rel : info.getRelationInfo(object + "SPECCLASS");
    }
}
