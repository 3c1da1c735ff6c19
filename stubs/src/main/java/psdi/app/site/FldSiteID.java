// Stand-in for the host's host framework (FldSiteID): written from the callers in the program.
package psdi.app.site;

public class FldSiteID extends psdi.mbo.MboValueAdapter
{

    /** the site of the value (SITE) */
    public psdi.mbo.MboSetRemote getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sf = new psdi.mbo.SqlFormat(getMboValue().getMbo(), "siteid = :1");
        sf.setObject(1, "SITE", "SITEID", getMboValue().getString());
        return getMboValue().getMbo().getMboSet("$SITEOFVALUE", "SITE", sf.format());
    }

    public void setListCriteria(java.lang.String where) throws psdi.util.MXException
    {
    }

    public FldSiteID(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }

    /** a record of a site takes the site's organization (SITE.ORGID), where it has an organization and the site is known */
    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.Mbo mbo = getMboValue().getMbo();
        if (getMboValue().isNull() || mbo.getMboSetInfo().getMboValueInfo("ORGID") == null)
            return;
        String orgId = psdi.server.MXServer.getMXServer().getMaximoDD().getOrgId(getMboValue().getString());
        if (orgId != null)
            mbo.setValue("orgid", orgId, 11L);
    }
}
