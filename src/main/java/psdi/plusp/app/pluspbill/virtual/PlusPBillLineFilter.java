/*
 * Builds SQL where-clause fragments for a non-persistent filter record that selects bill lines by
 * work-order class (work order, activity, change, release), ticket class (incident, problem, SR)
 * and sales order. Per-class helpers read either an "all" checkbox or a site/class plus number
 * pair from the record and return a parenthesised condition, or an empty string when nothing is
 * set. The aggregate methods join the non-empty conditions with " or " under one leading " and( ".
 * The list-criteria methods start from the owning bill batch's related work-order, ticket or
 * sales-order set for lookups, and the is...Applied methods report whether any field of a group is
 * set.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspbill.PlusPBillBatchRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusPBillLineFilter extends NonPersistentMbo implements PlusPBillLineFilterRemote
{
	
	
	/**
	 * The ":1" token is swapped in textually by replaceFirst, not bound by SqlFormat. It sits
	 * inside quotes, so the class name becomes a quoted literal compared with maxvalue, and every
	 * WOCLASS synonym value of that class matches.
	 */
	private static final String SQLWOCLASS = " (woclass in (select value from synonymdomain where domainid ='WOCLASS' and maxvalue=':1') )";
	/**
	 * Same textual ":1" substitution as the work-order template, applied to the ticket class
	 * column and the TKCLASS synonyms.
	 */
	private static final String SQLTKCLASS = " (class in (select value from synonymdomain where domainid ='TKCLASS' and maxvalue=':1') )";
	/**
	 * There is no trailing space, so a following "( " gives " and( ". Helpers add this prefix and
	 * later strip it with startsWith, so a change to its text affects both steps.
	 */
	private static final String AND_PREFIX = " and";
	
	
	public PlusPBillLineFilter(MboSet ms) throws RemoteException {
		super(ms);
	}

	
	/**
	 * The fixed order (work order, activity, change, release) sets the order of the OR terms. For
	 * example, with allwo checked and activitynum filled, the result is " and( ( (woclass in
	 * ...'WORKORDER'...) ) or ( (siteid =... and wonum =...) ) )". With nothing set it returns "",
	 * so callers can append the result unconditionally.
	 */
	@Override
	public String getFilterWhereForWOs() throws MXException, RemoteException {
		boolean isMultiple = false;
		StringBuffer sb_where = new StringBuffer("");
		String str_temp = null;

		/**********************************************************/
		//workorder
		str_temp = this.getFilterWhereByWOClass(PlusPBillLineFilterSetRemote.WOCLASS_WORKORDER);
		// The first non-empty term goes in without " or ". From here on isMultiple means at least
		// one term is already present, not that there are several.
		if (!str_temp.isEmpty())
		{
			sb_where.append(str_temp);
			isMultiple = true;
		}
		
		/**********************************************************/
		//activity
		str_temp = this.getFilterWhereByWOClass(PlusPBillLineFilterSetRemote.WOCLASS_ACTIVITY);
		if (!str_temp.isEmpty())
		{
			// A term is joined with " or " only if an earlier class already produced one, so an
			// empty class never leaves a dangling operator.
			sb_where.append(isMultiple?" or "+str_temp:str_temp);
			isMultiple = true;
		}
		
		/**********************************************************/
		//change
		str_temp = this.getFilterWhereByWOClass(PlusPBillLineFilterSetRemote.WOCLASS_CHANGE);
		if (!str_temp.isEmpty())
		{
			sb_where.append(isMultiple?" or "+str_temp:str_temp);
			isMultiple = true;
		}
		
		/**********************************************************/
		//release
		str_temp = this.getFilterWhereByWOClass(PlusPBillLineFilterSetRemote.WOCLASS_RELEASE);
		if (!str_temp.isEmpty())
		{
			sb_where.append(isMultiple?" or "+str_temp:str_temp);
			isMultiple = true;
		}

		/***************************************************************/
		if (isMultiple)
		{
			// The prefix and closing bracket are added only when a term exists, which keeps the
			// empty result as "".
			sb_where.insert(0, this.AND_PREFIX+"( ");
			sb_where.append(" )");
		}
		
		return sb_where.toString();
	}
	
	/**
	 * 
	 * @param str_woClass : WOClass
	 */
	protected String getFilterWhereByWOClass(String str_woClass) throws MXException, RemoteException
	{
		// The defaults are the work-order attributes. Any class name that matches none of the
		// branches below, including WORKORDER, reads wosite, wonum and allwo.
		boolean IsSuccess = false;
		StringBuffer sb_result = new StringBuffer("");
		String str_temp = null;
		String str_site = "wosite";
		String str_num = "wonum";
		String str_all = "allwo";
		/**************************Set the variables, which are used for passing the values. *************/
		if (PlusPBillLineFilterSetRemote.WOCLASS_ACTIVITY.equalsIgnoreCase(str_woClass))
		{
			str_site = "actvsite";
			str_num = "activitynum";
			str_all = "allactivity";
		}
		else if (PlusPBillLineFilterSetRemote.WOCLASS_CHANGE.equalsIgnoreCase(str_woClass))
		{
			str_site = "changesite";
			str_num = "changenum";
			str_all = "allchange";
		}
		else if (PlusPBillLineFilterSetRemote.WOCLASS_RELEASE.equalsIgnoreCase(str_woClass))
		{
			str_site = "relsite";
			str_num = "releasenum";
			str_all = "allrelease";
		}
		/********************************************************************************************/
		StringBuffer sb_where = new StringBuffer("");
		//如果全部数据，则取出Sql
		if (getBoolean(str_all))
		{
			// The "all" checkbox wins over a specific number. If both are set, only the class-wide
			// condition is produced.
			IsSuccess = true;
			str_temp = SQLWOCLASS;
			// Upper-casing makes the argument's case irrelevant, so "activity" and "ACTIVITY" both
			// give maxvalue='ACTIVITY'.
			str_temp = str_temp.replaceFirst(":1", str_woClass.toUpperCase());
			sb_where.append(this.AND_PREFIX + str_temp);
		}
		else if (!isNull(str_num))
		{
			IsSuccess = true;
			// The template always compares against the wonum column for every class. Only the
			// attributes supplying the values differ (for example changesite and changenum), and
			// they are bound as WORKORDER siteid and wonum typed values.
			SqlFormat sqf2 = new SqlFormat(this, " (siteid =:1 and wonum =:2)");
			sqf2.setObject(1, "WORKORDER", "siteid", getString(str_site));
			sqf2.setObject(2, "WORKORDER", "wonum", getString(str_num));
			sb_where.append(this.AND_PREFIX + sqf2.format());
		}
		
		/**********************************************************************/
		if (IsSuccess)
		{
			// The prefix added above is removed again, so the result is "( <condition> )" with no
			// leading " and". When neither the checkbox nor the number is set, "" is returned.
			str_temp = sb_where.toString();
			if (str_temp.startsWith(this.AND_PREFIX))
			{
				str_temp = str_temp.substring(this.AND_PREFIX.length());
			}
			sb_result.append("( " + str_temp + " )");
		}
		return sb_result.toString();
	}
	
	
	public String getWOListCriteria(String attributename) throws MXException, RemoteException
	{
		String str_woType = null;
		// Criteria are built only when the owner is a bill batch. Otherwise null is returned,
		// which callers treat as no list restriction.
		MboRemote batch = getOwner();
		if (batch != null && batch instanceof PlusPBillBatchRemote)
		{
			//Set the where Condition of the batches
			if ("ACTIVITYNUM".equalsIgnoreCase(attributename))
			{
				str_woType = PlusPBillLineFilterSetRemote.WOCLASS_ACTIVITY;
			}
			else if ("CHANGENUM".equalsIgnoreCase(attributename))
			{
				str_woType = PlusPBillLineFilterSetRemote.WOCLASS_CHANGE;
			}
			else if ("RELEASENUM".equalsIgnoreCase(attributename))
			{
				str_woType = PlusPBillLineFilterSetRemote.WOCLASS_RELEASE;
			}
			else
			{
				// Any other attribute name, WONUM included, falls back to the WORKORDER class.
				str_woType = PlusPBillLineFilterSetRemote.WOCLASS_WORKORDER;
			}
				
				
			//工单数据集
			StringBuffer sb = null;
			
			try
			{
				// The base is the where clause of the batch's work-order set relationship. A
				// RemoteException from the batch is rethrown as an MXSystemException.
				sb = new StringBuffer("( " + ((PlusPBillBatchRemote)batch).getWOSet().getRelationship() + " )");
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				throw new MXSystemException("system", "remoteexception", e);
			}
			
			// The class constant is already upper case. For example, "changenum" gives "(
			// <relationship> ) and (woclass in (... maxvalue='CHANGE') )".
			sb.append(AND_PREFIX + SQLWOCLASS.replaceFirst(":1", str_woType));
			return sb.toString();
		}
		
		return null;
	}
	
	
	public String getTKListCriteria(String attributename) throws MXException, RemoteException
	{
		String str_TKType = null;
		StringBuffer sb = null;
		MboRemote batch = getOwner();
		if (batch != null && batch instanceof PlusPBillBatchRemote)
		{
			//Set the where Condition of the batches
			if (PlusPBillLineFilterSetRemote.TKCLASS_PROBLEM.equalsIgnoreCase(attributename))
			{
				str_TKType = PlusPBillLineFilterSetRemote.TKCLASS_PROBLEM;
			}
			else if (PlusPBillLineFilterSetRemote.TKCLASS_INCIDENT.equalsIgnoreCase(attributename))
			{
				str_TKType = PlusPBillLineFilterSetRemote.TKCLASS_INCIDENT;
			}
			else
			{
				str_TKType = PlusPBillLineFilterSetRemote.TKCLASS_SR;
			}
			
			//工单数据集
			try
			{
				sb = new StringBuffer("( " + ((PlusPBillBatchRemote)batch).getTicketSet().getRelationship() + " )");
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				throw new MXSystemException("system", "remoteexception", e);
			}
			
			// This is the same substitution as for work orders, applied to the batch's ticket set
			// relationship and the ticket class column.
			sb.append(AND_PREFIX + SQLTKCLASS.replaceFirst(":1", str_TKType));
			return sb.toString();
		}
		
		return null;
	}
	
	/**
	 * Ticket classes are checked in the order incident, problem, SR, and are joined with " or "
	 * and wrapped exactly as in getFilterWhereForWOs. Nothing set gives "".
	 */
	@Override
	public String getFilterWhereForTKs() throws MXException, RemoteException {
		boolean isMultiple = false;
		StringBuffer sb_where = new StringBuffer("");
		String str_temp = null;

		/**********************************************************/
		//incident
		str_temp = this.getFilterWhereByTKClass(PlusPBillLineFilterSetRemote.TKCLASS_INCIDENT);
		if (!str_temp.isEmpty())
		{
			sb_where.append(str_temp);
			isMultiple = true;
		}
		
		/**********************************************************/
		//problem
		str_temp = this.getFilterWhereByTKClass(PlusPBillLineFilterSetRemote.TKCLASS_PROBLEM);
		if (!str_temp.isEmpty())
		{
			sb_where.append(isMultiple?" or "+str_temp:str_temp);
			isMultiple = true;
		}
		
		/**********************************************************/
		//SR
		str_temp = this.getFilterWhereByTKClass(PlusPBillLineFilterSetRemote.TKCLASS_SR);
		if (!str_temp.isEmpty())
		{
			sb_where.append(isMultiple?" or "+str_temp:str_temp);
			isMultiple = true;
		}

		/***************************************************************/
		if (isMultiple)
		{
			sb_where.insert(0, this.AND_PREFIX+"( ");
			sb_where.append(" )");
		}
		
		return sb_where.toString();
	}
	
	protected String getFilterWhereByTKClass(String str_tkClass) throws MXException, RemoteException
	{
		boolean IsSuccess = false;
		StringBuffer sb_result = new StringBuffer("");
		String str_temp = null;
		String str_class = "incclass";
		String str_num = "incident";
		String str_all = "allincident";

		// Every branch reassigns all three names. The final else covers SR and any unrecognised
		// class, so an unknown value reads srclass, sr and allsr.
		if (PlusPBillLineFilterSetRemote.TKCLASS_PROBLEM.equalsIgnoreCase(str_tkClass))
		{
			str_class = "probclass";
			str_num = "problem";
			str_all = "allproblem";
		}
		else if (PlusPBillLineFilterSetRemote.TKCLASS_INCIDENT.equalsIgnoreCase(str_tkClass))
		{
			str_class = "incclass";
			str_num = "incident";
			str_all = "allincident";
		}
		else
		{//SR
			str_class = "srclass";
			str_num = "sr";
			str_all = "allsr";
		}
		/********************************************************************************************/
		StringBuffer sb_where = new StringBuffer("");
		//如果全部数据，则取出Sql
		if (getBoolean(str_all))
		{
			IsSuccess = true;
			str_temp = SQLTKCLASS;
			str_temp = str_temp.replaceFirst(":1", str_tkClass.toUpperCase());
			sb_where.append(this.AND_PREFIX + str_temp);
		}
		else if (!isNull(str_num))
		{
			IsSuccess = true;
			// The class and ticket id come from the per-class attributes, for example probclass
			// and problem. This condition is appended without the prefix, so the strip step below
			// leaves it unchanged.
			SqlFormat sqf2 = new SqlFormat(this, " (class =:1 and ticketid =:2)");
			sqf2.setObject(1, "TICKET", "class", getString(str_class));
			sqf2.setObject(2, "TICKET", "ticketid", getString(str_num));
			/***********************************************/
			str_temp = sqf2.format();
			sb_where.append(str_temp);
		}
		
		/**********************************************************************/
		if (IsSuccess)
		{
			str_temp = sb_where.toString();
			if (str_temp.startsWith(this.AND_PREFIX))
			{
				str_temp = str_temp.substring(this.AND_PREFIX.length());
			}
			sb_result.append("( " + str_temp + " )");
		}
		return sb_result.toString();
	}
	
	
	/**
	 * The attribute name is not used. The result is just the batch's sales-order set relationship
	 * in parentheses, with no class clause added.
	 */
	public String getSOListCriteria(String attributename) throws MXException, RemoteException
	{
		StringBuffer sb = null;
		MboRemote batch = getOwner();
		if (batch != null && batch instanceof PlusPBillBatchRemote)
		{
			try
			{
				sb = new StringBuffer("( " + ((PlusPBillBatchRemote)batch).getSOSet().getRelationship() + " )");
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				throw new MXSystemException("system", "remoteexception", e);
			}
			
			return sb.toString();
		}
		
		return null;
	}
	
	
	
	/**
	 * Unlike the WO and TK builders, this reads only salesordernum and has no "all" branch. It
	 * returns its own "and ( ... )" prefix, starting with "and" without a leading space, or ""
	 * when no sales order number is set.
	 */
	@Override
	public String getFilterWhereBySO() throws MXException, RemoteException {
		boolean IsSuccess = false;
		StringBuffer sb_where = new StringBuffer("");
		StringBuffer sb_result = new StringBuffer("");
		String str_temp = null;
		String str_site = "siteid";
		String str_num = "salesordernum";
		// Only salesordernum decides whether a condition is produced. siteid is bound as whatever
		// value the record holds.
		if (!isNull(str_num))
		{
			IsSuccess = true;
			SqlFormat sqf2 = new SqlFormat(this, " (siteid =:1 and salesordernum =:2)");
			sqf2.setObject(1, "pluspsalesorder", "siteid", getString(str_site));
			sqf2.setObject(2, "pluspsalesorder", "salesordernum", getString(str_num));
			sb_where.append(this.AND_PREFIX + sqf2.format());
		}
		
		/**********************************************************************/
		if (IsSuccess)
		{
			str_temp = sb_where.toString();
			if (str_temp.startsWith(this.AND_PREFIX))
			{
				str_temp = str_temp.substring(this.AND_PREFIX.length());
			}
			sb_result.append("and ( " + str_temp + " )");
		}
		return sb_result.toString();
	}

	
	
	/**
	 * These are exactly the attributes read by getFilterWhereByWOClass, so true here means
	 * getFilterWhereForWOs returns a non-empty clause.
	 */
	@Override
	public boolean isWOFilterApplied() throws MXException, RemoteException {
		/************************************************************************************/
		//最外层的如果WOCLASS有所有，则认为是有效的
		if (getBoolean("allwo")) return true;
		if (getBoolean("allactivity")) return true;
		if (getBoolean("allchange")) return true;
		if (getBoolean("allrelease")) return true;
		/************************************************************************************/
		//明细
		if (!isNull("wonum")) return true;
		if (!isNull("activitynum")) return true;
		if (!isNull("changenum")) return true;
		if (!isNull("releasenum")) return true;
		/************************************************************************************/
		
		return false;
	}
	
	/**
	 * These are the same checkbox and number attributes that getFilterWhereByTKClass reads for the
	 * three ticket classes.
	 */
	@Override
	public boolean isTKFilterApplied() throws MXException, RemoteException {
		/************************************************************************************/
		//最外层的如果TKCLASS有所有，则认为是有效的
		if (getBoolean("allsr")) return true;
		if (getBoolean("allincident")) return true;
		if (getBoolean("allproblem")) return true;
		/************************************************************************************/
		//明细
		if (!isNull("sr")) return true;
		if (!isNull("incident")) return true;
		if (!isNull("problem")) return true;
		/************************************************************************************/
		
		return false;
	}


	/**
	 * allso counts here, although getFilterWhereBySO reads only salesordernum.
	 */
	@Override
	public boolean isSOFilterApplied() throws MXException, RemoteException {
		/************************************************************************************/
		//最外层的如果有所有，则认为是有效的
		if (getBoolean("allso")) return true;
		/************************************************************************************/
		//明细
		if (!isNull("salesordernum")) return true;
		/************************************************************************************/
		return false;
	}


	@Override
	public boolean isFilterApplied() throws MXException, RemoteException {
		// This walks every attribute in the set's metadata and returns true at the first one that
		// is set.
		Iterator fit =  this.getThisMboSet().getMboSetInfo().getAttributes();
		psdi.mbo.MboValueInfo tempMVI = null;
		String attrname = null;
		while(fit.hasNext())
		{
			tempMVI = (MboValueInfo)fit.next();
			attrname = tempMVI.getAttributeName();
			
			// ORGID and BILLBATCHNUM are skipped, so a value in them never makes this method
			// return true.
			if (attrname.equalsIgnoreCase("ORGID")) continue;
			if (attrname.equalsIgnoreCase("BILLBATCHNUM")) continue;
			
			// YORN
			
			if (tempMVI.getTypeAsInt() == 12)
			{
				//如果是选择框，则判定是否为真
				if (getBoolean(attrname)) return true;
			}
			else
			{
				//其它判定不为空
				if (!isNull(attrname)) return true;
			}
		}
		return false;
	}
	
	
	/**
	 * When the owning record is a zombie, this returns null instead of domain ids. Otherwise it
	 * defers to the standard lookup.
	 */
	@Override
	public String[] getDomainIDs(String name) throws MXException, RemoteException
    {
		MboRemote myParent = getOwner();
        if(myParent != null && myParent.isZombie())
            return null;
        else
            return super.getDomainIDs(name);
    }
	
	
}
