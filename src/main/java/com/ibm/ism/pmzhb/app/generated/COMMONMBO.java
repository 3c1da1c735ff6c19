/*
 * Names the PMZHBCEHRL object type and its attribute ids as enums. R_PMZHBCEHRL is empty, so no
 * relationships are declared.
 */
package com.ibm.ism.pmzhb.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Attribute;
import com.ibm.ism.pmzhb.app.generated.interfaces.MboId;
import com.ibm.ism.pmzhb.app.generated.interfaces.Relationship;

public interface COMMONMBO
{
	public enum PMZHBCEHRL implements MboId
	{
		PMZHBCEHRL
	}
	
	public enum A_PMZHBCEHRL implements Attribute
	{
		PMZHBCEHRLID,DESCRIPTION,DESCRIPTION_LONGDESCRIPTION,HASLD,ERRORCODE,MAXRETRIES,SDNUM,OPNUM,OPOWNER,ASSIGNMENTAFTERRETRIES,DEFINITIONREVISION
	}
	
	public enum R_PMZHBCEHRL implements Relationship
	{
		
    }
}
