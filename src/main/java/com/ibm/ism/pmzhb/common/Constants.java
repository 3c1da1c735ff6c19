package com.ibm.ism.pmzhb.common;

/**
 * This class holds only shared string constants and one enum. Many values are keys, domain ids or
 * status codes that are matched against stored data and configuration. Changing one of these
 * strings changes what the code finds at run time, so the stored side must change with it.
 */
public class Constants 
{
	//copyright notice
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
	          												        +"5724-W78\n"
	          												        +"(C) Copyright Example Vendor 2010\n"
	          												        +"All Rights Reserved\n"
	          												        +"US Government Users Restricted Rights - Use, duplication or\n"
	          												        +" disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	//logger
	public static final String PMZHB_LOGGER = "maximo.application.pmzhb";



	// *******************************************************************************
	// ********** Prop ***************************************************************
	// *******************************************************************************

	//Backendless Mode: TPM or SCRIPT
	public static final String BACKENDLESS_MODE                   = "pmzhb.backendless.mode"; //$NON-NLS-1$
	
	//Backendless Type
	public static final String BACKENDLESS_TYPE                   = "pmzhb.backendless.type"; //$NON-NLS-1$
	//user used in ssh to execute shell script locally
	public static final String BACKENDLESS_LOCALSSHUSER           = "pmzhb.backendless.localsshuser";
	
	//work directory for script as sub-working-folder on local system
	public static final String SCRIPT_TMPDIR                      = "pmzhb.script.tmpdir"; //$NON-NLS-1$
	//script repository directory for read/write operations
	public static final String SCRIPT_REPDIR                      = "pmzhb.script.repdir"; //$NON-NLS-1$
	//flag to define if the values of continuous variables can be changed during a continuous task
	public static final String CONT_VALS_CHANGEABLE               = "pmzhb.cont.vals.changeable"; //$NON-NLS-1$
	//directory for communication of backend and asset monitor
	public static final String CSRDIR                             = "pmzhb.csr.dir";

	// *******************************************************************************
	// ********** BACKENDLESS_MODE ***************************************************
	// *******************************************************************************
	public static final String TYPE_TPM                           = "TPM"; //$NON-NLS-1$
	/**
	 * TYPE_TPM and TYPE_SCRIPT match the names of ReqCorType.TPM and ReqCorType.SCRIPT. Code that
	 * turns a mode string into the enum with valueOf depends on these spellings, so rename them
	 * together.
	 */
	public static final String TYPE_SCRIPT                        = "SCRIPT"; //$NON-NLS-1$

	//********** Request/Correlation Type ***********************************************
	public enum ReqCorType {TPM, SCRIPT, DCMSYNC, ASYNC_WF}

	// *******************************************************************************
	// ********** Object Type (ASSETSPECTYPE.MBOTYPE)   ******************************
	// *******************************************************************************
	public static final String TYPE_LSWO                          = "LSWO"; //$NON-NLS-1$
	/**
	 * This value is the same string as MBO_WORKFLOW. One constant holds an ASSETSPECTYPE.MBOTYPE
	 * value and the other holds an MBO name. Keep them as separate constants so that either one
	 * can change without changing the other.
	 */
	public static final String TYPE_WORKFLOW                      = "WORKFLOW"; //$NON-NLS-1$
	/**
	 * These are further ASSETSPECTYPE.MBOTYPE values. A stored type that matches none of these
	 * constants is not covered by any of them.
	 */
	public static final String TYPE_SERVICE                       = "SERVICE"; //$NON-NLS-1$
	public static final String TYPE_BC                            = "BC"; //$NON-NLS-1$
	public static final String TYPE_TUAM                          = "TUAM"; //$NON-NLS-1$


