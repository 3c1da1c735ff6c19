/*
 * Names the shared work order, operation and script-parameter classifications with one enum each.
 * Each is paired with an A_ enum that lists that classification's attribute ids.
 */
package com.ibm.ism.pmzhb.app.generated;

import com.ibm.ism.pmzhb.app.generated.interfaces.Classification;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;

public interface COMMONCLASSIFICATION
{
	public enum PMZHBCLSWOCLASS implements Classification
	{
		PMZHBCLSWOCLASS;
		/**
		 * Each classification enum holds one constant whose toString returns a hard-coded copy of
		 * its name. Renaming the constant therefore leaves the string unchanged.
		 */
		public String toString()
		{
			return "PMZHBCLSWOCLASS";
		}
	}
	
	public enum A_PMZHBCLSWOCLASS implements ClassificationAttribute
	{
		PMZHB_SR_STATUS,PMZHB_JOBPLANID,PMZHB_PMZHBOZMPRVID,PMZHB_PMZHBSMPLNID,PMZHB_PMZHBSSVCDID,PMZHB_PMZHBSSVCIID,PMZHB_PMZHBWTIRID,PMZHB_SIMULATION_MODE,PMZHB_WFID
	}
	public enum PMZHBCLSCLASS implements Classification
	{
		PMZHBCLSCLASS;
		public String toString()
		{
			return "PMZHBCLSCLASS";
		}
	}
	
	/**
	 * A_PMZHBCLSCLASS declares no constants, so no attribute ids are named here for the
	 * PMZHBCLSCLASS classification.
	 */
	public enum A_PMZHBCLSCLASS implements ClassificationAttribute
	{
		
	}
	public enum PMZHBCLSOPWOCLASS implements Classification
	{
		PMZHBCLSOPWOCLASS;
		public String toString()
		{
			return "PMZHBCLSOPWOCLASS";
		}
	}
	
	public enum A_PMZHBCLSOPWOCLASS implements ClassificationAttribute
	{
		/**
		 * Shares PMZHB_PMZHBSMPLNID, PMZHB_PMZHBSSVCIID and PMZHB_SIMULATION_MODE with
		 * A_PMZHBCLSWOCLASS. These are separate enum types, so their constants are not
		 * interchangeable.
		 */
		PMZHB_OPERATION_SEQUENCE,PMZHB_PMZHBSMPLNID,PMZHB_PMZHBSSVCIID,PMZHB_SIMULATION_MODE
	}
	public enum PMZHBCLSOPCLASS implements Classification
	{
		PMZHBCLSOPCLASS;
		public String toString()
		{
			return "PMZHBCLSOPCLASS";
		}
	}
	
	public enum A_PMZHBCLSOPCLASS implements ClassificationAttribute
	{
		PMZHB_OPERATION_WORKFLOW_NAME,PMZHB_OPERATION_WORKFLOW_REVISION
	}
	public enum PMZHBWSCRIPT_PARAMS implements Classification
	{
		PMZHBWSCRIPT_PARAMS;
		public String toString()
		{
			return "PMZHBWSCRIPT_PARAMS";
		}
	}
	
	public enum A_PMZHBWSCRIPT_PARAMS implements ClassificationAttribute
	{
		PMZHBW_HELPER_NAME,PMZHBW_RUN_LOCAL,PMZHBW_SCRIPT_NAME,PMZHBW_TARGET_HOST_NAME,PMZHBW_USERNAME,PMZHB_BACKENDLESS_MODE,PMZHB_BACKENDLESS_TYPE,PMZHB_OPERATION_WORKFLOW_NAME,PMZHB_OPERATION_WORKFLOW_REVISION
	}
}
