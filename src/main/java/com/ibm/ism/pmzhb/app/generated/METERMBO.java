/*
 * Names the PMZHBMMETEVT object type and its attribute ids as enums. The relationship enum
 * R_PMZHBMMETEVT is empty and names nothing.
 */
package com.ibm.ism.pmzhb.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Attribute;
import com.ibm.ism.pmzhb.app.generated.interfaces.MboId;
import com.ibm.ism.pmzhb.app.generated.interfaces.Relationship;

public interface METERMBO
{
	public enum PMZHBMMETEVT implements MboId
	{
		PMZHBMMETEVT
	}
	
	public enum A_PMZHBMMETEVT implements Attribute
	{
		PMZHBMMETEVTID,DESCRIPTION,EVENT_TYPE,DESCRIPTION_LONGDESCRIPTION,HASLD,SERVICE_INSTANCE_ID,SERVICE_INSTANCE_NAME,TIMESTAMP,METERSTATE_XML
	}
	
	public enum R_PMZHBMMETEVT implements Relationship
	{
		
    }
}
