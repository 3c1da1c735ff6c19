package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.util.MXException;

public class PlusPCustObjectSet extends MboSet implements PlusPCustObjectSetRemote 
{
	public PlusPCustObjectSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusPCustObject(ms);
	}
	
	/**
	 * Whether the recreation of customer rules is bypassed.
	 */
	private boolean bypassCustomerRulesRecriation = false;
	
	/**
	 * Marks whether recreating customer rules should be skipped for this set.
	 */
	public void setBypassCustomerRulesRecriation(boolean bypassCustomerRulesRecriation) throws RemoteException
	{
		this.bypassCustomerRulesRecriation = bypassCustomerRulesRecriation;
	}

	public boolean isBypassCustomerRulesRecriation() throws RemoteException
	{
		return bypassCustomerRulesRecriation;
	}
	
	/**
	 * Returns true if any customer object of this set is not yet among the
	 * customer objects known to the CONDITION set.
	 */				
	public boolean hasNewCustObjCreated() throws RemoteException, MXException
	{
		// An empty set returns false, since no object is new.
		MboSetEnumeration mboSetEnumeration = new MboSetEnumeration(this);
		PlusPConditionSet plusPConditionSet = null;
		String customerObjects = "";
		
		while (mboSetEnumeration.hasMoreElements())
		{
			MboRemote custObject = mboSetEnumeration.nextMbo();
			
			// The condition list is read once, from the first record's CONDITION relation, and
			// used for every record.
			if (plusPConditionSet == null)
			{
				// The first time we encounter, set things up...
				plusPConditionSet = (PlusPConditionSet)custObject.getMboSet("CONDITION");
				customerObjects = plusPConditionSet.getCustomerObjects();				
			}			
						
			// Names are matched with quotes around them so that one name cannot match part of a
			// longer name.
			if (!customerObjects.contains("'" + custObject.getString("objectname") + "'"))
				return true;
		}
		return false;
	}

}
