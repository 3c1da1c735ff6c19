// Stand-in for the scheduling add-on's registration with the diagram and Gantt renderer library (ILOGRegisterApp): the
// registration is the library's licence check (IlvProductUtil), which the stand-in always refuses; like the program's
// own IlogRegisterApp, the refusal is printed and handed back, null only where the registration passed.
package com.ibm.tivoli.maximo.skd.ilog.lic;

public final class ILOGRegisterApp
{
    public static final String APP_NAME = "Dispatcher";

    public static Throwable register()
    {
        try
        {
            ilog.views.util.IlvProductUtil.registerApplication(APP_NAME);
            return null;
        }
        catch (Throwable t)
        {
            t.printStackTrace(System.err);
            return t;
        }
    }
}
