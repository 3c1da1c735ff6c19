/*
 * Keeps a Metal combo box's item text aligned with its component orientation: right-to-left boxes
 * right-align the renderer and all others left-align it. createUI gives each combo box its own
 * instance, and installListeners adds one shared static listener after the Metal listeners.
 */
package com.ibm.ism.pmgui.webclient.ganttview.applet;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

/*
 * Used in place of javax.swing.plaf.metal.MetalComboBoxUI
 */
public class ComboBoxUI
    extends MetalComboBoxUI
  {
  /**
   * Constant holding copyright statement.
   */
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n" +
      "(C)Copyright ExampleCo 2007, 2012.\n" +
      "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

  /**
   * The argument is ignored because the inherited comboBox field is per component, so instances
   * cannot be shared.
   */
  public static ComponentUI createUI(JComponent x) {
    return new ComboBoxUI();
  }

  /**
   * Holds no state and reads the combo box from the event source, so one static instance serves
   * every box.
   */
  private static final PropertyChangeListener componentOrientationListener = new PropertyChangeListener() {

    public void propertyChange(PropertyChangeEvent e) {
      String propertyName = e.getPropertyName();
      Object source = null;
      // The source is captured only after the name matches case-insensitively.
      if ( "componentOrientation".equalsIgnoreCase(propertyName) &&
         (source = e.getSource()) instanceof JComboBox &&
        ((JComboBox)source).getUI() instanceof BasicComboBoxUI ) {
        JComboBox comboBox = (JComboBox) source;
        // The renderer must be a BasicComboBoxRenderer or this cast throws ClassCastException.
        if (comboBox.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT)
          ((BasicComboBoxRenderer)comboBox.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
        else
          ((BasicComboBoxRenderer)comboBox.getRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
      }
    }
  };

  @Override
  protected void installListeners() {
      super.installListeners();
      // Alignment changes only on a later orientation change, not at install time.
      comboBox.addPropertyChangeListener("componentOrientation", componentOrientationListener);
  }
}
