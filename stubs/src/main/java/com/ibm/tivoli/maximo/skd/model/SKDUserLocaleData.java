// Stand-in for the scheduling add-on's SKDUserLocaleData: the language and time zone of the user that the
// add-on's applets show their dates in, sent to them with its user information (ISKDUIInfo).
package com.ibm.tivoli.maximo.skd.model;

public class SKDUserLocaleData implements java.io.Serializable
{
    private final java.util.Locale locale;
    private final String timeZoneId;

    public SKDUserLocaleData(java.util.Locale locale, String timeZoneId)
    {
        this.locale = locale;
        this.timeZoneId = timeZoneId;
    }

    public java.util.Locale getUserLocale() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return locale;
    }

    public java.lang.String getUserTimeZoneId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return timeZoneId;
    }
}
