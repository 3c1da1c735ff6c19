/*
 * Names the two classifications and their attribute ids as enums, so code refers to them by
 * constant instead of by raw string.
 */
package com.ibm.ism.pmzhb.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Classification;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;

public interface AMCLASSIFICATION
{
	public enum PMZHBTNCAMSERVER implements Classification
	{
		PMZHBTNCAMSERVER;
		/**
		 * Returns a fixed literal rather than relying on name(), so the text stays the same even
		 * if the constant is renamed.
		 */
		public String toString()
		{
			return "PMZHBTNCAMSERVER";
		}
	}
	
	public enum A_PMZHBTNCAMSERVER implements ClassificationAttribute
	{
		PMZHB_AM_SERVER_NAME,PMZHB_AM_SERVER_SSH_PORT,PMZHB_SOURCE_TOKEN
	}
	public enum PMZHBTNCAMRESOURCE implements Classification
	{
		PMZHBTNCAMRESOURCE;
		public String toString()
		{
			return "PMZHBTNCAMRESOURCE";
		}
	}
	
	public enum A_PMZHBTNCAMRESOURCE implements ClassificationAttribute
	{
		PMZHB_AM_DOMAIN_NAME,PMZHB_AM_RESOURCE_COMMAND_TIMEOUT,PMZHB_AM_RESOURCE_NAME,PMZHB_SOURCE_TOKEN
	}
}
