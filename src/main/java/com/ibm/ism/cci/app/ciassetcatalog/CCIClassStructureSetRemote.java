/*
 * Remote interface for CCIClassStructureSet; adds no members to its parent interface.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import psdi.plusp.app.assetcatalog.PlusPClassStructureSetRemote;

public interface CCIClassStructureSetRemote extends PlusPClassStructureSetRemote {

}
