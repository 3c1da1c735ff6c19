/*
 * Limits a field's lookup to reconciliation rules of type LINK or LINKINT that pair an asset set
 * with a CI set in either direction. The chosen rule's rulename fills ccilinkrulename, and
 * validate is emptied so typed values are not checked against the list.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class CCIFldLinkRuleName extends MAXTableDomain 
{
	private static final Class CLASS = CCIFldLinkRuleName.class;
	
	public CCIFldLinkRuleName(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		final String METHOD = "CCIFldLinkRuleName(MboValue mbv)";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		Mbo mbo = (Mbo)getMboValue().getMbo();
		setRelationship("reconrule","");	// parent-less relationship
		
		// Translates the internal ASSET and CI values of the RECONTYPE domain to their external
		// defaults, so the criteria below compare against those rather than the internal codes.
		String set1ASSET = (String)getTranslator().toExternalDefaultValue("RECONTYPE", "ASSET", mbo);
		String set2CI = (String)getTranslator().toExternalDefaultValue("RECONTYPE", "CI", mbo);
		
		// If (links exist) and (one set is asset and the other is CI)
		SqlFormat sqlFormat = new SqlFormat(
				"((ruletype='LINK') " +
				"or (ruletype='LINKINT')) " +
				"and ((compset=:1 and recontype=:2) or (compset=:3 and recontype=:4))");
		// Bind pairs 1-2 and 3-4 cover both orders: compset ASSET with recontype CI, or compset CI
		// with recontype ASSET.
		sqlFormat.setObject(1, "RECONRULE", "COMPSET", set1ASSET);
		sqlFormat.setObject(2, "RECONRULE", "RECONTYPE", set2CI);
		sqlFormat.setObject(3, "RECONRULE", "COMPSET", set2CI);
		sqlFormat.setObject(4, "RECONRULE", "RECONTYPE", set1ASSET);
		
		String whereClause = sqlFormat.format();
		setListCriteria(whereClause);
		setLookupKeyMapInOrder(new String[]{"ccilinkrulename"},new String[]{"rulename"});
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	public void validate()
	{
		// No validation against the table domain
	}
}
