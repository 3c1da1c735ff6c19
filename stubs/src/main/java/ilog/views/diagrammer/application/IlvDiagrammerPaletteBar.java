// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerPaletteBar): a toolbar of the objects of a
// palette file, to drop in a diagram. Reading palette files is not in the stand-in: its palettes have no objects.
package ilog.views.diagrammer.application;

public class IlvDiagrammerPaletteBar extends javax.swing.JToolBar
{
    public javax.swing.Action[] getActions()
    {
        return new javax.swing.Action[0];
    }

    public IlvDiagrammerPaletteBar(java.net.URL palette, java.lang.Object styleSheet, int orientation)
    {
    }
}
