// Stand-in for the scheduling add-on's applet utilities (SKDUtility): the viewer's settings (the add-on's viewer
// properties are not here, so each setting is the default its caller hands), colours, messages (the add-on's
// message bundle is not here: a message is its key), the user's language and orientation, and the debug log.
package com.ibm.tivoli.maximo.skd.applet.util;

public class SKDUtility
{
    private final java.util.Properties viewerProperties = new java.util.Properties();
    private boolean bidiEnabled;
    private boolean guiMirrored;
    private boolean debugMode;

    /** a colour as #rrggbb, 0xrrggbb or a number; null where the text is none of these */
    public java.awt.Color decodeColor(java.lang.String color)
    {
        try
        {
            return java.awt.Color.decode(color.trim());
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    public void enforceBIDIColumnLayout(javax.swing.JTable table)
    {
        if (guiMirrored)
            table.applyComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
    }

    public void enforceOrientation(java.lang.Object component)
    {
        if (component instanceof java.awt.Component)
            ((java.awt.Component) component).applyComponentOrientation(guiMirrored ? java.awt.ComponentOrientation.RIGHT_TO_LEFT : java.awt.ComponentOrientation.LEFT_TO_RIGHT);
    }

    public java.lang.String getMessage(java.lang.String key)
    {
        return key;
    }

    public java.util.TimeZone getServerTimeZone()
    {
        return java.util.TimeZone.getDefault();
    }

    public java.util.Locale getUserLocale()
    {
        return java.util.Locale.getDefault();
    }

    public java.lang.String getViewerProperty(java.lang.String name, java.lang.String defaultValue)
    {
        return viewerProperties.getProperty(name, defaultValue);
    }

    public java.lang.Boolean isBIDIEnabled()
    {
        return bidiEnabled;
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public boolean isGUIMirrored()
    {
        return guiMirrored;
    }

    public void logDebugMessage(java.lang.String message)
    {
        if (debugMode)
            System.out.println(message);
    }

    public void logMessage(java.lang.String message, java.lang.Exception e)
    {
        System.err.println(message);
        if (e != null)
            e.printStackTrace();
    }

    public void setBIDIEnabled(java.lang.String enabled)
    {
        bidiEnabled = java.lang.Boolean.parseBoolean(enabled);
    }

    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }

    /** the language's code (e.g. AR, HE): mirrored where it is written right to left */
    public void setGUIMirrored(java.lang.String langCode)
    {
        guiMirrored = langCode != null && !java.awt.ComponentOrientation.getOrientation(new java.util.Locale(langCode.toLowerCase())).isLeftToRight();
    }

    /** the user's language and time zone come with the add-on's user information (ISKDUIInfo), which the applet reads */
    public void setSKDUserLocaleData()
    {
    }
}
