/*
 * Declares a remote interface for work order sets that adds no methods and only holds relationship
 * names as upper-case string constants, matching PlusPWORelease.getMboSet, which upper-cases a
 * relation name before looking it up.
 */
package psdi.plusp.app.workorder;

import psdi.app.workorder.WOSetRemote;

public interface PlusPWOSetRemote extends WOSetRemote {
	// Put all the PlusP custom relationships here
	public static final String PLUSPSHOWALLPLANFEECHARGE = "PLUSPSHOWALLPLANFEECHARGE";
	public static final String PLUSPSHOWPLANFEECHARGE = "PLUSPSHOWPLANFEECHARGE";

	/**
	 * The name and value differ: PLUSPGBTRANS resolves to the actual fee and charge relationship,
	 * so a lookup by the text "PLUSPGBTRANS" would not match it.
	 */
	public static final String PLUSPGBTRANS = "PLUSPSHOWACTUALFEECHARGE";
	public static final String QUOTE = "QUOTE";
	public static final String PLUSPWPGENBILL = "PLUSPWPGENBILL";
	public static final String PLUSPWOTOTALS = "PLUSPWOTOTALS";
	public static final String PLUSPWOGRTOTALS = "PLUSPWOGRTOTALS";
	public static final String PLUSPCUSTOMER = "PLUSPCUSTOMER";
	public static final String PLUSPPRICESCHED = "PLUSPPRICESCHED";
	public static final String PLUSPAGREEMENT = "PLUSPAGREEMENT";
	public static final String PLUSPGBTRANSMINIMUMINCLUDE = "PLUSPGBTRANSMINIMUMINCLUDE";
	public static final String PLUSPTOBEBILLED = "PLUSPTOBEBILLED";
	public static final String PLUSPTOBEBILLEDTR = "PLUSPTOBEBILLEDTR";
	public static final String PLUSPBILLLINE = "PLUSPBILLLINE";
	public static final String PLUSPBILLBATCH = "PLUSPBILLBATCH";
	public static final String PLUSPWOPRICETOTALS = "PLUSPWOPRICETOTALS";

	public static final String PLUSPGBTRANSINCLUDE = "PLUSPGBTRANSINCLUDE";

	public static final String PLUSPGBTRANSMINIMUM = "PLUSPGBTRANSMINIMUM";

	// PlusP to be billed labor, material, service, tool, fee
	public static final String PLUSPTOBEBILLEDLABOR = "PLUSPTOBEBILLEDLABOR";
	public static final String PLUSPTOBEBILLEDMATERIAL = "PLUSPTOBEBILLEDMATERIAL";
	public static final String PLUSPTOBEBILLEDSERVICE = "PLUSPTOBEBILLEDSERVICE";
	public static final String PLUSPTOBEBILLEDTOOL = "PLUSPTOBEBILLEDTOOL";
	public static final String PLUSPTOBEBILLEDFEE = "PLUSPTOBEBILLEDFEE";
}