	// *******************************************************************************
	// ********** MBOs/ATTRIBUTEs ****************************************************
	// *******************************************************************************
	public static final String MBO_WORKORDER                      = "WORKORDER"; //$NON-NLS-1$
	/**
	 * MBO names are passed as object names when sets are fetched. They must match the defined
	 * object names exactly, including case.
	 */
	public static final String MBO_WFPROCESS                      = "WFPROCESS"; //$NON-NLS-1$
	public static final String MBO_WFACTION                       = "WFACTION"; //$NON-NLS-1$
    public static final String MBO_WFINSTANCE                     = "WFINSTANCE"; //$NON-NLS-1$
	public static final String MBO_JOBPLAN                        = "JOBPLAN"; //$NON-NLS-1$
  public static final String MBO_JOBPLANSPEC                    = "JOBPLANSPEC"; //$NON-NLS-1$
	public static final String MBO_JOBTASK                        = "JOBTASK"; //$NON-NLS-1$
	public static final String MBO_JOBTASKSPEC                    = "JOBTASKSPEC"; //$NON-NLS-1$
	public static final String MBO_WORKFLOW                       = "WORKFLOW"; //$NON-NLS-1$
	public static final String MBO_CALLSTACK                      = "CALLSTACK"; //$NON-NLS-1$

	/**
	 * Attribute names of WORKORDER are used for reads and writes on that object. SITEID together
	 * with WONUM identifies a work order, and PARENT refers to the WONUM of the parent order.
	 */
	public static final String ATTR_WORKORDER_WONUM               = "WONUM"; //$NON-NLS-1$
	public static final String ATTR_WORKORDER_SITEID              = "SITEID"; //$NON-NLS-1$
	public static final String ATTR_WORKORDER_PARENT              = "PARENT"; //$NON-NLS-1$
	public static final String ATTR_WORKORDER_TASKID              = "TASKID"; //$NON-NLS-1$
	public static final String ATTR_WORKORDER_JPNUM               = "JPNUM"; //$NON-NLS-1$
	public static final String ATTR_WORKORDER_WOSEQUENCE          = "WOSEQUENCE"; //$NON-NLS-1$

	/**
	 * This is the attribute of WFPROCESS that is compared with workflow names such as
	 * ERROR_HANDLING_WORKFLOW_NAME.
	 */
	public static final String ATTR_WFPROCESS_PROCESSNAME         = "PROCESSNAME"; //$NON-NLS-1$


    /**
     * Workflow process names are matched against stored data, such as WFPROCESS.PROCESSNAME.
     * Renaming one here without renaming the stored workflow means lookups by this name no longer
     * find it.
     */
    public static final String ERROR_HANDLING_WORKFLOW_NAME = "PMZHBCEHWF";
    public static final String REPLACEMENT_WORKFLOW_NAME = "PMZHBCBAD";//new workflow for incorrect multiple active instances case
    /**
     * This is the attribute name under which the name of the sub-workflow called by the
     * error-handling workflow is stored. It is an attribute name, not a workflow name, so it must
     * match the attribute defined in the data model.
     */
    public static final String ATTR_NAME_CALLED_SUB_WORKFLOW_NAME = "SUBWORKFLOWCALLEDBYPMZHBCEHW";

    // *******************************************************************************
    // ********** SERVICEDEFINITIONSTATUS/SERVICEINSTANCESTATUS *****************
    // *******************************************************************************
    public static final String DOMAIN_ID_SERVICEDEFINITIONSTATUS = "PMZHBSDSTATUS"; //$NON-NLS-1$
    /**
     * Domain ids name value lists that are defined outside this class. Each id must match the
     * defined domain exactly, or lookups of the allowed statuses find nothing.
     */
    public static final String DOMAIN_ID_SERVICEINSTANCESTATUS   = "PMZHBSISTATUS"; //$NON-NLS-1$

  // *******************************************************************************
  // ********** WORKORDER STATUS/WFStatus WFWAITSTATUS **************************
  // *******************************************************************************
  public static final String DOMAIN_ID_WORKORDER_WFSTATUS = "PMZHBCWFSTATUS"; //$NON-NLS-1$

