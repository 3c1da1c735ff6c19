/*
 * Empty interface with no members for implementers to provide.
 */
package com.ibm.ism.pmrdp.app.generated;

public interface PMRDPCLASSIFICATION {

}
