package com.ibm.ism.pmchg.util;

import psdi.util.Resolver;

/**
 * Simple class that represents just the Copyright information.
 * <br><br>
 * Note that we do not want to allow this to ever be instantiated.
 */
public final class PmChgCopyRight
{
    /**
     * The Copyright message.
     */
	public static final String CCMDB_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";




	/**
	 * Explicit constructor. Throws an UnsupportedOperationException.
	 * <br><br>
	 * We do not want to instantiate this class, which offers only the copyright
	 * constant.
	 */
    private PmChgCopyRight () 
    { 
        // We do not want to instantiate this class.
        //
        String msg = Resolver.getResolver().getTaggedMessage(
                "pmchg", "CopyRightInstErr").getMessage();
        // Resolving the message happens before the throw, so a constructor call made through
        // reflection fails with a localized text.
        throw new UnsupportedOperationException(msg);
    }
}
