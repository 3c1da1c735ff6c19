/*
 * Lookup and validation for the filter's sales order number field, checked against pluspsalesorder
 * by site and number. The lookup list is limited to the owning batch's sales orders when the owner
 * is a bill batch. Setting a number unticks the allso checkbox and locks it. Clearing the number
 * unlocks allso and clears siteid.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusPFldBillLineFilterSONum extends MAXTableDomain
{
	private String siteName = null;
	private String chkboxName = null;


	public PlusPFldBillLineFilterSONum(MboValue mv) throws MXException
	{
		super(mv);
		siteName = "siteid";
		chkboxName = "allso";
		String str_name = getMboValue().getAttributeName();
		str_name = str_name.toLowerCase();
		
		String relationship = "pluspsalesorder";
		// The relationship matches on both siteid and this attribute's own value, and the lookup
		// maps those two fields to the sales order's siteid and salesordernum.
		setRelationship(relationship, "siteid= :"+siteName +" and salesordernum= :"+str_name);
		setLookupKeyMapInOrder(new String[] {siteName,str_name}, new String[] {"siteid","salesordernum"});	
		// Criteria come from the owning filter's getSOListCriteria. When that returns null because
		// the owner is not a bill batch, no list criteria are set.
		String str_create = getCriteria();
		if(str_create != null)
			setListCriteria(str_create);
		
		setErrorMessage("pluspbill", "NotValidForBillBatch");
		
		
	}
	
	public void action() throws MXException, RemoteException
	{
		// The domain validation in super.action runs first, and then the allso checkbox is updated
		// to reflect whether a number is present.
		super.action();
		if(!getMboValue().isNull())
		{
			//同时需要将全选项设置为未打勾状态
			getMboValue().getMbo().setValue(chkboxName, false, 11L);
			//同时需要将全选项设置为只读
			getMboValue().getMbo().setFieldFlag(chkboxName, MboConstants.READONLY, true);
		}
		else
		{
			//莫移动到空，需要移除全选项只读属性及前缀码
			getMboValue().getMbo().setFieldFlag(chkboxName, MboConstants.READONLY, false);
			//清除前缀码
			getMboValue().getMbo().setValueNull(siteName, 11L);
		}
	}
	
	protected String getCriteria() throws MXException{
		PlusPBillLineFilterRemote billLineFilter = null;
		try
		{
			// The cast needs the field's record to be a PlusPBillLineFilterRemote. A
			// RemoteException is rethrown as an MXSystemException.
			billLineFilter = (PlusPBillLineFilterRemote)getMboValue().getMbo();
			return billLineFilter.getSOListCriteria(getMboValue().getAttributeName());
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

}
