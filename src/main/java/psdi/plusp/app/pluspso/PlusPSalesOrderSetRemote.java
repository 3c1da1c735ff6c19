/*
 * Names of the relationships and objects used around sales orders, such as LOCATION,
 * PLUSPSOSTATUS, PLUSPSOOWNERHIST and PLUSPSOPRICETOTALS, kept as shared string constants.
 */
package psdi.plusp.app.pluspso;

import psdi.mbo.MboSetRemote;

public interface PlusPSalesOrderSetRemote
	extends MboSetRemote
{

	public static final String LOCATION = "LOCATION";
	public static final String PLUSPPRICESCHED = "PLUSPPRICESCHED";
  	public static final String PLUSPAGREEMENT = "PLUSPAGREEMENT";
  	public static final String PLUSPGBTRANS = "PLUSPGBTRANS";
	public static final String PLUSPBILLLINE = "PLUSPBILLLINE";
	public static final String PLUSPBILLBATCH = "PLUSPBILLBATCH";
	public static final String DOCLINKS = "DOCLINKS";
	public static final String PLUSPSOSTATUS = "PLUSPSOSTATUS";
	public static final String PLUSPSOOWNERHIST = "PLUSPSOOWNERHIST";
 	public static final String PLUSPSOPRICETOTALS = "PLUSPSOPRICETOTALS";
}
