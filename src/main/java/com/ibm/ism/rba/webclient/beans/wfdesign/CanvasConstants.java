/*
 * Shared string constants for the workflow design canvas beans: HTML bold tags, resource-key
 * prefixes and suffixes, node and stop type codes, property names, request parameter and attribute
 * names, an encoding name and Unicode directional characters. There are no methods; beans read the
 * values directly, as RBAActionsBean does with ACTIONID when matching action rows.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

public interface CanvasConstants {
	public static final String boldStart = "<b>";
	public static final String boldStop = "</b>";
	/**
	 * ResourcesPrefix and NODEPREFIX share the WFDesignAD. root and both end with a dot, so text
	 * appended to them needs no separator of its own.
	 */
	public static final String ResourcesPrefix = "WFDesignAD.Palette.";
	public static final String ADDNODE = "addnode";
	public static final String DELETENODES = "deletenodes";
	public static final String ADDACTION = "addaction";
	public static final String DELETEACTION = "deleteaction";
	public static final String MOVENODES = "movenodes";
	public static final String MOVELINK = "moveaction";
	// node types
	public static final String PROCESS = "PROCESS";
	public static final String POSCONN = "POSCONN";	
	public static final String NEGCONN = "NEGCONN";
   public static final String START = "START";
   public static final String STOP = "STOP";
   public static final String STOPOK = "STOPOK";
   public static final String STOPERROR = "STOPERROR";
   public static final String STOPWARNING = "STOPWARNING";
	public static final String STOPTYPE = "StopType";
   public static final String SUCCESS = "SUCCESS";
   public static final String ERROR = "ERROR";
	public static final String WARNING = "WARNING";
	public static final String CONDITION = "CONDITION";
	public static final String INPUT = "INPUT";
   public static final String INTERACTION = "INTERACTION";
   public static final String SUBPROCESS = "SUBPROCESS";
   public static final String TASK = "TASK";
	public static final String WAIT = "WAIT";
   /**
    * Names from here on are mixed case (ProcessName, NodeType, ActType) and differ from the
    * upper-case type codes above; String.equals is case-sensitive, so the exact spelling matters.
    */
   public static final String PROCESSNAME = "ProcessName";
   public static final String ENABLED = "Enabled";
   public static final String DEBUGENABLED = "DebugEnabled";
	public static final String NODETYPE = "NodeType";
	public static final String NODEDESCRIPTION = "NodeDesc";
   public static final String NODETITLE = "NodeTitle";
	public static final String TASKAPP = "TaskApp";
	public static final String TASKROLEIDS = "TaskRoleIDs";
	public static final String USERSQL = "USERSQL";
	public static final String TRUE = "true";
	public static final String ISCUSTOMCLASS = "ISCUSTOMCLASS";
	public static final String COMMTEMPLATES = "CommTemplates";
	public static final String INSTRUCTION = "INSTRUCTION";
	public static final String SUBPRNAME = "SubPrName";
	public static final String SUBPRDESC = "SubPrDesc";
   public static final String WAITEVENTNAME = "WaitEventName";
   public static final String ACTIONTYPE = "ActType";
   public static final String ACTIONDESCRIPTION = "ActDesc";
   public static final String ACTIONVALUE = "ActValue";
   public static final String ACTIONIMAGE = "ActImage";
	public static final String INTERACTIONAPP = "IntApp";
	public static final String INTERACTIONTABNAME = "IntTabName";
	public static final String INTERACTIONACTION = "IntAction";
	public static final String INTERACTIONRELATION = "IntRelation";
	public static final String INTERACTIONLAUNCHPROCESS = "IntLaunchPr";
   public static final String INTERACTIONDIRECTIONSTITLE = " IntDirsTitle";
   public static final String INTERACTIONDIRECTIONSBODY = " IntDirsBody";
   public static final String NODE_X = "node_x";
   public static final String NODE_Y = "node_y";
   public static final String NODE_ROW = "node_row";
   public static final String NODE_TYPE = "node_type";
   public static final String ACTION_ROW = "action_row";
   /**
    * RBAActionsBean uses ACTIONID as the attribute name when scanning action rows, but its node
    * scans use the upper-case literal NODEID, not the lower-case value of the NODEID constant
    * here.
    */
   public static final String ACTIONID = "actionid";
	public static final String ACTION_POSITIVE = "action_positive";
	public static final String NODEID = "nodeid";
	public static final String NODENAME = "Name";
	public static final String NODECOUNT = "nodecount";
	public static final String NODEPREFIX = "WFDesignAD.Label.";
	public static final String NODESUFFIX = "NodeLabel";

   /**
    * An encoding name in the form accepted by java.nio.charset.Charset and java.net.URLEncoder.
    */
   public static final String CHAR_ENCODING = "UTF-8";

   /**
    * Unicode directional formatting characters: U+202A and U+202B open a left-to-right or
    * right-to-left embedding, U+202C closes the most recent one, and U+200E and U+200F are
    * zero-width direction marks. An embedding opened with LRE or RLE needs a PDF to end it.
    */
   public static final String LRE = "\u202a";
   public static final String RLE = "\u202b";
   public static final String PDF = "\u202c";
   public static final String LRM = "\u200e";
   public static final String RLM = "\u200f";
}
