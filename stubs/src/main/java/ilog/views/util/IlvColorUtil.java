// Stand-in for the host's diagram and Gantt renderer library (IlvColorUtil): written from the callers in the part folders.
package ilog.views.util;

public class IlvColorUtil
{

    public static java.awt.Color setAlpha(java.awt.Color p0, float p1)
    {
        return null;
    }
}
