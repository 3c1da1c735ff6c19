/*
 * Maximo set of Offering items whose filter methods each build a where clause, install it with
 * setWhere and reset the set so the next fetch uses it. Every filter ends with the same tail. The
 * offering must be mapped to a catalog whose status equals syndomvalue, and the offering's own
 * status must equal syndomvalue. Once getMboInstance has cached the profile's insert item set, the
 * tail also restricts to that item set. Text values are quoted with doubled single quotes, and
 * classification and item ids are parsed as long numbers before they go into the SQL.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import psdi.app.item.ItemSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.security.ProfileRemote;
import psdi.util.MXException;

public class OfferingSet extends ItemSet implements OfferingSetRemote
{
	/**
	 * Together with activeState2, this wraps the status value in an exists test: the offering's
	 * itemnum must appear as offeringnum in a map row whose catalog has that status. The text
	 * begins with " and", which the filters cut when nothing precedes it.
	 */
	private final String activeState1 = " and exists (select 1 from pmsccatalogoffmap a, pmsccatalog b where b.itemnum = a.itemnum and b.status='" ; //$NON-NLS-1$
	private final String activeState2 = "' and pmscoffering.itemnum=a.offeringnum)" ; //$NON-NLS-1$
	private String statusClause = " and status='" ; //$NON-NLS-1$
	private final String orgClause = " and pmscoffering.itemsetid='" ; //$NON-NLS-1$	
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" +"5725-E24 (C) COPYRIGHT Acme Example Ltd. 2007, 2012\n" +"The source code for this program is not published or otherwise divested\n" +"of its trade secrets, irrespective of what has been deposited with the\n" +"U.S. Copyright Office.";
	/**
	 * Stays null until getMboInstance runs, so a filter called before any row has been built adds
	 * no item set restriction.
	 */
	private String defaultItemsetID = null;
	private static final Class<OfferingSet> CLASSNAME  = OfferingSet.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	private HashMap catalogclasses=new HashMap();
	
	public OfferingSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSqlLiteral(String value)
	{
		// Example: O'Brien becomes O''Brien, and null is returned as null.
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	// Renders a numeric identifier as a SQL number literal
	private static String toNumericLiteral(String value)
	{
		// Trimming and reparsing yields a bare digit string, e.g. " 042 " becomes 42. Text that is
		// not a long throws NumberFormatException before any where clause is set.
		return Long.toString(Long.parseLong(value.trim()));
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		final String METHOD="getMboInstance";
		log.debugEntry(CLASSNAME,METHOD);
		ProfileRemote profile = getProfile();
		// Captured as a side effect of building each row, so that the filter methods can restrict
		// results to the user's insert item set.
		defaultItemsetID = profile.getInsertItemSet();
		log.debugExit(CLASSNAME,METHOD);
		return new Offering(ms);
	}
	
	public void filterByClassificationId(ArrayList<String> classstructureUIds,String catalog,String syndomvalue) throws MXException, RemoteException
	{
		final String METHOD="filterByClassificationId";
		log.debugEntry(CLASSNAME,METHOD);
		String sql = ""; //$NON-NLS-1$
		// An empty list yields 1=0, which matches nothing. A first element of ALL leaves sql
		// empty, so no classification test is added.
		if(classstructureUIds.size() == 0) 
		{
			sql="1=0";
		}
		else if (classstructureUIds.get(0).compareTo("ALL") != 0)
		{
			for (int i=0; i < classstructureUIds.size(); i++)
			{
				if (sql.compareTo("") == 0) //$NON-NLS-1$
				{
					// The first id opens a parenthesised OR group of classstructureuid tests, and
					// later ids are added as OR terms. The group is closed after the loop, with
					// the catalog test appended when a catalog is given. Example: ids 5 and 9 with
					// catalog C give exists (... and (classstructure.classstructureuid=5 or
					// classstructure.classstructureuid=9) and (pmsccatalogoffmap.itemnum='C')).
					sql = "exists (select 1 from pmsccatalogoffmap, classstructure where pmsccatalogoffmap.offeringnum=pmscoffering.itemnum and classstructure.classstructureid=pmsccatalogoffmap.classstructureid and (classstructure.classstructureuid="+toNumericLiteral(classstructureUIds.get(i)); //$NON-NLS-1$
				}
				else 
				{
					String csID = "'"+classstructureUIds.get(i)+"'"; //$NON-NLS-1$ //$NON-NLS-2$
					if (!sql.contains(csID))
						sql = sql + " or classstructure.classstructureuid=" + toNumericLiteral(classstructureUIds.get(i)); //$NON-NLS-1$
				}
			}
			if (catalog != null){
				sql = sql + ") and (pmsccatalogoffmap.itemnum='"+escapeSqlLiteral(catalog)+"'))"; //$NON-NLS-1$ //$NON-NLS-2$
			}else{
				sql = sql + "))"; //$NON-NLS-1$
			}
		}	
		sql = sql + activeState1 + escapeSqlLiteral(syndomvalue) + activeState2;
		// This is true only when the ALL branch left sql empty. substring(5) drops the leading "
		// and " so the clause starts with exists.
		if(sql.startsWith(" and")){ //$NON-NLS-1$
			sql = sql.substring(5);
		}
		// Example with item set SET1 and value ACTIVE: the clause ends with and
		// pmscoffering.itemsetid='SET1'  and status='ACTIVE'.
		if (defaultItemsetID != null)
			sql = sql + " and pmscoffering.itemsetid='"+escapeSqlLiteral(defaultItemsetID)+"' "+statusClause+escapeSqlLiteral(syndomvalue)+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		else
			sql = sql + statusClause+escapeSqlLiteral(syndomvalue)+"'"; //$NON-NLS-1$
		
		setWhere(sql); 
		this.reset() ; 
		log.debugExit(CLASSNAME,METHOD);
	} 
	
	public void filterByIds(List<String> ids,String catalog,String syndomvalue) throws MXException, RemoteException
	{
		final String METHOD="filterByIds";
		log.debugEntry(CLASSNAME,METHOD);
		String sql = ""; //$NON-NLS-1$
		StringBuilder inIds = new StringBuilder();
		if(catalog!=null && catalog.length()>0){
			sql = "exists (select 1 from pmsccatalogoffmap where pmsccatalogoffmap.offeringnum=pmscoffering.itemnum and pmsccatalogoffmap.itemnum='"+escapeSqlLiteral(catalog)+"' )"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if(ids.size() > 0) 
		{
			String firstID = ids.get(0);
			if(!firstID.equals("NONE")) //$NON-NLS-1$
			{
				for(String id : ids){
					inIds.append(toNumericLiteral(id) + ","); //$NON-NLS-1$
				}
				if(sql.length()>0){
					sql+=" and "; //$NON-NLS-1$
				}
				// Every id is followed by a comma, and the closing 0 follows the last comma. For
				// example, ids 12 and 7 give itemid in (12,7,0).
				sql = sql + "itemid in (" + inIds.toString() + "0)"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else{
			// An empty list replaces any catalog test with 1=0, so the set comes back empty.
			sql = "1=0"; //$NON-NLS-1$
		}
		// If the catalog was empty and the first id is NONE, sql starts with " and ", which is cut.
		sql = sql + activeState1 + escapeSqlLiteral(syndomvalue) + activeState2;
		if (sql.startsWith(" and"))
			sql = sql.substring(5);
		if (defaultItemsetID != null)
			sql = sql + " and pmscoffering.itemsetid='"+escapeSqlLiteral(defaultItemsetID)+"' "+statusClause+escapeSqlLiteral(syndomvalue)+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		else
			sql = sql + statusClause+escapeSqlLiteral(syndomvalue)+"'"; //$NON-NLS-1$
		
		setWhere(sql); 
		this.reset() ; 
		log.debugExit(CLASSNAME,METHOD);
	} 
	
	public void filterByDisplayInitial(String syndomvalue) throws MXException, RemoteException
	{
		final String METHOD="filterByDisplayInitial";
		log.debugEntry(CLASSNAME,METHOD);
		
		String sql = "displayinitial = 1"; //$NON-NLS-1$
		sql = sql + activeState1 + escapeSqlLiteral(syndomvalue) + activeState2;
		if (defaultItemsetID != null)
			sql = sql + " and pmscoffering.itemsetid='"+escapeSqlLiteral(defaultItemsetID)+"' "+statusClause+escapeSqlLiteral(syndomvalue)+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		else
			sql = sql + statusClause+escapeSqlLiteral(syndomvalue)+"'"; //$NON-NLS-1$
		
		setWhere(sql); 
		this.reset() ; 
		
		log.debugExit(CLASSNAME,METHOD);
	}
	
	public void filterByHistory(String syndomvalue) throws MXException, RemoteException
	{
		final String METHOD="filterByHistory";
		log.debugEntry(CLASSNAME,METHOD);
		
		String personID = getUserInfo().getPersonId();
		// Keeps only offerings that the current user's person id has reported on an SR row,
		// matched through pmscitemnum.
		String sql = "exists (select 1 from SR where reportedby = '"+ escapeSqlLiteral(personID)+"' and sr.pmscitemnum = pmscoffering.itemnum)"; //$NON-NLS-1$ //$NON-NLS-2$
		sql = sql + activeState1 + escapeSqlLiteral(syndomvalue) + activeState2;
		if (defaultItemsetID != null)
			sql = sql + " and pmscoffering.itemsetid='"+escapeSqlLiteral(defaultItemsetID)+"' "+statusClause+escapeSqlLiteral(syndomvalue)+"'"; //$NON-NLS-1$ //$NON-NLS-2$
		else
			sql = sql + statusClause+escapeSqlLiteral(syndomvalue)+"'"; //$NON-NLS-1$
		
		setWhere(sql); 
		this.reset() ; 
		
		log.debugExit(CLASSNAME,METHOD);
	}
	/**
	 * Returns the set's own map rather than a copy, so callers that change it change the set's
	 * state.
	 */
	public HashMap getCatalogClasses(){
		return catalogclasses;
	}	
}
