/*
 * Field class for the "all" checkboxes of the bill line filter. Each checkbox is tied to one
 * number field and one site or class key. Ticking it clears both and locks the number field, and
 * unticking it unlocks the number field.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldBillLineFilterChkBoxes extends MboValueAdapter
{
	/**
	 * WONUM and WOSITE are the defaults for ALLWO and for any attribute name not matched in the
	 * constructor.
	 */
	private String associatedField = "WONUM";
	private String associatedKey = "WOSITE"; //add the associated key
	
	public PlusPFldBillLineFilterChkBoxes(MboValue mv) throws MXException
	{
		super(mv);
		// The attribute this class is attached to picks the pair. For example, ALLPROBLEM pairs
		// with PROBLEM and PROBCLASS, and ALLSO pairs with SALESORDERNUM and SITEID.
		String str_name = getMboValue().getAttributeName();
		if("ALLACTIVITY".equalsIgnoreCase(str_name)) 
		{
			associatedField = "ACTIVITYNUM";
			associatedKey = "ACTVSITE";
		}
		else if ("ALLCHANGE".equalsIgnoreCase(str_name)) 
		{
			associatedField = "CHANGENUM";
			associatedKey = "CHANGESITE";
		}
		else if("ALLRELEASE".equalsIgnoreCase(str_name)) 
		{
			associatedField = "RELEASENUM";
			associatedKey = "RELSITE";
		}
		else if ("ALLSR".equalsIgnoreCase(str_name))
		{
			associatedField = "SR";
			associatedKey = "SRCLASS";
		}
		else if ("ALLINCIDENT".equalsIgnoreCase(str_name))
		{
			associatedField = "INCIDENT";
			associatedKey = "INCCLASS";
		}
		else if ("ALLPROBLEM".equalsIgnoreCase(str_name))
		{
			associatedField = "PROBLEM";
			associatedKey = "PROBCLASS";
		}
		else if ("ALLSO".equalsIgnoreCase(str_name))
		{
			associatedField = "SALESORDERNUM";
			associatedKey = "SITEID";
		}
	}
	
	public void action() throws MXException, RemoteException
	{
		
		if(getMboValue().getBoolean())
		{
			// Values are cleared with no validation or action, so the number field's own action
			// does not run and does not change this checkbox again. When unticked, only the
			// read-only flag is removed and the key is left as it is.
			getMboValue().getMbo().setValueNull(associatedField, MboConstants.NOVALIDATION_AND_NOACTION);
			//需要将关联字段设置为不可编辑
			getMboValue().getMbo().setFieldFlag(associatedField, MboConstants.READONLY, true);		
			//clear the associated key
			if(associatedKey != null)
				getMboValue().getMbo().setValueNull(associatedKey, MboConstants.NOVALIDATION_AND_NOACTION);
		}
		else
			//未打勾，关联字段设置为可编辑
			getMboValue().getMbo().setFieldFlag(associatedField, MboConstants.READONLY, false);
	}
}
