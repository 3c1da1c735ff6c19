/*
 * Holds one naming-rule attribute row in memory and decides whether two values match under it. The
 * constructor copies the row's fields, rejects an attribute row without an attribute ID or a
 * relation row without a relation number and group mapping, and loads an optional comparison class
 * by name. matches then hands the decision to that class when one was loaded; otherwise it
 * compares the two values case-insensitively, and blank values or the no-spec marker never match.
 */
package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class NameRuleAttrInfo
{
	private static final Class CLASS = NameRuleAttrInfo.class;

	/**
	 * True for null or whitespace-only text, so "  " counts as null.
	 */
	public static boolean isNull(String t)
	{
		return (t == null || "".equals(t.trim()));
	}

	/**
	 * False only for the no-spec marker, ignoring surrounding spaces; t must not be null, because
	 * trim is called on it.
	 */
	public static boolean specExists(String t)
	{
		return ! "<NO CISPEC>".equals(t.trim());
	}

	boolean isAttr = true;
	String attrId = null;
	String nmrNum = null;
	String relationNum = null;
	String relationGroupMapping = null;
	/**
	 * The owning rule; the constructor reads its classificationid when building the error for a
	 * malformed row, so it must be non-null in that case.
	 */
	NameRuleInfo parent = null;
	String userClassName = null;
	String userClassArgument = null;

	/**
	 * Stays null when NMRCOMPARECLASS is blank, which makes matches use the default comparison.
	 */
	NmrComparisonClassInterface userClass = null;

	public NameRuleAttrInfo(NmrAttr nmrAttr, String nmrNum, NameRuleInfo _parent)
		throws MXException,RemoteException
	{
		String method = "NameRuleAttrInfo";

		isAttr = nmrAttr.getBoolean("ISATTR");
		attrId = nmrAttr.getString("ATTRID");
		relationNum = nmrAttr.getString("RELATIONNUM");
		relationGroupMapping = nmrAttr.getString("RELATIONGROUPMAPPING");
		this.nmrNum = nmrNum;
		this.parent = _parent;

		// An attribute row needs ATTRID; a relation row needs both RELATIONGROUPMAPPING and
		// RELATIONNUM; blanks are detected with isNull.
		if( (isAttr && NameRuleAttrInfo.isNull(attrId)) ||
			( !isAttr && ( NameRuleAttrInfo.isNull(relationGroupMapping) || NameRuleAttrInfo.isNull(relationNum))) )  {
			Object[] params = { nmrNum, parent.classificationid };

			// With bidi support on, both message parameters are wrapped for the system user's
			// language before the exception is built.
			if( BidiUtils.isBidiEnabled() )
			{
				params[ 0 ] = BidiUtils.buildAndPush( "NMR", "NMRNUM", (String)params[ 0 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
				params[ 1 ] = BidiUtils.buildAndPush( "CLASSSTRUCTURE", "CLASSIFICATIONID", (String)params[ 1 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
			}

			throw new MXApplicationException("ccici", "nmrattrmalformed", params);
		}

		userClassName = nmrAttr.getString("NMRCOMPARECLASS");
		userClassArgument = nmrAttr.getString("NMRCOMPAREPARAM");
		if ( ! isNull(userClassName) ) {
			// instantiate the configured comparison class by name
			try 
			{
				// The class needs a public no-argument constructor and must implement
				// NmrComparisonClassInterface; a missing class, a failed construction or a failed
				// cast all reach the catch and become the same application error.
				userClass = (NmrComparisonClassInterface) Class.forName(userClassName).newInstance();
						 
			} catch (Exception e) 
			{
				userClass = null;
				Object[] params = { userClassName };

				if( BidiUtils.isBidiEnabled() )
				params[ 0 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRCOMPARECLASS", (String)params[ 0 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());

				throw new MXApplicationException("ccici", "linkToActualComparisonClassNotFound", params);
			}

		}

	}

	public String getNmrNum()
	{
		return nmrNum;
	}

	public void setNmrNum(String nmrNum)
	{
		this.nmrNum = nmrNum;
	}

	public boolean isAttr()
	{
		return isAttr;
	}

	public String getAttrId()
	{
		return attrId;
	}

	public String getRelationNum()
	{
		return relationNum;
	}

	public String getRelationGroupMapping()
	{
		return relationGroupMapping;
	}

	public String getUserClassName()
	{
		return userClassName;
	}


	public String getUserClassArgument()
	{
		return userClassArgument;
	}

	public boolean matches(String attr, String link)
	{
		final String METHOD = "matches";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "attrValue=" + (attr == null?"<null>":attr) + ", linkAttrValue=" + (link == null?"<null>":link));

		boolean matches = false;
		// A custom class receives the raw values, including nulls and the no-spec marker, plus
		// this row's NMRCOMPAREPARAM.
		if ( userClass != null ) {
			matches = userClass.matches(attr, link, userClassArgument);
			PmCciLogHelper.debugNote(CLASS, METHOD, "Custom class " + userClassName + "and argument " + userClassArgument + " returns " + matches);
		} else {
			// Leave as not matched if either of the values are null
			if ( ! NameRuleAttrInfo.isNull(attr) && ! NameRuleAttrInfo.isNull(link) ) {
				// leave as not matched if we have no matching attribute data to match on
				if ( ! NameRuleAttrInfo.specExists(attr) || ! NameRuleAttrInfo.specExists(link) ) {
					// do nothing. we are now positive that we have no matching attribute data to match on
				} else {
					// Default rule: "Server01" and "SERVER01" match, but " x" and "x" do not,
					// since only the blank checks trim the values.
					if ( attr.equalsIgnoreCase(link) ) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "Attributes match using default matching");
						matches = true;
					}
				}
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return matches;
	}

}
