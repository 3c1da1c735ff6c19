/*
 * Declares no members, so no meter classifications are named here.
 */
package com.ibm.ism.pmzhb.app.generated;

public interface METERCLASSIFICATION
{
	
}
