/*
 * Builds the in-memory form of one naming rule: its priority, rule and group numbers, and a
 * NameRuleAttrInfo for every NMRATTR row with the same rule and group number. The loading
 * constructor queries those rows as the system user and closes the set afterwards; the empty
 * constructor leaves the list empty.
 */
package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class NameRuleInfo implements Serializable
{
	private static final long serialVersionUID = 8764229868425779652L;
	private static final Class CLASS = NameRuleInfo.class;

	int priority;
	String nameRuleNum;
	String nameRuleGroupNum;
	List<NameRuleAttrInfo> nameRuleAttrList = new ArrayList<NameRuleAttrInfo>();

	/**
	 * Read by NameRuleAttrInfo when it reports a malformed attribute row.
	 */
	protected String classificationid = null;

	public NameRuleInfo()
	{
		super();
	}

	public NameRuleInfo(Nmr nmr, String _classificationid) throws MXException,RemoteException
	{
		final String METHOD = "NameRuleInfo";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		this.classificationid = _classificationid;
		this.priority = nmr.getInt("PRIORITY");
		this.nameRuleNum = nmr.getString("NMRNUM");
		this.nameRuleGroupNum = nmr.getString("NMRGROUPNUM");
		NmrAttrSetRemote nmrAttrSet = (NmrAttrSetRemote) MXServer.getMXServer().getMboSet("NMRATTR",MXServer.getMXServer().getSystemUserInfo());
		try {
		// The bound parameters restrict the set to the rows of this rule within its group.
		SqlFormat sqlf = new SqlFormat( MXServer.getMXServer().getSystemUserInfo(), "nmrnum=:1 and nmrgroupnum=:2");
		sqlf.setObject(1, "NMRATTR", "NMRNUM", nmr.getString("NMRNUM"));
		sqlf.setObject(2, "NMRATTR", "NMRGROUPNUM", nmr.getString("NMRGROUPNUM"));
		nmrAttrSet.setWhere(sqlf.format());
		nmrAttrSet.reset();

		int attrCount = nmrAttrSet.count();
		for ( int i = 0; i<attrCount; ++i ) {
			nameRuleAttrList.add(
					new NameRuleAttrInfo((NmrAttr)nmrAttrSet.getMbo(i), nmr.getString("NMRNUM"), this)
				);
		}
		} finally {
			// Closed even when building an attribute throws, for example on a malformed row or a
			// comparison class that cannot be loaded.
			nmrAttrSet.close();
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	public int getPriority()
	{
		return priority;
	}
	public String getNameRuleNum()
	{
		return nameRuleNum;
	}
	public String getNmrGroupNum()
	{
		return nameRuleGroupNum;
	}

	/**
	 * Returns the field itself, so changes a caller makes to the list change this rule.
	 */
	public List<NameRuleAttrInfo> getNameRuleAttrList()
	{
		return nameRuleAttrList;
	}
}
