/*
 * Remote interface for sets of these CIs. It extends the CI set interface with constants naming
 * the CI table and its status attribute.
 */
package psdi.pmcfg.app.cilifecycle;

import psdi.app.ci.CISetRemote;

public interface PmCfgCISetRemote extends CISetRemote
{
    public static final String COPYRIGHT="\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
        "(C)Copyright Acme Software 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    public static final String TABLE="CI";
    public static final String STATUS="status";
}
