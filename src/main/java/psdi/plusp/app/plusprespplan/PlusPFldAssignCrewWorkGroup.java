/*
 * Work group field that must name a person group flagged as a crew work group, and that must match
 * the crew when one is also set. validate runs the base check, then looks up an AMCREW row with
 * the record's crew, crew org and this work group, and throws invalidcrewforworkgroup if none
 * exists.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldAssignCrewWorkGroup extends MAXTableDomain
{
	public PlusPFldAssignCrewWorkGroup(MboValue mbv) throws MXException
	{
		super(mbv);
		
		String attr = getMboValue().getAttributeName();
		setRelationship("PERSONGROUP", "iscrewworkgroup=:yes and persongroup=:" + attr);
		setListCriteria("iscrewworkgroup=:yes");
		setErrorMessage("amcrew", "invalidworkgroup");
		setLookupKeyMapInOrder(new String[]{"assigncrewworkgroup"}, new String[]{"persongroup"});
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		
		MboRemote mbo = getMboValue().getMbo();
		
		// The crew check is skipped when either the crew or the work group is empty.
		if (mbo.isNull("ASSIGNCREW") || getMboValue().isNull())
			return;
		
		MboSetRemote commonCrewSet = mbo.getMboSet("$FLDCREWWORKGROUP_COMMON_CREW", "AMCREW", "amcrew=:assigncrew and orgid=:assigncreworgid and crewworkgroup=:assigncrewworkgroup");
		
		try
		{
			if (commonCrewSet.isEmpty())
			{
				String langCode = mbo.getUserInfo().getLangCode();
				String workGroup = getMboValue().getString();
				String crew = mbo.getString("ASSIGNCREW");
				
				if (BidiUtils.isBidiEnabled())
				{
					MboValue mv = getMboValue();
					workGroup = BidiUtils.buildAndPush(mbo.getName(), mv.getAttributeName(), workGroup, langCode);
					crew = BidiUtils.buildAndPush(mbo.getName(), "ASSIGNCREW", crew, langCode);
				}
				
				Object[] params = { workGroup, crew };
				
				throw new MXApplicationException("amcrew", "invalidcrewforworkgroup", params);
			}
		}
		finally
		{
			// The lookup set is closed and cleaned up in finally, so it is released whether the
			// check passes or throws.
			commonCrewSet.close();
			commonCrewSet.cleanup();
		}
	}
}
