/*
 * Holds the string names that license code hands to the application framework: MBO names,
 * attribute and relationship names, domain names with their allowed values, and a logger id. There
 * is no state and no method; every field is an interface constant, so a class either implements
 * the interface to use the names unqualified or reads them through the type. Fields set from a
 * string literal are compile-time constants, and Java copies their value into each class that
 * reads them, so editing a value here takes effect only once those classes are recompiled. Several
 * constants share the same text, as noted below, and they remain separate fields, so changing one
 * leaves the others as they were.
 */
package psdi.tlom.app.common;

import psdi.tloam.app.common.CopyRight;

/**
 * Interface fields are implicitly public, static and final, so the constants declared without
 * public are just as visible from other packages as the rest.
 */
@SuppressWarnings("unchecked")
public interface LicenseConstants 
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	/**
	 * Names in this block mix lowercase and uppercase literals, and each constant holds its text
	 * exactly as written, so a String.equals test treats "licensenum" here and "LICENSENUM" used
	 * by the scope, key and software constants as different strings.
	 */
	public static final String MBO_LICENSE = "tloamlicense";
	/**
	 * MBO_TLOAMLICSTATUS holds the same text "TLOAMLICSTATUS" as DOMAIN_LICSTATUS further down;
	 * the two are separate fields, so editing one does not change the other.
	 */
	public static final String MBO_TLOAMLICSTATUS = "TLOAMLICSTATUS";
	
	public static final String ATT_LIC_LICTYPE = "lictype";
	public static final String ATT_LIC_LICSCOPE= "licscope";
	public static final String ATT_LIC_SERIALNUM  = "serialnumber";
	public static final String ATT_LIC_RESPPARTY = "respparty";
	public static final String ATT_LIC_PLATFORMBASE  = "platformbase";
	public static final String ATT_LIC_LICTERM = "licterm";
	public static final String ATT_LIC_CAPACITYUNIT  = "capacityunit";
	public static final String ATT_LIC_CAPACITY = "capacity";
	public static final String ATT_LIC_TERMINATEDATE  = "terminatedate";
	/**
	 * ATT_LIC_RULES_LICCOMPLIANCEPERIOD ("liccomplianceperiod") and ATT_LIC_COMPPERIOD
	 * ("COMPPERIOD") are two different attribute names, not spellings of one; the DAILY and
	 * MONTHLY values sit under DOMAIN_LIC_COMP_PERIOD.
	 */
	public static final String ATT_LIC_RULES_LICCOMPLIANCEPERIOD = "liccomplianceperiod";
	public static final String ATT_LIC_ORGID  = "orgid";
	public static final String ATT_LIC_LICENSENUM = "licensenum";
	public static final String ATT_LIC_STARTDATE = "startdate";
	public static final String ATT_LIC_CREATEDATE = "createdate";
	public static final String ATT_LIC_CHANGEDATE = "changedate";
	public static final String ATT_LIC_STATUS = "status";
	/**
	 * ATT_LIC_STATUSDATE ("statusdate") and ATT_LIC_STATDATE ("statdate") are distinct strings, so
	 * neither can stand in for the other.
	 */
	public static final String ATT_LIC_STATUSDATE = "statusdate";
	public static final String ATT_LIC_CHANGEBY = "changeby";
	public static final String ATT_LIC_COMPANY = "company";
	public static final String ATT_LIC_TLOAMLICENSEID = "tloamlicenseid";
	public static final String ATT_LIC_MTMID = "mtmid";
	public static final String ATT_LIC_ISSUBCAP = "ISSUBCAP";
	public static final String ATT_LIC_COMPPERIOD = "COMPPERIOD";
	public static final String ATT_LIC_GLACCOUNT = "glaccount";	
	public static final String ATT_LIC_COST = "cost";	
	public static final String ATT_LIC_STATDATE = "statdate";
	public static final String ATT_LIC_LICENSENAME = "LICENSENAME";
	public static final String ATT_LIC_PLUSPCUSTOMER = "PLUSPCUSTOMER";
	public static final String ATT_LIC_COREMULTIGROUPID = "COREMULTIGROUPID";
	public static final String ATT_LIC_COREMULTIGROUPNAME = "COREMULTIGROUPNAME";
	
	// attributes of Scopes mbo
	public static final String ATT_LICSCOPE_SCOPEID = "TLOAMLICSCDISTID";
	/**
	 * The constant names here do not mirror their values: ATT_LICSCOPE_SCOPEID holds
	 * "TLOAMLICSCDISTID" and this one holds "TLOAMLICINTDISTID", so choose by the value you need.
	 */
	public static final String ATT_LICSCOPE_INTDISTID = "TLOAMLICINTDISTID";
	public static final String ATT_LICSCOPE_LICENSENUM = "LICENSENUM";
	public static final String ATT_LICSCOPE_TARGETTABLE = "TARGETOBJECT";
	public static final String ATT_LICSCOPE_STARTDATE = "STARTDATE";
	public static final String ATT_LICSCOPE_ENDDATE = "enddate";
	/**
	 * ATT_LICINT_CAPACITY has the same text, "capacity", as ATT_LIC_CAPACITY.
	 */
	public static final String ATT_LICINT_CAPACITY = "capacity";
	public static final String ATT_LICSCOPE_ALLOCATEDCAPACITY = "allocatedcapacity";
	public static final String ATT_LICSCOPE_AVAILABLECAPACITY = "availablecapacity";
	public static final String TLOAMSCOPEUSER_USERNAME = "USERNAME";
	

	// attributes of scopes dist mbo
	public static final String REL_LICDIST_ASSET = "ASSET";
	/**
	 * REL_LICDIST_LOCATION and ATT_LICDIST_LOCATION both hold "LOCATION"; the value alone does not
	 * show whether it is used as a relationship or an attribute name.
	 */
	public static final String REL_LICDIST_LOCATION = "LOCATION";
	public static final String ATT_LICDIST_ORGID = "ORGID";
	public static final String ATT_LICDIST_SITEID = "SITEID";
	public static final String ATT_LICDIST_LOCATION = "LOCATION";
	public static final String ATT_LICDIST_ASSETNUM = "ASSETNUM";
	public static final String ATT_LICDIST_PERSONID = "PERSONID";
	public static final String ATT_LICDIST_GLACCOUNT = "GLACCOUNT";
	public static final String ATT_LICDIST_ALLOCATETO = "ALLOCATETO";
	
	// dist types
	public static final String LICDIST_TYPE_FREEFORM = "OTHERS";
	/**
	 * Several distribution types reuse the target-object domain values, so an equals test against
	 * either constant accepts the same input: LICDIST_TYPE_ASSET and
	 * DOMAIN_TLOAMTARGETOBJTYPE_ASSET are both "ASSET". The free-form type is "OTHERS", and
	 * GLACCOUNT has no counterpart in the target-object list.
	 */
	public static final String LICDIST_TYPE_GLACCOUNT = "GLACCOUNT";
	public static final String LICDIST_TYPE_ASSET = "ASSET";
	public static final String LICDIST_TYPE_PARTITION = "PARTITION";
	public static final String LICDIST_TYPE_USER = "USER";
	public static final String LICDIST_TYPE_LOCATION = "LOCATION";
	public static final String LICDIST_TYPE_ENTERPRISE = "ENTERPRISE";
	
	// TLOAMLICINTDIST mbo
	public static final String MBO_TLOAMLICINTDIST = "TLOAMLICINTDIST";
	/**
	 * MBO_TLOAMLICINTDIST and REL_TLOAMLICINTDIST share the value "TLOAMLICINTDIST", so one name
	 * serves as both the object name and the relationship name.
	 */
	public static final String REL_TLOAMLICINTDIST = "TLOAMLICINTDIST";
	public static final String REL_TLOAMLICINTDISTLOC = "TLOAMLICINTDISTLOC";
	public static final String REL_TLOAMLICINTDISTASSET = "TLOAMLICINTDISTASSET";
	public static final String REL_TLOAMLICINTDISTPAR = "TLOAMLICINTDISTPAR";
	public static final String REL_TLOAMLICINTDISTPER = "TLOAMLICINTDISTPER";	
	/**
	 * The general-ledger and free-form relationship values are shortened to "TLOAMLICINTDISTGL"
	 * and "TLOAMLICINTDISTFF" and do not follow their constant names.
	 */
	public static final String REL_TLOAMLICINTDISTGLACCOUNT = "TLOAMLICINTDISTGL";
	public static final String REL_TLOAMLICINTDISTFREEFORM = "TLOAMLICINTDISTFF";
	public static final String DISTINTREL_ALLLOCATION = "INTALLLOCATIONS";
	public static final String DISTINTREL_ALLASSETS = "INTALLCOMPASSETS";
	public static final String DISTINTREL_ALLPARTITIONS = "INTALLPARASSETS";
	
	// TLOAMLICKEY mbo
	public static final String ATT_LICKEY_ID = "TLOAMLICKEYID";
	/**
	 * The key object uses the uppercase "LICENSENUM" and "ORGID", while ATT_LIC_LICENSENUM and
	 * ATT_LIC_ORGID on the license object hold the lowercase forms.
	 */
	public static final String ATT_LICKEY_LICNUM = "LICENSENUM";
	public static final String ATT_LICKEY_ORGID = "ORGID";
	public static final String LICKEY_REL = "TLOAMLICKEY";

	// TLOAMLICREL mbo
	public static final String ATT_LICREL_ID = "TLOAMLICRELID";
	public static final String ATT_LICREL_PARENTID = "PARENTLICID";
	public static final String ATT_LICREL_CHILDID = "CHILDLICID";
	public static final String REL_LICREL = "TLOAMLICREL";
	public static final String REL_LICREL_CHILD = "TLOAMLICRELCHILD";
	
	/**
	 * REL_LICKEY repeats LICKEY_REL's "TLOAMLICKEY". The same kind of duplication occurs for
	 * "TLOAMLICSW" (MBO_LICSW, LIC_REL_LICSW, REL_LICSW), for "TLOAMLICCOMP" (REL_LICCOMP,
	 * MBO_LICCOMP, LICCOMP_REL) and for "TLOAMLICTRANS" (LIC_REL_LICTRANS, REL_LICTRANS).
	 */
	public static final String REL_LICKEY = "TLOAMLICKEY";
	public static final String REL_LICSW = "TLOAMLICSW";
	
	// common attributes in license related mbos
	public static final String RELLIC_REL_LICENSE = "TLOAMLICENSE";
	/**
	 * ATT_RELLIC_CHILDID holds the same "CHILDLICID" as ATT_LICREL_CHILDID.
	 */
	public static final String ATT_RELLIC_CHILDID = "CHILDLICID";
	
	// TLOAMLICTRANSTO mbo
	public static final String ATT_XFER_FROMCURRCODE = "fromcurrcode";
	/**
	 * Transfer attributes come in from/to pairs for currency code, line cost and the GL credit and
	 * debit accounts, with the exchange rate and financial period as single values.
	 */
	public static final String ATT_XFER_TOCURRCODE = "tocurrcode";
	public static final String ATT_XFER_FROMCURRLINECOST = "fromcurrlinecost";
	public static final String ATT_XFER_TOCURRLINECOST = "tocurrlinecost";
	public static final String ATT_XFER_EXCHANGERATE = "exchangerate";
	public static final String ATT_XFER_FINANCIALPERIOD = "financialperiod";
	public static final String ATT_XFER_FROMORGID = "orgid";
	public static final String ATT_XFER_TOORGID = "orgid";
	public static final String ATT_XFER_FROMGLCREDITACCT = "fromglcreditacct";
	public static final String ATT_XFER_FROMGLDEBITACCT = "fromgldebitacct";
	public static final String ATT_XFER_TOGLCREDITACCT = "toglcreditacct";
	public static final String ATT_XFER_TOGLDEBITACCT = "togldebitacct";
	public static final String ATT_XFER_FROMLICENSENUM = "fromlicensenum"; 
	public static final String ATT_XFER_TOLICENSENUM = "tolicensenum";
	public static final String ATT_XFER_COPYPERSONDIST = "copypersondist";
	
	public static final String REL_XFER_LICTRANSTO = "tloamlictransto";
	
	
	// TLOAMLICCOMP mbo
	public static final String REL_LICCOMP = "TLOAMLICCOMP";
	public static final String LIC_REL_GLACCOUNT = "CHARTOFACCOUNTS";
	public static final String LIC_REL_WORKORDER = "WORKORDER";
	public static final String LIC_REL_PRLINE = "PRLINE";
	public static final String LIC_REL_POLINE = "POLINE";
	public static final String LIC_REL_LICTRANS = "TLOAMLICTRANS";
	
	public static final String MBO_LICSW = "TLOAMLICSW";
	public static final String LIC_REL_LICSW = "TLOAMLICSW";
	/**
	 * LIC_REL_LICSW_ID and LIC_REL_LICSWINV_ID carry a REL prefix but hold id-style names,
	 * "TLOAMSOFTWAREID" and "TLOAMLICSWINVID".
	 */
	public static final String LIC_REL_LICSW_ID = "TLOAMSOFTWAREID";
	public static final String ATT_LICSW_ID = "TLOAMLICSWID";
	public static final String ATT_LICSW_LICENSENUM = "LICENSENUM";
	public static final String ATT_LICSW_ORGID = "ORGID";
	public static final String LIC_REL_LICSWINV_ID = "TLOAMLICSWINVID";
	
			
	public static final String MBO_LICCOMP = "TLOAMLICCOMP";
	public static final String LICCOMP_REL = "TLOAMLICCOMP";
	public static final String LICCOMPVIEW_REL = "TLOAMLICCOMPVIEW";
	
	
	public static final String ATT_LICCOMP_CALCAPACITY = "LICCAPACITY";
	public static final String ATT_LICCOMP_DELTACAPACITY = "LICCAPACITYDELTA";
	public static final String ATT_LICCOMP_CONSUMEDQUANTITY = "LICCONSUMEDQUANTITY";
	public static final String ATT_LICCOMP_CONSUMEDUNIT = "LICCONSUMEDUNIT";
	public static final String ATT_LICCOMP_COMPSTATUS = "COMPSTATUS";
	public static final String ATT_LICCOMP_MANUAL ="MANUAL";
	public static final String ATT_LICCOMP_FROZEN ="FROZEN";
	/**
	 * The compliance start and end constants hold "STARTTIME" and "ENDTIME", not the "STARTDATE"
	 * and "enddate" used by the scope constants.
	 */
	public static final String ATT_LICCOMP_STARTDATE ="STARTTIME";
	public static final String ATT_LICCOMP_ENDDATE  ="ENDTIME";
	public static final String ATT_LICCOMP_ID ="TLOAMLICCOMPID";


	// TLOAMLICPO & TLOAMLICPR mbos
	public static final String ATT_LICPURCHLINE_SWID = "softwareid";
	/**
	 * ATT_LICPURCHLINE_SWID ("softwareid") is the one attribute name listed for both the PO and
	 * the PR objects.
	 */
	public static final String LIC_REL_PO  = "TLOAMLICPO";
	public static final String LIC_REL_PR  = "TLOAMLICPR";
	public static final String LIC_REL_CONTRACT = "TLOAMCONTSFWLIC";
	
	
	// TLOAMLICCOST mbo
	public static final String REL_LICCOST = "TLOAMLICCOST";
	public static final String ATT_LICCOST_SITEID = "SITEID";
	public static final String ATT_LICCOST_GLDEBITACC = "GLDEBITACCT";
	public static final String ATT_LICCOST_GLCREDITACC = "GLCREDITACCT";
	public static final String ATT_LICCOST_LINECOST = "LINECOST";
	
	public static final String ATT_LICCOST_REFOBJ = "REFOBJ";
	public static final String ATT_LICCOST_ORGID = "ORGID";
	
	// TLOAMLICCOSTINPUT mbo
	public static final String MBO_LICINPUTCOST = "TLOAMLICCOSTINPUT";
	public static final String ATT_LICINPUTCOST_DISTTYPE = "DISTTYPE";
	public static final String ATT_LICINPUTCOST_TRANSTYPE = "TRANSTYPE";
	public static final String ATT_LICINPUTCOST_WONUM = "WONUM";
	public static final String ATT_LICINPUTCOST_SITEID = "SITEID";
	public static final String ATT_LICINPUTCOST_TASKID = "TASKID";
	public static final String ATT_LICINPUTCOST_REFWO = "REFWO";
	public static final String ATT_LICINPUTCOST_POLINE = "POLINENUM";
	public static final String ATT_LICINPUTCOST_PONUM = "PONUM";
	public static final String ATT_LICINPUTCOST_PRLINE = "PRLINENUM";
	public static final String ATT_LICINPUTCOST_PRNUM = "PRNUM";
	public static final String ATT_LICINPUTCOST_MRLINE = "MRLINENUM";
	public static final String ATT_LICINPUTCOST_MRNUM = "MRNUM";
	public static final String ATT_LICINPUTCOST_DESCRIPTION = "DESCRIPTION";
	public static final String ATT_LICINPUTCOST_ORGID = "ORGID";
	public static final String ATT_LICINPUTCOST_GENCHOICE = "GENCHOICE";
	
	public static final String REL_LICTRANS = "TLOAMLICTRANS";
	
	
	// license status domain
	public static final String DOMAIN_LICSTATUS  = "TLOAMLICSTATUS";
	public static final String DOMAIN_LICSTATUS_DRAFT = "DRAFT";
	public static final String DOMAIN_LICSTATUS_ACTIVE = "ACTIVE";
	/**
	 * DOMAIN_LICSTATUS_REQUEST holds the full word "REQUESTED", so a comparison against the
	 * literal "REQUEST" does not match it.
	 */
	public static final String DOMAIN_LICSTATUS_REQUEST = "REQUESTED";
	public static final String DOMAIN_LICSTATUS_CANCELLED = "CANCELLED";

	public static final String DOMAIN_LICSTATUS_EXPIRED = "EXPIRED";
		
	// license term domain
	public static final String DOMAIN_LICTERM  = "TLOAMLICTERM";
	public static final String DOMAIN_LICTERM_LICENSED = "LICENSED";	
	public static final String DOMAIN_LICTERM_INSTALLED = "INSTALLED";	
	public static final String DOMAIN_LICTERM_EXECUTED = "EXECUTED";	
	
	// license platform base domain
	public static final String DOMAIN_TLOAMLICPLATFORM  = "TLOAMPLATFORMBASE";
	public static final String DOMAIN_TLOAMLICPLATFORM_DISTRIBUTED = "DISTRIBUTED";	
	public static final String DOMAIN_TLOAMLICPLATFORM_MAINFRAME = "MAINFRAME";	
	
	//license capacity unit domain
	public static final String DOMAIN_LICCAPACITYUNIT  = "TLOAMLICCAPUNIT";
	public static final String DOMAIN_LICCAPACITYUNIT_CONCUSER = "CONCUSER";	
	public static final String DOMAIN_LICCAPACITYUNIT_CONNODELOCK = "CONNODELOCK";	
	public static final String DOMAIN_LICCAPACITYUNIT_CONSESSION = "CONSESSION";	
	/**
	 * DOMAIN_LICCAPACITYUNIT_INSTALLED holds "INSTINST" and not "INSTALLED"; "INSTALLED" belongs
	 * only to DOMAIN_LICTERM_INSTALLED, so the capacity-unit and term domains do not share that
	 * value.
	 */
	public static final String DOMAIN_LICCAPACITYUNIT_INSTALLED = "INSTINST";	
	public static final String DOMAIN_LICCAPACITYUNIT_MIPS = "MIPS";	
	public static final String DOMAIN_LICCAPACITYUNIT_MSUS = "MSUS";	
	public static final String DOMAIN_LICCAPACITYUNIT_PROCCORE = "PROCCORE";	
	public static final String DOMAIN_LICCAPACITYUNIT_PROCS = "PROCS";	
	public static final String DOMAIN_LICCAPACITYUNIT_VALUNITS = "VALUNITS";	


	// license scope domain
	public static final String DOMAIN_LICSCOPE  = "TLOAMLICSCOPE";
	/**
	 * The scope domain lists COMPUTER and LPAR where the target-object domain below lists ASSET
	 * and PARTITION. Only ENTERPRISE and USER appear in both with the same text, SITE appears only
	 * here, and LOCATION appears only in the target-object domain.
	 */
	public static final String DOMAIN_LICSCOPE_ENTERPRISE = "ENTERPRISE";
	public static final String DOMAIN_LICSCOPE_SITE = "SITE";
	public static final String DOMAIN_LICSCOPE_COMPUTER = "COMPUTER";
	public static final String DOMAIN_LICSCOPE_LPAR = "LPAR";	
	public static final String DOMAIN_LICSCOPE_USER = "USER";
	
	// domain tloamtargetobjtype
	public static final String DOMAIN_TLOAMTARGETOBJTYPE = "TLOAMTARGETOBJTYPE";
	public static final String DOMAIN_TLOAMTARGETOBJTYPE_ENTERPRISE = "ENTERPRISE";
	public static final String DOMAIN_TLOAMTARGETOBJTYPE_LOCATION = "LOCATION";
	public static final String DOMAIN_TLOAMTARGETOBJTYPE_ASSET = "ASSET";
	public static final String DOMAIN_TLOAMTARGETOBJTYPE_PARTITION = "PARTITION";
	public static final String DOMAIN_TLOAMTARGETOBJTYPE_USER = "USER";
	
	// TLOAMLICKEYTYPE domain
	public static final String DOMAIN_LICKEYTYPE = "TLOAMLICKEYTYPE";
	
	// TLOAMLICCOMPSTATUS
	public static final String DOMAIN_LICCOMPLIANTSTATUS = "TLOAMLICCOMPSTATUS";
	
	/**
	 * DOMAIN_LICCOMPLIANTSTATUS names "TLOAMLICCOMPSTATUS", while this constant names
	 * "TLOAMCOMPSTATUS"; the COMPLIANT, NONCOMPLIANT, NOTAPPLICABLE and NOTAVAILABLE values are
	 * declared under the latter.
	 */
	public static final String DOMAIN_TLOAMCOMPSTATUS = "TLOAMCOMPSTATUS";
	public static final String DOMAIN_TLOAMCOMPSTATUS_COMPLIANT = "COMPLIANT";
	public static final String DOMAIN_TLOAMCOMPSTATUS_NON_COMPLIANT ="NONCOMPLIANT";	
	public static final String DOMAIN_TLOAMCOMPSTATUS_NOT_APPLICABLE = "NOTAPPLICABLE";
	public static final String DOMAIN_TLOAMCOMPSTATUS_NOT_AVAILABLE = "NOTAVAILABLE";
	
	
	// TLOAMLICTYPE domain
	public static final String DOMAIN_LICTYPE = "TLOAMLICTYPE";
	public static final String DOMAIN_LICTYPE_GENERIC = "GENERIC";
	public static final String DOMAIN_LICTYPE_ICA = "ICA";
	public static final String DOMAIN_LICTYPE_IPLA = "IPLA";
	
	// TLOAMSCOPETYPE domain
	public static final String DOMAIN_LIC_SCOPETYPE = "TLOAMSCOPETYPE";
	
	// TLOAMCOMPPERIOD domain
	public static final String DOMAIN_LIC_COMP_PERIOD = "TLOAMCOMPPERIOD";
	public static final String DOMAIN_LIC_COMP_PERIOD_DAILY = "DAILY"; 	
	public static final String DOMAIN_LIC_COMP_PERIOD_MONTHLY = "MONTHLY"; 	
	
	//TLOAMTARGETOBJTYPE domain
	public static final String DOMAIN_TARGET_OBJECT_TYPE =  "TLOAMTARGETOBJTYPE";
	
	
	// allocation type domain "TLOAMALLOCTYPE"
	public static final String DOMAIN_ALLOCATIONTYPE = "TLOAMALLOCTYPE";
	/**
	 * DOMAIN_TARGET_OBJECT_TYPE above repeats DOMAIN_TLOAMTARGETOBJTYPE's value. Allocation types
	 * prefix each kind with INT and add INTGLACCOUNT, INTAPPUSER and INTFREEFORM, so none equals a
	 * plain LICDIST_TYPE value: "INTASSET" against "ASSET" fails an equals test.
	 */
	public static final String DOMAIN_ALLOCATIONTYPE_INTLOCATION = "INTLOCATION";
	public static final String DOMAIN_ALLOCATIONTYPE_INTASSET  = "INTASSET";
	public static final String DOMAIN_ALLOCATIONTYPE_INTPARTITION  = "INTPARTITION";
	public static final String DOMAIN_ALLOCATIONTYPE_INTGLACCOUNT  = "INTGLACCOUNT";
	public static final String DOMAIN_ALLOCATIONTYPE_INTAPPUSER = "INTAPPUSER";
	public static final String DOMAIN_ALLOCATIONTYPE_INTFREEFORM = "INTFREEFORM";
	
	
	//TLOAMGENBY domain
	public static final String DOMAIN_TLOAMGENBY = "TLOAMGENBY";
	/**
	 * Both TLOAMGENBY values repeat the domain name as a prefix, as in "TLOAMGENBYALLOCTYPE", so
	 * comparisons have to use the whole text.
	 */
	public static final String DOMAIN_TLOAMGENBY_TLOAMGENBYALLOCTYPE = "TLOAMGENBYALLOCTYPE";

	public static final String DOMAIN_TLOAMGENBY_TLOAMGENBYSELECTALLOC = "TLOAMGENBYSELECTALLOC";
	
	// license application logger
	static final String LICAPP_LOGGERID = "log4j.logger.maximo.application.LICENSE";
}
