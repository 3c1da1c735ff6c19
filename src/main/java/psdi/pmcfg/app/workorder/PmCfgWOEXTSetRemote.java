/*
 * Remote interface for the extension record set; it extends MboSetRemote and adds only a constant,
 * so all remote operations are inherited.
 */
package psdi.pmcfg.app.workorder;

import psdi.mbo.MboSetRemote;

@SuppressWarnings("serial")
public interface PmCfgWOEXTSetRemote extends MboSetRemote
{
    final public static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
}
