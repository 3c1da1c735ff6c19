/*
 * Gathers the string keys the reservation code uses to address its business objects, their
 * attributes and relationships, along with stored status and type values, value-list entries,
 * asset attribute ids and three integer selector codes. Only the values matter at run time: a
 * constant's name can change freely, but changing its string changes which object, attribute,
 * relationship or stored value is reached. As interface fields, all are implicitly public, static
 * and final, so they are inlined into callers as compile-time constants and callers must be
 * recompiled after a value changes.
 */
package com.ibm.ism.cir.app.cireservation;

public interface CIReservationConstants
{
	/**
	 * Notice text joined into one compile-time string; the embedded newlines and the space after
	 * one of them are part of the value.
	 */
	static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Co\n5724-W78\n"
		+ "(C) Copyright Example Co. 2010"
		+ "\nAll Rights Reserved\n"
 		+ "US Government Users Restricted Rights - Use, duplication or\n "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Co.";

	/**
	 * Has the same value as CIRESERVATION_MBO below; two constants let the application name and
	 * the object name differ later without touching callers.
	 */
	String CIRESERVATION_APP = "CIRESERVATION";
	String CIRESERVATION_MBO = "CIRESERVATION";
	String CIRESERVATION_MSG_GRP = "RESERVATION";
	String CIRES_MBO = "CIRES";
	String CIRESCAPACITYSPEC_MBO = "CIRESCAPACITYSPEC";	
	String CIRCAPACITYVIEW_MBO = "CIRCAPACITYVIEW";	
	String CIRESTYPEATTR_MBO = "CIRESTYPEATTR";
	
	// CIRESTYPE values
	String CIRESTYPE_COMPUTERSYSTEM = "COMPUTERSYSTEM";
	String CIRESTYPE_FILESYSTEM = "FILESYSTEM";
	/**
	 * A CI status value, not a reservation type, although it sits with the type values.
	 */
	String CI_STATUS_OPERATING = "OPERATING";

	// CIReservation Status values
	String CIRESERVATION_STATUS_DRAFT = "DRAFT";
	String CIRESERVATION_STATUS_RESERVED = "RESERVED";
	String CIRESERVATION_STATUS_CANCELLED = "CANCELLED";
	
	/*
	 * CIReservation Attributes
	 */
	String CIRESERVATION_RESERVATIONNUM_ATTR = "reservationnum";
	/**
	 * The generated id, as distinct from reservationnum above, which is the key name the CIRES and
	 * capacity spec attributes below also use.
	 */
	String CIRESERVATION_RESERVATIONID_ATTR = "cireservationid";
	String CIRESERVATION_DESCRIPTION_ATTR = "description";
	String CIRESERVATION_STARTTIME_ATTR = "starttime";
	String CIRESERVATION_ENDTIME_ATTR = "endtime";
	String CIRESERVATION_SCHEDENDTIME_ATTR = "schedendtime";
	String CIRESERVATION_OWNER_ATTR = "owner";
	String CIRESERVATION_CHANGEDATE_ATTR = "changedate";
	String CIRESERVATION_CHANGEBY_ATTR = "changeby";
	String CIRESERVATION_STATUS_ATTR = "status";
	String CIRESERVATION_STATUSDATE_ATTR = "statusdate";
	String CIRESERVATION_ENFORCESEARCHCRITERIA_ATTR = "enforcesearchcriteria";
	String CIRESERVATION_ISLOCKED_ATTR = "islocked";
	
	/*
	 * CIReservation Relationships
	 */
	String CIRESERVATION_RELATION_CIRES = "CIRES";	// CIReservation->CIRes
	String CIRESERVATION_RELATION_RELATEDRECORD = "CIRESRELREC";
	String CIRESERVATION_RELATION_CIRESSTATUS = "CIRESSTATUS";
	String CIRESERVATION_RELATION_TOPLEVELCIRES = "TOPLEVELCIRES";
	
