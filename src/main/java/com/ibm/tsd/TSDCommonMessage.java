/*
 * Lists the shared message identifiers. Each constant pairs a message group with a key inside that
 * group, and callers read them through the TSDMessage getters. toString renders the pair as
 * Message[group,key]. The number in a constant's name does not set its group: entries from several
 * groups share one numbering run.
 */
package com.ibm.tsd;

/**
 * Defines all common message keys for the TSD module.
 *
 */
public enum TSDCommonMessage implements TSDMessage
{
	/**
	 * Constructor arguments are given as group first, then key.
	 */
	CTGRD0044E_invalidPhoneLength("ticket", "invalidPhoneLength"),
	CTGRD0045E_invalidPhoneContent("ticket", "invalidPhoneContent"),
    CTGRD0046I_noSuggestedClassifications("ticket", "noSuggestedClassifications"),
    CTGRD0047I_activitiesOwnerChanged("ticket", "activitiesOwnerChanged"),
    CTGRD0048I_activitiesOwnerGroupChanged("ticket", "activitiesOwnerGroupChanged"),
    CTGRD0049E_classifyIfIsKnownError("ticket", "classifyIfIsKnownError"),
    CTGRD0050E_TicketNoDeleteCommLog("ticket", "TicketNoDeleteCommLog"),
    CTGRD0051E_TicketNoDeleteOrigRec("ticket", "TicketNoDeleteOrigRec"),
    CTGRD0052E_TicketNoDeleteRelatedRec("ticket", "TicketNoDeleteRelatedRec"),
    CTGRD0053E_TicketNoDeleteWorkLog("ticket", "TicketNoDeleteWorkLog"),
    CTGRD0054E_TicketNoDeleteStatus("ticket", "TicketNoDeleteStatus"),
    CTGRD0055E_TicketNoDeleteActivity("ticket", "TicketNoDeleteActivity"),
    CTGRD0056E_TicketNoDeleteGlobal("ticket", "TicketNoDeleteGlobal"),
    CTGRD0057E_TicketNoDeleteActual("ticket", "TicketNoDeleteActual"),
    CTGRD0058I_activitiesChangeOwner("ticket", "activitiesChangeOwner"),
	CTGRD0059I_outagedurationnegative("ticket", "outagedurationnegative"),
	CTGRD0060E_applm("ticket", "applm"),
	CTGRD0061E_appfm("ticket", "appfm"),
	CTGRD0062E_appr("ticket", "appr"),
	CTGRD0063E_SelectActivity("ticket", "SelectActivity"),
	CTGRD0064E_SelectSite("ticket", "SelectSite"),	

	/**
	 * This run mainly uses the pmcommessages group, but the next lines show that the group is set
	 * per constant.
	 */
	CTGRD00000E_pmcomdummymsg("pmcommessages", "pmcomdummymsg"),
	CTGRD00001E_notunique("pmcommessages", "notunique"),
	CTGRD00002E_ClassificationIdNotValid("pmcommessages", "ClassificationIdNotValid"),
	CTGRD00003E_noMeterForAsset("pmcommessages", "noMeterForAsset"),
	/**
	 * This entry sits in the pmcommessages run but uses the ticket group, so the group must be
	 * read from the arguments and not inferred from neighbours.
	 */
	CTGRD00004I_NoKnownError("ticket", "NoKnownError"), 
	CTGRD00005E_IsKnownError("ticket", "IsKnownError"), 
	CTGRD00006E_NoImpactFound("pmcommessages", "NoImpactFound"),
	CTGRD00007E_NoUrgencyFound("pmcommessages", "NoUrgencyFound"),
	CTGRD00008E_NoImpactUrgencyFound("pmcommessages", "NoImpactUrgencyFound"),
	CTGRD00009I_TicketStatusChangeSuccess("ticket", "TicketStatusChangeSuccess"),
	/**
	 * The key StatusChangeFailure also appears in the solution enum under the solution group; only
	 * the group tells the two messages apart.
	 */
	CTGRD00010E_StatusChangeFailure("workorder", "StatusChangeFailure"),
	
