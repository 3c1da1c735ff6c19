// Stand-in for the host's host framework (SearchAttributeBean): written from the callers in the program.
package psdi.webclient.beans.assetcat;

public class SearchAttributeBean extends psdi.webclient.system.beans.DataBean
{

    public void setSelectValueAttrBean(psdi.webclient.system.beans.DataBean selectBean) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /**
     * the where clause of the search by specification over the results' object: its records whose specification (OBJECTSPEC,
     * by the object's key) holds each attribute searched with its value (SPECVALUE, else ALNVALUE or NUMVALUE), a query by
     * example of the specification's number where the attribute is NUMERIC, else of its text
     */
    public java.lang.String attributeSearch(psdi.mbo.MboSetRemote results) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetInfo of = results.getMboSetInfo();
        String key = of.getKeyAttributes()[0];
        StringBuilder where = new StringBuilder("1=1");
        psdi.mbo.MboRemote a;
        for (int i = 0; (a = getMbo(i)) != null; i++)
        {
            String value = !a.isNull("SPECVALUE") ? a.getString("SPECVALUE") : !a.isNull("ALNVALUE") ? a.getString("ALNVALUE") : a.getString("NUMVALUE");
            if (value.isEmpty())
                continue;
            psdi.mbo.MboSetRemote spec = psdi.server.MXServer.getMXServer().getMboSet(of.getName() + "SPEC", results.getUserInfo());
            spec.setQbe("ASSETATTRID", "=" + a.getString("ASSETATTRID"));
            spec.setQbe("NUMERIC".equalsIgnoreCase(a.getString("DATATYPE")) ? "NUMVALUE" : "ALNVALUE", value);
            where.append(" and ").append(key).append(" in (select ").append(key).append(" from ").append(spec.getMboSetInfo().getTable())
                    .append(" where ").append(((psdi.mbo.MboSet) spec).getCompleteWhere()).append(")");
        }
        return where.toString();
    }

    public void deleteAndRemove(int index) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the bean the search was opened from: in the stand-in, the bean's parent */
    public psdi.webclient.system.beans.DataBean getOriginatingDataBean() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return parent;
    }
}