	/*
	 * CIRes Attributes
	 */
	String CIRES_CIRESID_ATTR = "ciresid";
	String CIRES_CIRESNUM_ATTR = "ciresnum";
	/**
	 * Uses the same attribute name, reservationnum, as the reservation object and the capacity
	 * spec below.
	 */
	String CIRES_RESERVATIONNUM_ATTR = "reservationnum";
	String CIRES_CIRESTYPE_ATTR = "cirestype";
	String CIRES_DESCRIPTION_ATTR = "description";
	String CIRES_ISEXCLUSIVE_ATTR = "isexclusive";
	/**
	 * Pairs by name with the PARENTCIRES and CHILDCIRES relationship constants below.
	 */
	String CIRES_PARENTCIRESNUM_ATTR = "parentciresnum";
	String CIRES_CINUM_ATTR = "cinum";
	String CIRES_RELATIONNUM_ATTR = "relationnum";
	String CIRES_ISPARENTTARGET_ATTR = "isparenttarget";
	String CIRES_IMPLICITCIRES_ATTR = "implicitcires";
	String CIRES_SEARCHCLASSID_ATTR = "searchclassid";
	/**
	 * Memory size and disk space each have a separate unit id attribute, while numcpus has no unit
	 * attribute here.
	 */
	String CIRES_MEMORYSIZE_ATTR = "memorysize";
	String CIRES_MEMORYUNITID_ATTR = "memoryunitid";
	String CIRES_NUMCPUS_ATTR = "numcpus";
	String CIRES_DISKSPACE_ATTR = "diskspace";
	String CIRES_DISKSPACEUNITID_ATTR = "diskspaceunitid";
	
	
	/*
	 * CIRes Relationships
	 */
	String CIRES_RELATION_CIRESCAPACITYSPEC = "CIRESCAPACITYSPEC";	// CIRes->CIResCapacitySpec
	String CIRES_RELATION_CIRESERVATION = "CIRESERVATION";	// CIRes->CIRESERVATION
	String CIRES_RELATION_CI = "CI";	// CIRES->CI
	String CIRES_RELATION_CONDITION = "CONDITION";	// CIRES->CONDITION
	String CIRES_RELATION_CIRELATION = "CIRELATION";	// CIRES->CIRELATION
	String CIRES_RELATION_RELATION = "RELATION";	// CIRES->RELATION
	String CIRES_RELATION_PARENTCIRES = "PARENTCIRES";	// CIRES->parent CIRES
	String CIRES_RELATION_SEARCHCLASS = "SEARCHCLASS";	// CIRES->CLASSSTRUCTURE for search class
	String CIRES_RELATION_ACTIVEOTHERCIRESFORCI	= "ACTIVEOTHERCIRESFORCI"; // CIRES->CIRES		  
	String CIRES_RELATION_ACTIVEEXCLUSIVEOTHERCIRESFORCI = "ACTIVEEXCLUSIVEOTHERCIRESFORCI"; // CIRES->CIRES	
	String CIRES_RELATION_CHILDCIRES = "CHILDCIRES";	// CIRES->CIRES	  
	String CIRES_RELATION_CLASSSTRUCTURE = "CLASSSTRUCTURE";  // CIRES->CLASSSTRUCTURE	  
	String CIRES_RELATION_CIRESTYPEATTR = "CIRESTYPEATTR";  // CIRES->CIRESTYPEATTR	  
	String CIRES_RELATION_SEARCHSPEC = "SEARCHSPEC";  // CIRES->SEARCHSPEC
	/**
	 * This value and the one on the next line repeat ACTIVEOTHERCIRESFORCI and
	 * ACTIVEEXCLUSIVEOTHERCIRESFORCI above, so both pairs of constants resolve to the same two
	 * relationships.
	 */
	String CIRES_RELATION_OTHERCIRESFORCIINTHISRES	= "ACTIVEOTHERCIRESFORCI"; // CIRES->CIRES		  
	String CIRES_RELATION_OTHEREXCLUSIVECIRESFORCIINTHISRES = "ACTIVEEXCLUSIVEOTHERCIRESFORCI"; // CIRES->CIRES	
	String CIRES_RELATION_EXPLICITCIRESCAPACITYSPEC = "EXPLICITCIRESCAPACITYSPEC";  // CIRES->CIRESCAPACITYSPEC	  
	String CIRES_RELATION_CIRELATIONS = "CIRELATIONS";  // CIRES->CIRELATION	  

	
	/*
	 * CIResCapacitySpec Attributes
	 */
	String CIRESCAPACITYSPEC_CIRESCAPACITYSPECID_ATTR = "cirescapacityspecid";
	/**
	 * Repeats the key names ciresnum, reservationnum and cinum used on CIRES.
	 */
	String CIRESCAPACITYSPEC_CIRESNUM_ATTR = "ciresnum";
	String CIRESCAPACITYSPEC_RESERVATIONNUM_ATTR = "reservationnum";
	String CIRESCAPACITYSPEC_CINUM_ATTR = "cinum";
	String CIRESCAPACITYSPEC_ASSETATTRID_ATTR = "assetattrid";
	String CIRESCAPACITYSPEC_SECTION_ATTR = "section";
	String CIRESCAPACITYSPEC_MEASUREUNITID_ATTR = "measureunitid";
	String CIRESCAPACITYSPEC_NUMVALUE_ATTR = "numvalue";
	String CIRESCAPACITYSPEC_ISCOMMONATTR_ATTR = "iscommonattr";
	String CIRESCAPACITYSPEC_NORMALIZEDNUMVALUE_ATTR = "normalizednumvalue";
	
