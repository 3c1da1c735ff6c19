// Stand-in for the host's diagram and Gantt renderer library (IlvBPMNModeler): an applet that edits a process diagram.
// Its init builds its view in the applet's content pane: the view and edit toolbars and the palettes above the
// diagrammer (createDiagrammer), the status bar below it; its table of the diagram's objects stays hidden. Its
// arguments name the style sheet (-style URL), which the diagrammer reads. The applet's parameters, code base, locale
// and content pane are the host's.
package ilog.views.bpmn;

import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.diagrammer.application.IlvDiagrammerAction;
import ilog.views.diagrammer.application.IlvDiagrammerMenuBar;
import ilog.views.diagrammer.application.IlvDiagrammerStatusBar;
import ilog.views.diagrammer.application.IlvDiagrammerTable;
import ilog.views.diagrammer.application.IlvDiagrammerToolBar;

public class IlvBPMNModeler extends javax.swing.JApplet
{
    private java.net.URL styleSheetURL;
    private final IlvDiagrammerMenuBar menuBar = new IlvDiagrammerMenuBar();
    private final IlvDiagrammerToolBar viewToolBar = new IlvDiagrammerToolBar();
    private final IlvDiagrammerToolBar editToolBar = new IlvDiagrammerToolBar();
    private final IlvDiagrammerTable table = new IlvDiagrammerTable();
    private javax.swing.JToolBar[] paletteToolBars = new javax.swing.JToolBar[0];

    public IlvBPMNModeler()
    {
        // the view toolbar's actions; the tenth shows or hides the table
        for (IlvDiagrammerAction a : new IlvDiagrammerAction[] {IlvDiagrammerAction.select, IlvDiagrammerAction.pan, IlvDiagrammerAction.zoom,
                IlvDiagrammerAction.zoomIn, IlvDiagrammerAction.zoomOut, IlvDiagrammerAction.fitToContents, IlvDiagrammerAction.layoutAllNodes,
                IlvDiagrammerAction.delete, IlvDiagrammerAction.printWithDialog, IlvDiagrammerAction.viewTable})
            viewToolBar.addAction(a);
        editToolBar.addAction(IlvDiagrammerAction.select);
    }

    protected ilog.views.diagrammer.IlvDiagrammer createDiagrammer()
    {
        return new IlvDiagrammer();
    }

    protected javax.swing.JToolBar[] createPaletteToolBars() throws Exception
    {
        return new javax.swing.JToolBar[0];
    }

    protected IlvDiagrammerStatusBar createStatusBar()
    {
        return new IlvDiagrammerStatusBar(true);
    }

    public javax.swing.JFrame createFrame()
    {
        return new javax.swing.JFrame(getClass().getSimpleName());
    }

    public void init()
    {
        init(getContentPane());
    }

    /** builds the modeler's view in the container */
    public void init(java.awt.Container container)
    {
        IlvDiagrammer diagrammer = createDiagrammer();
        if (styleSheetURL != null)
        {
            try
            {
                diagrammer.setStyleSheet(styleSheetURL);
            }
            catch (java.io.IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            paletteToolBars = createPaletteToolBars();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        javax.swing.JPanel bars = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));
        bars.add(viewToolBar);
        bars.add(editToolBar);
        for (javax.swing.JToolBar palette : paletteToolBars)
            bars.add(palette);
        table.setVisible(false);
        container.setLayout(new java.awt.BorderLayout());
        container.add(bars, java.awt.BorderLayout.NORTH);
        container.add(diagrammer, java.awt.BorderLayout.CENTER);
        container.add(createStatusBar(), java.awt.BorderLayout.SOUTH);
    }

    /** runs the modeler as an application, with its arguments, in a frame of its own */
    public void init(java.lang.String[] args)
    {
        parseArgs(args);
        javax.swing.JFrame frame = createFrame();
        init(frame.getContentPane());
        frame.setVisible(true);
    }

    public IlvDiagrammerToolBar getEditToolBar()
    {
        return editToolBar;
    }

    public IlvDiagrammerMenuBar getMenuBar()
    {
        return menuBar;
    }

    public javax.swing.JToolBar[] getPaletteToolBars()
    {
        return paletteToolBars;
    }

    public java.net.URL getStyleSheetURL()
    {
        return styleSheetURL;
    }

    public void setStyleSheetURL(java.net.URL url)
    {
        styleSheetURL = url;
    }

    public IlvDiagrammerTable getTable()
    {
        return table;
    }

    public IlvDiagrammerToolBar getViewToolBar()
    {
        return viewToolBar;
    }

    public java.lang.String isPropertySheetVisible()
    {
        return null;
    }

    /** -style URL names the style sheet; the other arguments (-edit, -separatedPalettes) are the modeler's own way */
    public void parseArgs(java.lang.String[] args)
    {
        for (int i = 0; i + 1 < args.length; i++)
            if (args[i].equals("-style"))
            {
                try
                {
                    styleSheetURL = new java.net.URL(args[i + 1]);
                }
                catch (java.net.MalformedURLException e)
                {
                    throw new IllegalArgumentException(e);
                }
            }
    }

    public void perform(ilog.views.diagrammer.application.IlvDiagrammerAction action, ilog.views.diagrammer.IlvDiagrammer diagrammer, java.awt.event.ActionEvent event) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDefaultArgs(java.lang.String[] args)
    {
        parseArgs(args);
    }
}
