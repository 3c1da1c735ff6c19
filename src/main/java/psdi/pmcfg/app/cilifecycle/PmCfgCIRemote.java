package psdi.pmcfg.app.cilifecycle;

import psdi.app.ci.CIRemote;
import psdi.mbo.StatefulMboRemote;

/**
 * Remote interface combining the CI interface with the stateful Mbo contract for PmCfgCI.
 */
public interface PmCfgCIRemote extends CIRemote, StatefulMboRemote
{
     
    public static final String COPYRIGHT="\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
        "(C)Copyright Acme Software 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
}
