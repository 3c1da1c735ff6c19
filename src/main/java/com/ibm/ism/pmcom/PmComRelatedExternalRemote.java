/*
 * Remote interface for the related external business object.
 */
package com.ibm.ism.pmcom;

import psdi.mbo.MboRemote;

public interface PmComRelatedExternalRemote extends MboRemote {

}
