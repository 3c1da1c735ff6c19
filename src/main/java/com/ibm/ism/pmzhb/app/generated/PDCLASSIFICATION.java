/*
 * Declares no members, so no classifications are named for this group.
 */
package com.ibm.ism.pmzhb.app.generated;

public interface PDCLASSIFICATION
{
	
}
