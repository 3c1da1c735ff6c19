package com.ibm.ism.pmrel.app.dsl;

import psdi.mbo.NonPersistentMboRemote;

/**
 * Remote interface for PmRelNpOmpCi; it adds no methods beyond the non-persistent row contract.
 */
public interface PmRelNpOmpCiRemote extends NonPersistentMboRemote
{
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corporation\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corporation.\n\n";
}
