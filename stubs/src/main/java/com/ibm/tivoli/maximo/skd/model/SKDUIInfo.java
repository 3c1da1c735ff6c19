// Stand-in for the scheduling add-on's user information (ISKDUIInfo) that its servlet's /uiinfo/APP sends the
// applets: the user's language and time zone.
package com.ibm.tivoli.maximo.skd.model;

public class SKDUIInfo implements ISKDUIInfo, java.io.Serializable
{
    private final SKDUserLocaleData localeData;

    public SKDUIInfo(SKDUserLocaleData localeData)
    {
        this.localeData = localeData;
    }

    public SKDUserLocaleData getSKDUserLocaleData()
    {
        return localeData;
    }
}
