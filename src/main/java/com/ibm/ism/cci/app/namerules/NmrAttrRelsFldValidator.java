/*
 * Field adapter that, when the field is initialised, fills it with a comma-separated summary of
 * the rule's attribute rows and then makes it read-only. The rows are read fresh from NMRATTR by
 * the owning record's rule and group numbers, as the system user, rather than through a
 * relationship.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.Resolver;

public class NmrAttrRelsFldValidator extends MboValueAdapter 
{
	public static final String IBM_COPYRIGHT = "\n" +
    "\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "5725-E24\n" +
    "(C)Copyright Example Vendor Corporation 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n" +
    "\n";

	private static final Class<?> CLASS = NmrAttrRelsFldValidator.class;
	
	protected Resolver resolver = Resolver.getResolver();
	
    public NmrAttrRelsFldValidator(MboValue mbv) throws MXException {
        super(mbv);
    }
    
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
		MboValue mboVal = getMboValue();
		MboRemote mbo = mboVal.getMbo();
		if (mbo != null)
		{
			// An attribute row adds its ATTRID, preceded by the linkToActualAttrNOT message text
			// when it uses the not-comparison class; a relation row adds
			// RELATIONGROUPMAPPING:RELATIONNUM.
			StringBuffer setting = new StringBuffer();
		
			String nmrnum = mbo.getString("nmrnum");
			String nmrGroupnum = mbo.getString("NMRGROUPNUM");
			MboSetRemote attrs = MXServer.getMXServer().getMboSet("NMRATTR", MXServer.getMXServer().getSystemUserInfo());
			try
			{
			SqlFormat sqlf = new SqlFormat( MXServer.getMXServer().getSystemUserInfo(), "nmrnum=:1 and nmrgroupnum=:2");
			sqlf.setObject(1, "NMRATTR", "NMRNUM", nmrnum);
			sqlf.setObject(2, "NMRATTR", "NMRGROUPNUM", nmrGroupnum);
			attrs.setWhere(sqlf.format());
			attrs.reset();
			int count = attrs.count();
			for (int i=0; i<count; ++i)
			{
				MboRemote attr = attrs.getMbo(i);
				boolean isAttr = attr.getBoolean("ISATTR");
				// Only this exact class name counts, and the flag is used only for attribute rows.
				boolean isNot = attr.getString("NMRCOMPARECLASS").equals("com.ibm.ism.cci.app.namerules.NmrNotComparison");
				// A comma goes before every entry except the first, so a rule with no rows yields
				// an empty string.
				if (i>0)
					setting.append(",");
				if (isAttr)
				{
					if (isNot)
						setting.append(resolver.getMessage("ccici", "linkToActualAttrNOT").getMessage());
					setting.append(attr.getString("ATTRID"));
				}
				else
				{
					setting.append(attr.getString("RELATIONGROUPMAPPING"));
					setting.append(":");
					setting.append(attr.getString("RELATIONNUM"));
				}
			}
			}
			finally
			{
				// Closed even if reading the rows fails.
				attrs.close();
			}
			// NOACCESSCHECK is passed so the value can be set on a field that is then made
			// read-only.
			mboVal.setValue(setting.toString(), MboConstants.NOACCESSCHECK);
			// The field is locked only after the summary has been written.
			mboVal.setReadOnly(true);
		}
	}
}
