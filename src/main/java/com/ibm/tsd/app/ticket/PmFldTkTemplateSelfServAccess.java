package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field implementation for the self service access field of the ticket template.
 * The field is read-only when tktempusessconly is 1 or 2, editable otherwise.
 */
@SuppressWarnings("rawtypes")
public class PmFldTkTemplateSelfServAccess extends MboValueAdapter {

    TsdLogHelper	comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private static final Class<PmFldTkTemplateSelfServAccess> CLASS = PmFldTkTemplateSelfServAccess.class;
    
	public PmFldTkTemplateSelfServAccess(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	public void init() throws MXException, RemoteException{
	        checkSSCOnly();
	 }
	
	private void checkSSCOnly() throws RemoteException, MXException {
		
		final String METHOD = "checkSSCOnly";
		
		comLogger.debugEntry(CLASS, "checkSSCOnly");
		
		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		
		// Only template values 1 and 2 lock this field, and the check is run once, when the field
		// is initialised.
		int attrVal = mbo.getInt("tktempusessconly");
		if (attrVal == 1  ||attrVal == 2){
			// Values 1 and 2 can not be modified.
				mbv.setReadOnly(true);
		}
		else
			mbv.setReadOnly(false);
		
	}
	
}
