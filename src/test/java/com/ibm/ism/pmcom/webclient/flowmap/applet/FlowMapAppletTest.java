package com.ibm.ism.pmcom.webclient.flowmap.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import ilog.views.dashboard.IlvDashboardExpandableSplitPane;
import ilog.views.diagrammer.IlvDiagrammer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

import netscape.applet.AppletHost;

import org.junit.Test;

/** The flow map applet in its host (a display is needed: xvfb-run mvn test). */
public class FlowMapAppletTest
{
    @Test
    public void theAppletShowsItsDiagramBesideTheTreeOnTheSideOfItsOrientation() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        for (boolean rtl : new boolean[] {false, true})
        {
            FlowMapApplet applet = new FlowMapApplet();
            JFrame frame = new AppletHost("uisessionid=S1", "controlid=flowmap", "rtlOrientation=" + rtl).show(applet);
            try
            {
                BorderLayout layout = (BorderLayout) applet.getContentPane().getLayout();
                JSplitPane pane = (JSplitPane) layout.getLayoutComponent(BorderLayout.CENTER);
                assertTrue((rtl ? pane.getRightComponent() : pane.getLeftComponent()) instanceof IlvDiagrammer);
                assertTrue((rtl ? pane.getLeftComponent() : pane.getRightComponent()) instanceof IlvDashboardExpandableSplitPane);
                Container bottom = (Container) layout.getLayoutComponent(BorderLayout.SOUTH);
                assertEquals("Show:", ((JLabel) bottom.getComponent(0)).getText());
                assertEquals("Hide filters", ((JCheckBox) bottom.getComponent(1)).getText());
            }
            finally
            {
                frame.dispose();
            }
        }
    }
}
