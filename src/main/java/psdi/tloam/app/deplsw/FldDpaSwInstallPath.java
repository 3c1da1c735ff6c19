/*
 * Looks up an installed software entry through TLOAMVDPASOFTWARE, matching on softwareid. When the
 * record's owner is a TAMITDpaHwm, picking a row also copies node, software and name values onto
 * that owner, and the list is narrowed by the owner's where clause. In that case, emptying this
 * field also clears the owner's softwareid. For any other owner the inherited domain behaviour
 * applies.
 */
package psdi.tloam.app.deplsw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tlom.app.license.TAMITDpaHwm;
import psdi.tlom.app.license.TAMITDpaHwmRemote;
import psdi.util.MXException;

public class FldDpaSwInstallPath extends MAXTableDomain {

	public FldDpaSwInstallPath(MboValue mbv) throws MXException 
	{
		super(mbv);
        setRelationship("TLOAMVDPASOFTWARE", "");
		String target[]={"softwareid"};
		String source[]={"softwareid"};
		setLookupKeyMapInOrder(target,source);
	}
	
	public void setValueFromLookup(MboRemote sourceMbo)	throws MXException, RemoteException 
	{
		MboRemote owner = getMboValue().getMbo().getOwner();
		if(owner != null && owner instanceof TAMITDpaHwmRemote)
		{
			super.setValueFromLookup(sourceMbo, 11L);		//setting the displayVal in super class, avoid action as you using unvalidated override
			if (!sourceMbo.isNull("softwareid"))
			{	
				if (!sourceMbo.isNull("nodeid"))
				{
					owner.setValue("nodeid", sourceMbo.getLong("nodeid"), 11L);
					// Read after nodeid is written, so the owner's computersystem relationship
					// gives the new node's name; with no row, nodename is left unchanged.
					MboSetRemote compSet = owner.getMboSet("computersystem");
					MboRemote node = compSet.getMbo(0);
					if (null != node)
					{
						owner.setValue("nodename",node.getString("nodename"),11L);
					}
				}
				else
				{
					owner.setValueNull("nodeid", 11L);
				}
				if(!sourceMbo.isNull("tloamsoftwareid"))
				{	
					owner.setValue("tloamsoftwareid", sourceMbo.getLong("tloamsoftwareid"), 11L);
					owner.setValue("swname",sourceMbo.getString("swname"),11L);
				}
				else
				{
					owner.setValueNull("tloamsoftwareid", 11L);
				}	
				// Written last, and only when the picked row has a softwareid; a pick without one
				// changes no owner fields here.
				long nLinkID = sourceMbo.getLong("softwareid");
				owner.setValue("softwareid", nLinkID, 11L);
			} //if (!sourceMbo.isNull("softwareid"
		} //if(owner != null &&
		else
		{
			super.setValueFromLookup(sourceMbo);
		}
    }

	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboRemote owner = getMboValue().getMbo().getOwner();
		if(owner != null && owner instanceof TAMITDpaHwmRemote)
		{
			// Reset to match-all on each call, so a clause from an earlier call does not linger
			// when neither nodeid nor tloamsoftwareid is set on the owner.
			setListCriteria("1=1");
			Mbo m = (Mbo)getMboValue().getMbo();
			if (m == null)
				return super.getList();

			//CHECK THE FILTER FIELDS AND IF NO FILTER FIELDS SET OR FILTER FIELD SET TO NULL, THEN INVOKE SUPER GETLIST.
			if(owner.isNull("nodeid") && owner.isNull("tloamsoftwareid"))
			{
				return super.getList();
			}
			TAMITDpaHwm dpaHwm = (TAMITDpaHwm) owner;
			String swListWhereClause = dpaHwm.getDpaSoftwareListWhereClause();
			// A null or empty clause keeps the match-all criteria.
			if(null != swListWhereClause && !swListWhereClause.isEmpty())
				setListCriteria(swListWhereClause);
		}
		return super.getList();
	}

		public void action() throws MXException, RemoteException 
		{
			MboRemote owner = getMboValue().getMbo().getOwner();
			if(owner != null && owner instanceof TAMITDpaHwmRemote)
			{
				//setting the filtered child fields to null so that children are filtered w.r.t parent
				if(getMboValue().isNull())
					owner.setValueNull("softwareid", 11L);
			}
		}
}