	/*
	 * CIResCapacitySpec Relationships
	 */
	String CIRESCAPACITYSPEC_RELATION_CIRESERVATION = "CIRESERVATION";	// CIResCapacitySpec->CIRESERVATION
	String CIRESCAPACITYSPEC_RELATION_CISPEC = "CISPEC";	// CIResCapacitySpec->CISPEC
	String CIRESCAPACITYSPEC_RELATION_RESERVEDCAPACITYFORCIRES = "RESERVEDCAPACITYFORCIRES";	// CIResCapacitySpec->RESERVEDCAPACITYFORCIRES
	String CIRESCAPACITYSPEC_RELATION_CIRES = "CIRES";	// CIResCapacitySpec->CIRES
	String CIRESCAPACITYSPEC_RELATION_CI = "CI";	// CIResCapacitySpec->CI

	String CIRESCAPACITYSPEC_RELATION_CONVERSIONUNITS = "CONVERSIONUNITS";

	/*
	 * CIRCapacityView Attributes
	 */
	String CIRCAPACITYVIEW_CINUM_ATTR = "cinum";
	String CIRCAPACITYVIEW_ASSETATTRID_ATTR = "assetattrid";
	String CIRCAPACITYVIEW_SECTION_ATTR = "section";
	String CIRCAPACITYVIEW_NUMVALUE_ATTR = "numvalue";
	String CIRCAPACITYVIEW_MEASUREUNITID_ATTR = "measureunitid";
	
	/*
	 * CIRESTYPEATTR attributes
	 */
	String CIRESTYPEATTR_CHILDCIRESTYPE_ATTR = "childcirestype";
	String CIRESTYPEATTR_CHILDISPARENTTARGET_ATTR = "childisparenttarget";
	String CIRESTYPEATTR_CHILDRELATIONNUM_ATTR = "childrelationnum";
	/**
	 * The value-list constants MEMORYSIZE, NUMCPUS and DISKSPACE below are values of this
	 * attribute.
	 */
	String CIRESTYPEATTR_CIRESATTR_ATTR = "ciresattr";
	String CIRESTYPEATTR_CIRESTYPE_ATTR = "cirestype";
	String CIRESTYPEATTR_CIRESTYPEATTRID_ATTR = "cirestypeattrid";
	String CIRESTYPEATTR_CIRESUOMATTR_ATTR = "ciresuomattr";
	String CIRESTYPEATTR_DESCRIPTION_ATTR = "description";
	String CIRESTYPEATTR_ISCAPACITYATTR_ATTR = "iscapacityattr";
	String CIRESTYPEATTR_TARGETASSETATTRID_ATTR = "targetassetattrid";
	String CIRESTYPEATTR_TARGETATTR_ATTR = "targetattr";
	String CIRESTYPEATTR_TARGETSECTION_ATTR = "targetsection";
	String CIRESTYPEATTR_TARGETUOMATTR_ATTR = "targetuomattr";
	
	// CIRESTYPEATTR valuelist constants

	String CIRESTYPEATTR_CIRESATTR_VALUE_MEMORYSIZE = "MEMORYSIZE";
	String CIRESTYPEATTR_CIRESATTR_VALUE_NUMCPUS = "NUMCPUS";
	String CIRESTYPEATTR_CIRESATTR_VALUE_DISKSPACE = "DISKSPACE";
	
	/**
	 * A dotted relation identifier, unlike the bare relationship names above.
	 */
	String COMPUTERSYSTEM_TO_FILESYSTEM_RELATION = "RELATION.CONTAINS";

	// Conversion ITEMSETID
	String CIR_CONVERSION_ITEMSETID = "PMSCS1";
	
	// ASSETATTRID constants
	String ASSETATTRID_COMPUTERSYSTEM_NUMCPUS = "COMPUTERSYSTEM_NUMCPUS";
	String ASSETATTRID_COMPUTERSYSTEM_MEMORYSIZE = "COMPUTERSYSTEM_MEMORYSIZE";
	String ASSETATTRID_FILESYSTEM_CAPACITY = "FILESYSTEM_CAPACITY";

	/**
	 * Integer codes 0, 1 and 2 named for CI selection strategies; as plain ints, nothing restricts
	 * a caller to these three values.
	 */
	int FIND_CI_PICK_ANY_MATCHING = 0;
	int FIND_CI_LEAST_REMAINING_CAPACITY_OVERALL = 1;
	int FIND_CI_LEAST_REMAINING_CAPACITY_PREFERRED = 2;
	
}
