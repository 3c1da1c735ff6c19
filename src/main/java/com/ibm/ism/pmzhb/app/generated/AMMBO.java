/*
 * Names the PMZHBMGM object type, its attributes and its relationships as enums. The relationship
 * enum is empty, so it names no relationships.
 */
package com.ibm.ism.pmzhb.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Attribute;
import com.ibm.ism.pmzhb.app.generated.interfaces.MboId;
import com.ibm.ism.pmzhb.app.generated.interfaces.Relationship;

public interface AMMBO
{
	public enum PMZHBMGM implements MboId
	{
		PMZHBMGM
	}
	
	public enum A_PMZHBMGM implements Attribute
	{
		PMZHBMGMID,DESCRIPTION,DESCRIPTION_LONGDESCRIPTION,HASLD,SDNUM,DEFINITIONREVISION,LAST_GOOD_EXCECUTION_DATE
	}
	
	public enum R_PMZHBMGM implements Relationship
	{
		
    }
}
