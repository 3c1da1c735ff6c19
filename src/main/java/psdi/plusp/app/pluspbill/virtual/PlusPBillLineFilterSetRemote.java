/*
 * Class name constants shared by the filter code. They are compared case-insensitively with
 * attribute names and are also put verbatim into SQL as synonymdomain maxvalue literals.
 */
package psdi.plusp.app.pluspbill.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface PlusPBillLineFilterSetRemote extends NonPersistentMboSetRemote
{
	public static final String WOCLASS_RELEASE = "RELEASE";
	public static final String WOCLASS_WORKORDER = "WORKORDER";
	public static final String WOCLASS_ACTIVITY = "ACTIVITY";
	public static final String WOCLASS_CHANGE = "CHANGE";
	public static final String TKCLASS_SR = "SR";
	public static final String TKCLASS_INCIDENT = "INCIDENT";
	public static final String TKCLASS_PROBLEM = "PROBLEM";

}
