/*
 * Remote interface that extends PlusPWORemote and adds only a constant string, so every remotely
 * callable operation is inherited from that parent interface.
 */
package psdi.pmcfg.app.workorder;

import psdi.plusp.app.workorder.PlusPWORemote;

@SuppressWarnings("serial")
public interface PmCfgWORemote extends PlusPWORemote
{
    final public static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
}
