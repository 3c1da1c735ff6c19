/*
 * Remote interface that extends MboRemote and adds only a constant string, so every remotely
 * callable operation on these extension records comes from the parent interface.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MboRemote;

@SuppressWarnings("serial")
public interface PmCfgWOEXTRemote extends MboRemote
{
    final public static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
}
