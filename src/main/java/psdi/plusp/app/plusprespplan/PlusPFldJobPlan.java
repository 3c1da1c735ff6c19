/*
 * Job plan field on a response plan that lists only active job plans, copies org and site from the
 * chosen plan, and after each change has the response plan refresh its read-only state.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.FldJpnum;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldJobPlan extends FldJpnum
{
	public PlusPFldJobPlan(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("JOBPLAN","jpnum=:applyjobplan");
		setListCriteria("status in (" + getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE") + ")");
		setLookupKeyMapInOrder(new String[]{"applyjobplan", "applyjporgid", "applyjpsiteid"}, new String[]{"jpnum", "orgid", "siteid"});
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		if (getMboValue().isNull())
		{
			// Clearing the job plan also clears its org and site, even when those fields are
			// read-only.
			getMboValue("applyjporgid").setValueNull(MboConstants.NOACCESSCHECK);
			getMboValue("applyjpsiteid").setValueNull(MboConstants.NOACCESSCHECK);
		}		
		
		PlusPResponsePlan prp = (PlusPResponsePlan) getMboValue().getMbo();
		prp.setStopTKorJPReadOnlyStatus();
	}
	
}
