/*
 * Remote interface for specification record sets, declaring no members of its own.
 */
package com.ibm.ism.rba.app.wfprocess;

import psdi.app.assetcatalog.SpecificationMboSetRemote;

public interface WFProcessSpecSetRemote extends SpecificationMboSetRemote {

}