  /**
   * notified that MBO is started, as soon as possible
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_READY_TO_START = "READYSTART"; //$NON-NLS-1$
  /**
   * the MBO is started again and data can be sent
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_READY_TO_RESTART = "READYRESTART"; //$NON-NLS-1$
  /**
   * the MBO's execution is completed successfully, and it is expected that the answer values are set and the asynchronous 
   * workflow can be completed
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_READY_TO_COMPLETE = "READYCOMPLETE"; //$NON-NLS-1$
  /**
   * unsuccessful completion of this asynchronous WorkflowTask
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_READY_TO_COMPLETE_FAILED = "READYCOMPLETEFAILED"; //$NON-NLS-1$
  /**
   * the same as READYCOMPLETEFAILED but cancels(ABORT) all the higher level WF instances until nearest top-level WF
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_READY_TO_COMPLETE_FAILED_AND_CANCEL = "READYCOMPLETEFAILEDANDCANCEL"; //$NON-NLS-1$
  /**
   * unsuccessful completion of this asynchronous WorkflowTask called from components which can not guarantee that current
   * WorkflowInstance is already in READYSTART status
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_IN_PREPARATION = "INPREPARATION"; //$NON-NLS-1$
  /**
   * top-level MBO initialization reached
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_READY_TO_START_TOP = "READYSTARTTOP"; //$NON-NLS-1$
  /**
   * cancel is requested by user
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_CANCEL_REQUESTED = "CANCELREQ"; //$NON-NLS-1$
  /**
   * suspend requested by user
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_SUSPEND_REQUESTED = "SUSPENDREQ"; //$NON-NLS-1$
  /**
   * asynchronous MBO has been suspended by the user
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_SUSPENDED = "SUSPENDED"; //$NON-NLS-1$
  /**
   * the MBO has been started successfully although WorkflowInstance is not aware of this change
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_STARTED = "STARTED"; //$NON-NLS-1$
  /**
   * MBO has completed its work successfully within ASYNCH phase of WORKFLOWTASK and this WORKFLOWTASK is completed
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_COMPLETED = "COMPLETED"; //$NON-NLS-1$
  /**
   * cancelled by user, setting WFSTATUS, makes the WORKORDER.WFStatus-Tasks also cancelled.
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_CANCELED = "CANCELED"; //$NON-NLS-1$
  /**
   * the MBO has been failed to-run/complete successfully but was NOT automatically cancelled through workflow setting
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_FAILED = "FAILED"; //$NON-NLS-1$
  /**
   * not set yet
   */
  public static final String ATTR_VALUE_WORKORDER_WFSTATUS_NOTSET = "NOTSET"; //$NON-NLS-1$

  // *******************************************************************************
  // ********** Workorder WFWAITSTATUS *********************************************
  // *******************************************************************************
  public static final String ATTR_VALUE_WORKORDER_WFWAITSTATUS_READY_TO_CONTINUE = "READYCONTINUE"; //$NON-NLS-1$
  /**
   * This value is the same string as the WFSTATUS value STARTED. A check on the bare string cannot
   * tell the two attributes apart, so a caller must know whether it read WFWAITSTATUS or WFSTATUS
   * before it compares. Changing either value changes only that attribute's meaning.
   */
  public static final String ATTR_VALUE_WORKORDER_WFWAITSTATUS_STARTED           = "STARTED"; //$NON-NLS-1$

  // *******************************************************************************
  // ********** Workorder SISTATUS *************************************************
  // *******************************************************************************
  public static final String ATTR_VALUE_WORKORDER_SISTATUS_INITIAL = "INITIAL"; //$NON-NLS-1$
  /**
   * SISTATUS values are separate from WFSTATUS. Because APPROVE and APPROVED differ only in their
   * last letter, a prefix test on the string would treat the two as equal.
   */
  public static final String ATTR_VALUE_WORKORDER_SISTATUS_EDITJPL = "EDITJPL"; //$NON-NLS-1$
  public static final String ATTR_VALUE_WORKORDER_SISTATUS_APPROVE = "APPROVE"; //$NON-NLS-1$
  public static final String ATTR_VALUE_WORKORDER_SISTATUS_APPROVED = "APPROVED"; //$NON-NLS-1$

  // *******************************************************************************
  // ********** JobPlanStatus *********************************************************
  // *******************************************************************************
  public static final String DOMAIN_ID_WORKORDER_JOBPLANSTATUS           = "JOBPLANSTATUS"; //$NON-NLS-1$

}
