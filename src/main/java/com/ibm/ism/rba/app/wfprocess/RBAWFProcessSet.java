/*
 * Workflow process set that creates RBAWFProcess records and can narrow itself to processes by
 * classification. filterByClassificationId picks one of three where clauses from the list's first
 * entry, applies it and resets the set so later fetches use it.
 */
package com.ibm.ism.rba.app.wfprocess;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.workflow.WFProcessSet;

@SuppressWarnings("serial")
public class RBAWFProcessSet extends WFProcessSet implements RBAWFProcessSetRemote { 
	
	/**
	 * Sentinel that, as the first list entry, selects only processes with no classification.
	 */
	public static String 					UNCLASSIFIED_UID		= "-1";
	public static String					ALL_CLASSIFIED_UID		= "ALL";

	public RBAWFProcessSet(MboServerInterface ms) throws RemoteException{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new RBAWFProcess(ms);
	}
	
	/**
	 * Only the first entry is tested for the sentinels, so ["ALL", "x"] shows every process and
	 * ignores "x".
	 */
	public void filterByClassificationId(ArrayList<String> classstructureIds) throws MXException, RemoteException{
		String sql = "";
		if (classstructureIds.size() == 0) {
			// An empty list matches no rows.
			sql = "1=0";
		} 
		else if (classstructureIds.get(0).compareTo(UNCLASSIFIED_UID) == 0) 
		{
			sql = this.filterByUnclassifiedUIDs();
		} 
		else if (classstructureIds.get(0).compareTo(ALL_CLASSIFIED_UID) == 0) 
		{
			sql = this.filterByAllClassifiedUIDs();
		} 
		else 
		{
			sql = this.filterByClassStructureUIDs(classstructureIds);
		}
		this.setWhere(sql);
		this.reset();
	}

    /**
     * Sql Query to filter processes by Classifications
     * @param classstructureIds
     * @return sql
     * @throws RemoteException 
     * @throws MXException 
     */
	public String filterByClassStructureUIDs(ArrayList<String> classstructureIds) throws MXException, RemoteException {

		String sql = "";
		for (int i=0; i<classstructureIds.size() ; i++) {
			if (sql.compareTo("") == 0) {
				// One placeholder per id: three ids give "in (:1,:2,:3)))", closing both
				// subqueries.
				sql = "wfprocessid in (select wfprocessid from wfprocess, classstructure where wfprocess.classstructureid=classstructure.classstructureid  and (classstructure.classstructureuid in (:" + (i + 1);
			} else {
				sql = sql + ",:" + (i + 1);
			}
		}
		sql = sql + ")))";
		SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
		for (int i=0; i<classstructureIds.size() ; i++) {
			// Each id is bound as a CLASSSTRUCTUREUID value through SqlFormat, not spliced in as
			// text.
			sqf.setObject(i + 1, "CLASSSTRUCTURE", "CLASSSTRUCTUREUID", classstructureIds.get(i));
		}
		return sqf.format();
	}
	
	public String filterByUnclassifiedUIDs() throws MXException, RemoteException {

		String sql = "wfprocessid in (select wfprocessid from wfprocess where wfprocess.classstructureid is null)";
		return sql;
	}

	public String filterByAllClassifiedUIDs() throws MXException, RemoteException {

		// Always true, so every process matches.
		String sql = "1=1";
		return sql;
	}

}
