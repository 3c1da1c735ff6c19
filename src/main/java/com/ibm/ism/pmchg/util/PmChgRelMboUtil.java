package com.ibm.ism.pmchg.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Utility for copying mbos
 * 
 */
public class PmChgRelMboUtil {
	
    /**
     * <br>
     * Copyright
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Copy the relationship referred by the relname.
     * @param from
     * @param to
     * @param relname
     * @return the target mbo
     * @throws RemoteException
     * @throws MXException
     */
	public static MboRemote copySourceCis(MboRemote from, MboRemote to, String relname) throws RemoteException, MXException {
		//this copies the source actual cis to the destination actual cis
		MboSetRemote src = from.getMboSet(relname);
		// Both sides use the same relationship name, so it must be defined on both the source and
		// target objects.
		MboSetRemote dest = to.getMboSet(relname);
		// The copy adds to the target set and is not saved here; the caller's transaction decides
		// whether it persists.
		src.copy(dest);
		return to;
	}

}
