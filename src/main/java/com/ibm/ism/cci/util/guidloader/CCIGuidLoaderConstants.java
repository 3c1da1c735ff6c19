package com.ibm.ism.cci.util.guidloader;

public class CCIGuidLoaderConstants {	
	/* Cron task configuration constants */
	public static final String ACTION_PARAM_NAME = "Action";
	/**
	 * These names match the attribute names on the validation mbo only when case is ignored, for
	 * example "ObjectList" and "OBJECTLIST".
	 */
	public static final String OBJECTLIST_PARAM_NAME = "ObjectList";
	public static final String WHERECLAUSE_PARAM_NAME = "WhereClause";
	public static final String TIMELIMIT_PARAM_NAME = "TimeLimit";

	/* Default cron task param values */
	public static final String ACTION_PARAM_VAL = "load";
	/**
	 * By default the task loads GUIDs for every object type, with no where clause and no time
	 * limit.
	 */
	public static final String OBJECTLIST_PARAM_VAL = "all";
	public static final String WHERECLAUSE_PARAM_VAL = "";
	public static final String TIMELIMIT_PARAM_VAL = "";
	
	/* Name of the mbo used for cron task param validation */
	static final String VALIDATION_MBO_NAME = "CCIGUIDLOADERPARAM";
	
	/* Name of the cron task */
	static final String CRONTASKNAME = "CCIGuidLoader";
	
	/* Attributes of the validation mbo */
	public static final String ACTION_MBOATTR_NAME = "ACTION";
	/**
	 * The parameter validation code looks up parameters by these names without regard to case.
	 */
	public static final String OBJECTLIST_MBOATTR_NAME = "OBJECTLIST";
	public static final String WHERECLAUSE_MBOATTR_NAME = "WHERECLAUSE";
	public static final String TIMELIMIT_MBOATTR_NAME = "TIMELIMIT";

	/* Action labels */
	public static final String LOAD_LABEL = "load";
	public static final String RELOAD_LABEL = "reload";

	/* Object list labels */
	public static final String CI_LABEL = "ci";
	/**
	 * Each label here belongs to exactly one constant of the object enum.
	 */
	public static final String ACTCI_LABEL = "actci";
	public static final String ASSET_LABEL = "asset";
	public static final String DEPLOYEDASSET_LABEL = "deployedasset";
	public static final String ALL_LABEL = "all";

	public static final String INVALID_ACTION_SPECIFIED_MSGKEY = "InvalidActionSpecified";
	public static final String INVALID_TIME_LIMIT_SPECIFIED_MSGKEY = "InvalidTimeLimitSpecified";
	public static final String INVALID_OBJECT_TYPE_SPECIFIED_MSGKEY = "InvalidObjectTypeSpecified";
	public static final String OBJECT_TYPE_SPECIFIED_WITH_ALL_MSGKEY = "ObjectTypeSpecifiedWithAll";
	/**
	 * Message keys in the "ccici" group that are reported when validation fails.
	 */
	public static final String WHERE_CLAUSE_REQUIRES_ONE_OBJECT_TYPE = "WhereClauseRequiresOneObjectType";
	public static final String PROCESSING_PASS_MSGKEY = "GuidLoaderProcessingPassStatistics";
	public static final String WHERE_CLAUSE_NOT_VALID_FOR_OBJECT_TYPE = "WhereClauseNotValidForObjectType";
	
	public static final String CCICI_MESSAGE_GROUP = "ccici";
	
	/* Lower and upper bounds of the TimeLimit parameter */
	public static final int TIMELIMIT_LOWER_LIMIT = 5;
	/**
	 * A time limit has to fall between 5 and 1440 inclusive. The upper bound of 1440 is the number
	 * of minutes in one day.
	 */
	public static final int TIMELIMIT_UPPER_LIMIT = 1440;
	
	/* GUID Attribute Name
	 * 
	 * Deployed assets store the GUID in 'tloamnrsguid', all other objects
	 * in 'ccidisguid'.
	 * 
	 * */
	public static final String NRSGUID_ATTR_NAME = "ccidisguid";
	/**
	 * The deployed asset constant is the only one that uses this attribute.
	 */
	public static final String NRSGUID_ATTR_NAME_DEPLOYEDASSET = "tloamnrsguid";
}
