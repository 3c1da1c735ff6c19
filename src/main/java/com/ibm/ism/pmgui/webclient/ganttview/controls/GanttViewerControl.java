package com.ibm.ism.pmgui.webclient.ganttview.controls;

import com.ibm.ism.pmcom.webclient.ilog.controls.ILogControl;
import com.ibm.ism.pmgui.ganttview.constants.GanttModelCreator;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

/**
 * Gantt Viewer Control that is responsible for handling the servlet requests
 * that are made by the Gantt Viewer Applet.
 */
public class GanttViewerControl extends ILogControl
  {
  /**
   * Constant holding copyright notice.
   */
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n" +
      "(C)Copyright ExampleCo 2007, 2012.\n" +
      "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

  /**
   * This Class name used for logging.
   */
  private static final Class CLASS = GanttViewerControl.class;

  /**
   * Default constructor. 
   */
  public GanttViewerControl()
    {
    }
  
  /**
   * This method responsible for handling Gantt views applet servlet
   * request. 
   *  
   * @param context the servlet context
   * @param request HTTP servlet request
   * @param response HTTP servlet response
   * @return Boolean indicating whether request is handled
   * @exception IOException Exception thrown when writing the response fails
   * @exception ServletException Exception thrown when serving request 
   */
  public boolean handleServletRequest(ServletContext context, 
                                      HttpServletRequest request, 
                                      HttpServletResponse response) 
                                    throws ServletException, IOException
    {
    // Passed to every log call so entry, exit and exception entries all carry the same method tag.
    final String METHOD="handleServletRequest";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");

    // This is never set to false, so every request is reported as handled, including ones that
    // only return an error.
    boolean requestHandled = true;

    // Get parameters from request
    String updateType = request.getParameter("updatetype");
    
    // Check if its a call to update the Gantt model
    if (updateType != null && updateType.length() > 0)
      {
      // An empty string tells the applet the update worked. Any other value is a localized error
      // message.
      String result;
      
      // Checked MXExceptions and RuntimeExceptions are both caught below, so the applet always
      // receives a serialized reply rather than a broken stream.
      try
        {
        // Get current application to get the DataBean
        AppInstance appInst = getWebClientSession().getCurrentApp();
        // The "datasrc" control property names the bean. If it is missing or unknown, the main
        // application bean is used instead.
        String dataSrcStr = getProperty("datasrc");
        
        if (PmUiwidgetsLogHelper.isDebugEnabled())
          PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Using data source " + dataSrcStr);
        
        // A null result here is not an error; it falls back to the application bean below.
        DataBean appBean = appInst.getDataBean(dataSrcStr);
        
        if (appBean == null)
          {
          if (PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Cannot find data source " + 
                               dataSrcStr + ", using main data source");
          // The fallback bean must still implement GanttModelCreator, or the NotGanttModelCreator
          // message is returned.
          appBean = appInst.getAppBean();
          }
        
        // If found a data source, then call the {@link GanttModelCreator} to 
        // update the Gantt model.
        if (appBean instanceof GanttModelCreator)
          {
          // The node id and range parameters are parsed with Long.parseLong. A missing or
          // non-numeric value throws NumberFormatException, which becomes the
          // GanttModelUnknownError reply.
          GanttModelCreator creator = (GanttModelCreator) appBean;
          
          // The update type is matched case-insensitively. An unknown type is only logged, and the
          // reply is still the empty "OK" string.
          if (updateType.equalsIgnoreCase("nodeexpanded"))
            {
            // Call to expand node
            creator.ganttNodeExpanded(Long.parseLong(
                request.getParameter("uniqueid")));
            }
          else if (updateType.equalsIgnoreCase("nodecollapsed"))
            {
            // Call to collapse node
            creator.ganttNodeCollapsed(Long.parseLong(
                request.getParameter("uniqueid")));
            }
          else if (updateType.equalsIgnoreCase("viewrange"))
            {
            // Call to set view range
            creator.ganttViewRange(
                new Date(Long.parseLong(request.getParameter("viewstart"))),
                new Date(Long.parseLong(request.getParameter("viewend"))));
            }
          else
            {
            // This condition should not happen.
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Unknown update type: " + updateType);
            }
          
          // Set return to empty string to indicate model updated OK
          result = "";
          }
        else
          {
          // Found data source but not a GanttModelCreator, alert user.
          result = buildErrorMessage("pmgui","NotGanttModelCreator", null);
          }
        }
      catch (MXException ex)
        {
        // Log the exception details.
        ex.printStackTrace();
        // The MXException's own group and key are reused, so the applet shows the same message the
        // server raised.
        PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

        // Create an error message to send back to the applet.  
        if (ex.hasParameters())
          result = buildErrorMessage(ex.getErrorGroup(), ex.getErrorKey(),
                  ex.getParameters());
        else
          result = buildErrorMessage(ex.getErrorGroup(), ex.getErrorKey(),
                  null);
        }
      catch (RuntimeException ex)
        {
        // Log the exception details.
        ex.printStackTrace();
        // Unchecked failures, including bad numeric parameters, all map to the single generic
        // GanttModelUnknownError message.
        PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

        // Create an error message to send back to the applet.  
        result = buildErrorMessage("pmgui", "GanttModelUnknownError", null);
        }

      // Set the response type to a serialized Java object.
      response.setContentType("application/java-serialized-object");
      
      // Serialize the result string to servlet output stream and send
      // it back to the applet.
      ServletOutputStream out = response.getOutputStream();
      // The applet reads the reply with an ObjectInputStream, so the content type and Java
      // serialization must stay matched to the applet side.
      ObjectOutputStream oos = new ObjectOutputStream(out);
      oos.writeObject(result);
      // Closing the servlet stream ends the response; nothing may be written after this point.
      out.close();
      }
    else
      {
      // Not update call, must be call to build whole Gantt model
      IlvDefaultGanttModel ganttModel;
      
      // Any failure still yields a model, so the applet always deserializes an
      // IlvDefaultGanttModel and never gets a bare string on this path.
      try
        {
        // Get current application to get the DataBean
        AppInstance appInst = getWebClientSession().getCurrentApp();
        // The bean is looked up the same way as on the update path, including the fallback to the
        // main application bean.
        String dataSrcStr = getProperty("datasrc");
        
        if (PmUiwidgetsLogHelper.isDebugEnabled())
          PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Using data source " + dataSrcStr);
        
        DataBean appBean = appInst.getDataBean(dataSrcStr);
        
        if (appBean == null)
          {
          if (PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Cannot find data source " + 
                               dataSrcStr + ", using main data source");
          // The fallback bean decides whether a real model or an error model is returned.
          appBean = appInst.getAppBean();
          }
        
        // If found a data source call the data source to build the
        // entire Gantt model.
        if (appBean instanceof GanttModelCreator)
          {
          GanttModelCreator creator = (GanttModelCreator) appBean;
          
          // Call to build the gantt model object.
          ganttModel = creator.createGanttModel();
          }
        else
          {
          // else build model with error message
          ganttModel = buildModelErrorMessage("pmgui","NotGanttModelCreator", null);
          }
        }
      catch (MXException ex)
        {
        // Log the exception details.
        ex.printStackTrace();
        // The error is logged before the error model is built. Building the model also calls the
        // server and could fail.
        PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

        // Create an error message to send back to the applet.        
        if (ex.hasParameters())
          ganttModel = buildModelErrorMessage(ex.getErrorGroup(), ex.getErrorKey(),
                  ex.getParameters());
        else
          ganttModel = buildModelErrorMessage(ex.getErrorGroup(), ex.getErrorKey(),
                  null);
        }
      catch (RuntimeException ex)
        {
        // Log the exception details.
        ex.printStackTrace();
        // Unchecked failures produce an error model whose root carries the generic message.
        PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

        // Create an error message to send back to the applet.  
        ganttModel = buildModelErrorMessage("pmgui", "GanttModelUnknownError", null);
        }

      // Set the response type to a serialized Java object.
      response.setContentType("application/java-serialized-object");
      
      // Serialize the Gantt model to servlet output stream and send it
      // back to the applet.
      ServletOutputStream out = response.getOutputStream();
      // The serialized object is always an IlvDefaultGanttModel, either a real one or an error
      // model.
      ObjectOutputStream oos = new ObjectOutputStream(out);
      oos.writeObject(ganttModel);
      out.close();
      }

    // The exit entry is logged only if neither path threw an IOException while writing.
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
    return requestHandled;
    }

  /**
   * This method is called when an error occurs. It returns a simple Gantt model
   * with an Error message on the root node
   * 
   * @param errorGroup  The error group code of a message to display to the
   *                    user as a String. For example, "iwfmap".
   * @param errorKey    The error key used to identify a message in Maximo as
   *                    a String. For example, "1032".
   * @param params      The parameters to pass to the message as an array of
   *                    Object. The parameters become substitution variables
   *                    {0}, {1}, etc. in the message. For example, "Line 17".
   * @return An IlvDefaultGanttModel whose root node carries the message
   *         produced by looking up the message group and message key in the
   *         Maximo database.
   * @exception RemoteException Exception thrown indicating remote error 
   */
  private IlvDefaultGanttModel buildModelErrorMessage(String errorGroup,
          String errorKey, Object[] params)
          throws RemoteException
    {
    // Get today's date from server
    Date currentDate = MXServer.getMXServer().getDate();

    // Create a blank model
    IlvDefaultGanttModel model = new IlvDefaultGanttModel();
    
    // Use today's date for start and finish
    IlvGeneralActivity rootActivity = new IlvGeneralActivity("", "", currentDate, currentDate);
    model.setRootActivity(rootActivity);
    
    // The message lookup never throws; on failure it returns "group#key".
    String msg = buildErrorMessage(errorGroup, errorKey, params);
    
    // Set the error message into a property of the root node
    rootActivity.setProperty("ERROR_MSG", msg);

    // The root activity starts and ends at the server's current date, and its ERROR_MSG property
    // holds the message the applet displays.
    return model;
    }

  /**
   * This method is called when an error occurs. It returns an string with
   * an error message
   * 
   * @param errorGroup  The error group code of a message to display to the
   *                    user as a String. For example, "iwfmap".
   * @param errorKey    The error key used to identify a message in Maximo as
   *                    a String. For example, "1032".
   * @param params      The parameters to pass to the message as an array of
   *                    Object. The parameters become substitution variables
   *                    {0}, {1}, etc. in the message. For example, "Line 17".
   * @return  Error message as a string, or "group#key" if the lookup fails.
   */
  private String buildErrorMessage(String errorGroup, String errorKey, Object[] params)
  {
  // Every branch assigns msg, including the catch, so a non-null string is always returned.
  String msg;
  
  try
    {
    // Look up the error message in the Maximo database
    if (params != null && params.length > 0)
      {
        // A null or empty params array uses getMessage() without arguments, so no substitution is
        // attempted.
        msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage
            (errorGroup, errorKey, getWebClientSession().getUserInfo()).getMessage(params);
      }
    else
      {
        msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage
        (errorGroup, errorKey, getWebClientSession().getUserInfo()).getMessage();
      }
    
    }
  catch (Exception ex)
    {
    // Any lookup failure, for example an unknown key or no session, gives "group#key", such as
    // "pmgui#NotGanttModelCreator".
    msg = errorGroup + "#" + errorKey;
    }
  
  return msg;
  }
  }