	CTGRD00011E_downtimedatereq("asset", "downtimedatereq"),	
	CTGRD00012I_downtimerptsuccess("asset", "downtimerptsuccess"),
	CTGRD00013I_assetstatchangesuccess("asset", "assetstatchangesuccess"),
	CTGRD00014E_downtimeenddate("asset", "downtimeenddate"),
	CTGRD00015E_notvalidmaxvarvalue("system", "notvalidmaxvarvalue"),
	CTGRD00016E_cannotfindworkorder("asset", "cannotfindworkorder"),
	CTGRD00017E_providechangedate("asset", "providechangedate"),
	CTGRD00018E_NotValidCalendar("calendar", "NotValidCalendar"),
	/**
	 * The key noMeterForAsset also appears above under pmcommessages. Here it is under asset, so a
	 * lookup by key alone would be ambiguous; group and key must be used together.
	 */
	CTGRD00019E_noMeterForAsset("asset", "noMeterForAsset"),
	CTGRD00020E_NoAssetLoc("workorder", "NoAssetLoc"),
	CTGRD00021E_NoAssetOrLocMeter("workorder", "NoAssetOrLocMeter"),
	CTGRD00022E_NoAssetMeter("workorder", "NoAssetMeter"),
	CTGRD00023E_NoLocMeter("workorder", "NoLocMeter"),
	CTGRD00024E_cannotreportDowntime("asset", "cannotreportDowntime"),
	/**
	 * Groups in this enum include ticket, pmcommessages, workorder, asset, system, calendar, sla,
	 * commlog and srmss.
	 */
	CTGRD00025W_slaAlreadyApplied("sla", "slaAlreadyApplied"),	
	CTGRD00026E_initfailed("commlog", "initfailed"),
	CTGRD00027E_tsdcannotreportDowntime("ticket", "tsdcannotreportDowntime"),
	CTGRD00028E_downtimeTooLarge("ticket", "downtimeTooLarge"),	
	CTGRD00029E_assetStatusNoAdd("ticket", "assetStatusNoAdd"),	
	CTGRD00030E_assetStatusOverlap("ticket", "assetStatusOverlap"),
	CTGRD00031E_remoteexception("ticket", "remoteexception"),  
	CTGRD00032E_NoClassFound("ticket", "NoClassFound"), 
	CTGRD00033E_InvalidClassValue("ticket", "InvalidClassValue"),  
	CTGRD00036E_TicketResolvedOrClosed("ticket", "TicketResolvedOrClosed"),  
	CTGRD00037I_CreateProcessRequestSuccess("ticket", "CreateProcessRequestSuccess"),
	CTGRD00038E_LaterAssetStatusSetNotNew("ticket", "LaterAssetStatusSetNotNew"),
	CTGRD00039W_splitcompdtreport("ticket", "splitcompdtreport"),
	CTGRD00040E_spancompdtreport("ticket","spancompdtreport"),
	CTGRD00041E_dtstartdatealreadyreported("ticket","dtstartdatealreadyreported"),
	CTGRD00042I_activityStatusChanged("ticket", "activityStatusChanged"),
	CTGRD00043E_ticketMustBeSaved("ticket", "ticketMustBeSaved"),
	/**
	 * Constants are not kept in numeric order: 0065 follows 00043, and 00034 and 00035 come after
	 * 0075. New entries can go anywhere in the list.
	 */
	CTGRD0065E_srmssInvalidEventValue("srmss", "srmssInvalidEventValue"),
	CTGRD0067E_KnownErrorSolutionRequired("ticket", "KnownErrorSolutionRequired"),
	CTGRD0068E_favoriteTemplateDeleted("ticket", "favoriteTemplateDeleted"),
	CTGRD0069I_favoriteTemplateAdded("ticket", "favoriteTemplateAdded"),
	CTGRD0070I_srmssInvalidSolutionID("srmss", "srmssInvalidSolutionID"),
	CTGRD0071I_srmssSolutionNotActive("srmss", "srmssSolutionNotActive"),
	CTGRD0072I_srmssInvalidSRID("srmss", "srmssInvalidSRID"),
	CTGRD0073I_srmssSRNotForUser("srmss", "srmssSRNotForUser"),
	CTGRD0074I_srmssInvalidTicketTemplateValue("srmss", "srmssInvalidTicketTemplateValue"),
	CTGRD0075I_srmssTicketTemplateNotActive("srmss", "srmssTicketTemplateNotActive"),
	CTGRD00034E_ChgPmpInstall ("ticket", "ChgPmpInstall"),
	CTGRD00035E_SCPmpInstall ("ticket", "SCPmpInstall"),
	
	CTGRD0066E_srmssDialogNotFound("srmss", "srmssDialogNotFound"),
	
	CTGRD00076E_pmtcoDuplicateSrvNoticeScope("ticket", "pmtcoDuplicateSrvNoticeScope"),
	CTGRD00077I_pmtcoTktSrvNoticeExist("ticket", "pmtcoTktSrvNoticeExist"),
	CTGRD00078I_pmtcoFailSolStatus("ticket", "pmtcoFailSolStatus"),
	CTGRD00079I_pmtcoAppliedNewSol("ticket", "pmtcoAppliedNewSol"),
	/**
	 * The last constant has no trailing comma; the semicolon on the next line ends the constant
	 * list, so it must stay there before the fields.
	 */
	CTGRD00080E_pmtcoCantApplyTempActStatus("ticket", "pmtcoCantApplyTempActStatus")
;
	
	/**
	 * Both fields are final and set once in the constructor, so each constant's group and key
	 * never change.
	 */
	private final String group;
	private final String key;
	/**
	 * For example, CTGRD0044E_invalidPhoneLength renders as Message[ticket,invalidPhoneLength].
	 * The constant's own identifier is still available through name().
	 */
	public String toString(){
		return "Message["+ group+","+key+"]";
	}
	/**
	 * Enum constructors are implicitly private, so only the constants listed above exist.
	 */
	TSDCommonMessage(String group, String key)
	{
		this.group = group;
		this.key = key;
	}
	
	/**
	 * Returns only the key, which is not unique on its own across groups.
	 */
	public final String getKey()
	{
		return this.key;
	}
	public final String getGroup()
	{
		return this.group;
	}
	
}
