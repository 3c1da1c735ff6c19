/*
 * Crew lookup field that accepts only crews whose status maps to ACTIVE, narrows the list by org
 * and work group, and copies crew, org and work group back from the chosen crew.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldAssignCrew extends MAXTableDomain
{
	public PlusPFldAssignCrew(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("AMCREW", "amcrew=:" + mbv.getAttributeName() + " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='CREWSTATUS')");//显示状态为使用的amcrew
		addConditionalListWhere("ORGID","1", "orgid=:assigncreworgid");
		addConditionalListWhere("ASSIGNCREWWORKGROUP","1","crewworkgroup=:assigncrewworkgroup");
		setLookupKeyMapInOrder(new String[]{"assigncrew", "assigncreworgid", "assigncrewworkgroup"}, new String[]{"amcrew", "orgid", "crewworkgroup"});
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		
		MboValue mv = getMboValue();
		
		// Clearing the crew clears its org too, while the work group is kept.
		if (mv.isNull())
		{
			getMboValue("assigncreworgid").setValueNull();
		}
	}
}
