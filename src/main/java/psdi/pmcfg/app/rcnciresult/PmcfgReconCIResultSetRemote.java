/*
 * Remote set interface that adds nothing to the inherited interface.
 */
package psdi.pmcfg.app.rcnciresult;

import psdi.app.rcnresult.ci.ReconCIResultSetRemote;

public interface PmcfgReconCIResultSetRemote extends ReconCIResultSetRemote {

}
