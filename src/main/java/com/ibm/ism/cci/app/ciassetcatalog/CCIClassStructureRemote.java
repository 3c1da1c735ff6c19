/*
 * Remote interface for CCIClassStructure; adds no members to its parent interface.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import psdi.plusp.app.assetcatalog.PlusPClassStructureRemote;

public interface CCIClassStructureRemote extends PlusPClassStructureRemote {

}
