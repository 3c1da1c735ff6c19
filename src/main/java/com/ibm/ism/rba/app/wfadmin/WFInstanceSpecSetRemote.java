/*
 * Remote interface for an instance specification set, adding nothing to SpecificationMboSetRemote.
 */
package com.ibm.ism.rba.app.wfadmin;

import psdi.app.assetcatalog.SpecificationMboSetRemote;

public interface WFInstanceSpecSetRemote extends SpecificationMboSetRemote {
}
