package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * This class copies the ACTIVEDATE of a baseline member into its ASOFDATE.
 * An empty ACTIVEDATE sets the ASOFDATE to December 31, 9999.
 *
 */
public class CCIBaselineMemberFldActiveDate extends MboValueAdapter  
{

	private static final Class CLASS = CCIBaselineMemberFldActiveDate.class;
	
	public CCIBaselineMemberFldActiveDate(MboValue mbv) throws MXException 
	{
		super(mbv);
	}
	
	/**
	 * Initialize ASOFDATE
	 */
	public void validate() throws MXException, RemoteException
	{
		final String METHOD = "validate";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.validate();
		final MboRemote member = getMboValue().getMbo();
		final MboValue value = getMboValue();	
		// A null active date means the member is not frozen, so it sees current data through the
		// far-future sentinel.
		if (value.isNull())
		{
			//set to date far in future is we are a baseline member;
			PmCciLogHelper.debugNote(CLASS, METHOD, "Setting ASOFDATE for member " + ((CCIBaselineMember)member).getLabel() + " to " + "12/31/9999");
			// The cast assumes this field is bound only to CCIBaselineMember.
			member.setValue("asofdate",new Date(CCIBaselineConstants.DECEMBER_31_9999_IN_MILLIS), MboConstants.NOACCESSCHECK);
		}
		else
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "Setting ASOFDATE for member " + ((CCIBaselineMember)member).getLabel() + " to " + value.getString());
			member.setValue("asofdate", value.getDate(), MboConstants.NOACCESSCHECK);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

}
