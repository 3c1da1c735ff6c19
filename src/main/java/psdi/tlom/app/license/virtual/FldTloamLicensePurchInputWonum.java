/*
 * Work order field on a license purchase, checked against workorder by wonum and siteid. The list
 * offers only work orders that are not history and that accept charges. Both validation and the
 * list need a site first, and an invalid entry reports license/invalidWO.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTloamLicensePurchInputWonum extends MAXTableDomain
{
static final String COPYRIGHT=CopyRight.COPYRIGHT;
	public FldTloamLicensePurchInputWonum(MboValue mbv) throws MXException
	{
		super(mbv);

		setRelationship("workorder","wonum = :wonum and siteid = :siteid");
		// :no and :yes bind the false and true values of the yes/no columns.
		setListCriteria("historyflag = :no and woacceptscharges = :yes");
		setErrorMessage("license","invalidWO");

		String []child = {"siteid","wonum"};
		String []parent = {"siteid","wonum"};
		setLookupKeyMapInOrder(child, parent);
	}

	public void validate() throws RemoteException, MXException
	{
		// Checking the site first means a missing site reports pleaseEnterSite, not invalidWO.
		if(getMboValue("siteid").isNull())
			throw new MXApplicationException("license", "pleaseEnterSite");
		else
			super.validate();
	}

    public MboSetRemote getList() throws RemoteException, MXException
    {
        if(getMboValue("siteid").isNull())
            throw new MXApplicationException("license", "pleaseEnterSite");
        else
            return super.getList();
    }
}
