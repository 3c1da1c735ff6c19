/*
 * Makes IS_HOST_RESOLVE_INTERFACE exclusive within the current record set during interactive
 * edits. On each change, action first counts how many records carry the flag. When the count
 * exceeds one, it resets the flag on every flagged record except the one at the set's current
 * position. Lookup selections are ignored for this field.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class FldIsResolveInterface extends BasicDomain {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public FldIsResolveInterface(MboValue mbv)
			throws MXException {
		super(mbv);
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		// lookup values are not copied into this field
	}

    public void action() throws MXException, RemoteException
    {
        super.action();
        final MboValue mboValue = this.getMboValue();
        
        if ( mboValue != null ) {
        	final MboRemote mbo = mboValue.getMbo();
        	if ( mbo != null ) {
        		final UserInfo userInfo = mbo.getUserInfo();
        		
        		// Changes made without a user, such as background processing, return here without
        		// any check, so several records may keep the flag.
        		if ( !userInfo.isInteractive() ) {
            		return;
            	}
        		
        		final MboSetRemote mboSetRemote = mbo.getThisMboSet();
        		
        		int pos = 0;
        		MboRemote actMbo = null;
        		int numberOfItemsChecked = 0;
        		
        		// Counting comes first, so the second pass runs only when two or more records,
        		// which may include the current one, are flagged.
        		while ( ( actMbo = mboSetRemote.getMbo( pos ) ) != null ) {
        			if ( actMbo.getBoolean( "IS_HOST_RESOLVE_INTERFACE" ) ) {
        				++numberOfItemsChecked;
        			}
        			++pos;
        		}
        		
        		// only the current interface stays the host resolve interface
        		if ( numberOfItemsChecked > 1 ) {
        			final int currentPos = mboSetRemote.getCurrentPosition();
        			pos = 0;
        			while ( ( actMbo = mboSetRemote.getMbo( pos ) ) != null ) {
                		// A current position of -1 disables clearing entirely. Example: three
                		// records are flagged and the current position is 1, so positions 0 and 2
                		// are set to false and position 1 stays true.
                		if ( actMbo.getBoolean( "IS_HOST_RESOLVE_INTERFACE" ) && ( pos != currentPos ) && ( currentPos != -1 ) ) {
                			actMbo.setValue( "IS_HOST_RESOLVE_INTERFACE", 
                					"false", 
                					11L );
                		}
                		
                		++pos;
                	}
        			
        		}
        	}
        }
        
    }
    
}
