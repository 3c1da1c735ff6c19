/*
 * Servlet that exchanges Java-serialized objects with the scheduling applet. A GET is routed on
 * the path left after the context and servlet paths. It looks up the SCHEDULER or SLROUTE service
 * through the MXSession stored in the HTTP session, then returns a Gantt model, UI info, server
 * time or availability data, gzip-compressed on request. A POST reads posted model changes, config
 * changes or action objects through a class filter and hands them to a per-session service bean
 * cached in the HTTP session. Failures are logged to standard error.
 */
package com.ibm.tivoli.maximo.skd.servlet;

import com.ibm.tivoli.maximo.skd.model.AppletActionObject;
import com.ibm.tivoli.maximo.skd.model.GanttConfigChanges;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.model.ISKDAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceRemote;
import com.ibm.tivoli.maximo.slroute.SLRouteServiceRemote;

import ilog.views.gantt.IlvGanttModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SKDServlet extends HttpServlet {

    /** the classes a post is read as: the scheduling add-on's, the Gantt library's and the plain ones of their models */
    private static final ObjectInputFilter POSTED_CLASSES = ObjectInputFilter.Config.createFilter(
            "com.ibm.tivoli.maximo.skd.**;ilog.views.**;java.lang.*;java.util.*;java.awt.Color;!*");

    /**
     * Only delegates to HttpServlet; the servlet keeps no state of its own.
     */
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Checks run in a fixed order: the web client session (500 if missing), then the remaining
     * path, then the MXSession. An empty path or a missing MXSession returns without writing
     * anything.
     */
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {

        final String requestURI = request.getRequestURI();
        // //////////////////////////////////////////////////////////////////////////////
        // we have to strip out everything up to $skd itself
        //
        final String contextPath = request.getContextPath();
        final String servletPath = request.getServletPath();

        WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
        WebClientSession wcs = wcr.getWebClientSession(request);
        // The web client session is needed for the debug flag and for adding warnings, so without
        // it the request ends with a 500.
        if (wcs == null){
        	System.out.println("Missing Maximo Session - If you are running WAS8 then be sure to disable HTTPOnly cookies (servlet: "+ request.getRequestURI() +")");
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "No Session for " + request.getRequestURI());
        	return;
        }
        if (wcs.getDebug()) {
            System.out.println("Request URI = " + requestURI);
            System.out.println("Context Path = " + contextPath);
            System.out.println("Servlet Path = " + servletPath);
        }

        // For example, context "/maximo", servlet "/skd" and URI "/maximo/skd/project/12" leave
        // the path "/project/12".
        final String pathToRemove = contextPath + servletPath;
        final String path = requestURI.substring(pathToRemove.length());
        if (path.length() <= 0) {
            return;
        }

        // The MXSession attribute supplies both the service lookups and the user info passed to
        // every service call.
        final MXSession mxSession = (MXSession) request.getSession().getAttribute("MXSession");
        if (mxSession == null) {
            return;
        }

        try {
            // Only the presence of _compress matters; any value, even an empty one, turns on gzip.
            final boolean compress = request.getParameter("_compress") != null;
            // Branches are tested in order with startsWith. A path that matches none writes no
            // body but still reaches flushBuffer.
            if (path.startsWith("/project/")) {

                final String projectId = path.substring("/project/".length());
                if (wcs.getDebug()) {
                    System.out.println("ProjectId = " + projectId);
                }

                SKDAppServiceRemote skdService = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");
                IlvGanttModel model = skdService.getModel(mxSession.getUserInfo(), projectId);
                writeObjectToResponseStream(compress, model, response);

            } else if (path.startsWith("/uiinfo")) {
                // Strips the length of "/uiinfo/", so "/uiinfo/SCHEDULE" gives the app name
                // "SCHEDULE".
                final String appName = path.substring("/uiinfo/".length());
                if (wcs.getDebug()) {
                    System.out.println("App name  = " + appName);
                }

                SKDAppServiceRemote skdService = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");
                ISKDUIInfo skdUIInfo = skdService.getSKDUIInfo(mxSession.getUserInfo(), appName);
                writeObjectToResponseStream(compress, skdUIInfo, response);

            } else if (path.startsWith("/servertime")) {
                SKDAppServiceRemote skdService = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");
                Date serverTime = skdService.getServerDate();
                writeObjectToResponseStream(compress, serverTime, response);
            } else if (path.startsWith("/availability")) {
                final String str = path.substring("/availability/".length());
                // Exactly four parts are required, so "a/b/c/d" passes. String.split drops
                // trailing empty strings, so "a/b/c/" counts as three and is rejected.
                final String[] availParam = str.split("/");
                if (availParam.length != 4) {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Invalid Availability Request; "+ str);
                    return;
                }
                if (wcs.getDebug()) {
                    System.out.println("Unique id = "+ availParam[0] +" Ref Object Name= "+ availParam[3]);
                }
                SKDAppServiceRemote skdService = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");
                // The whole four-part array goes to the service, even though only the first and
                // last parts are logged.
                ISKDAvailability skda = skdService.getAvailabilities(mxSession.getUserInfo(), availParam);
                writeObjectToResponseStream(compress, skda, response);
            } else if (path.startsWith("/itemavailability")) {
                final String str = path.substring("/itemavailability/".length());
                final String[] availParam = str.split("/");
                // Item availability needs exactly two parts, the unique id and the reference
                // object name.
                if (availParam.length != 2) {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Invalid Availability Request; "+ str);
                    return;
                }
                if (wcs.getDebug()) {
                    System.out.println("Unique id = "+ availParam[0] +" Ref Object Name= "+ availParam[1]);
                }
                SKDAppServiceRemote skdService = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");
                ISKDItemAvailability skda = skdService.getItemAvailabilities(mxSession.getUserInfo(), availParam);
                writeObjectToResponseStream(compress, skda, response);
            } else if (path.startsWith("/dispatch/")) {
                // For this branch the project id comes from the "pid" query parameter, not from
                // the path.
                final String skdProjID = request.getParameter("pid");
                // Only the exact string "true" loads shift info; any other value, or none, leaves
                // it off.
                final boolean addShiftInfo = "true".equals(request.getParameter("loadShift"));
                if (wcs.getDebug()) {
                    System.out.println("Project ID = " + skdProjID);
                }

                SLRouteServiceRemote slrService = (SLRouteServiceRemote) mxSession.lookup("SLROUTE");
                try {
                    IlvGanttModel model = null;

                    final String resObj1 = request.getParameter("resobj1");
                    final String resKey1 = request.getParameter("reskey1");

                    // Loads the model for a single resource when both resobj1 and reskey1 are
                    // present, and the whole project otherwise.
                    if (!WebClientRuntime.isNull(resObj1) && !WebClientRuntime.isNull(resKey1)) {
                        model = slrService.getModelForResource(mxSession.getUserInfo(), skdProjID, resObj1, resKey1);
                    } else {
                        model = slrService.getModel(mxSession.getUserInfo(), skdProjID, addShiftInfo);
                    }
                    // This branch always compresses, whatever _compress says.
                    writeObjectToResponseStream(true, model, response);
                } catch (Exception e) {
                    // Errors are caught here so they can be shown to the user as web client
                    // warnings. Non-MX exceptions become a generic system warning, and the client
                    // gets a 500 carrying the exception message.
                    if (e instanceof MXException) {
                        wcs.addWarning((MXException) e);
                        e.printStackTrace();
                    } else {
                        wcs.addWarning(new MXApplicationException("system", "major"));
                        e.printStackTrace();
                    }
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error loading the model: " + e.getMessage());
                }
            }

            // Commits whatever was written, including nothing when no branch matched.
            response.flushBuffer();
        } catch (final Exception ex) {
            System.err.println("BEGIN REQUEST FAILED FOR " + requestURI);
            ex.printStackTrace(System.err);
            System.err.println("END REQUEST FAILED FOR " + requestURI);
            // A 500 can be sent only before the response is committed; after that the failure is
            // only logged.
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Request failed for " + requestURI);
            }
        }

    }

    /**
     * Serializes into memory first so that Content-Length can be set to the exact compressed size
     * before any bytes are sent.
     */
    protected void writeCompressedObject(Object o, HttpServletResponse response) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeGZipObject(o, baos);

        final byte[] responseData = baos.toByteArray();
        response.setContentType("application/octet-stream");
        response.setContentLength(responseData.length);

        final OutputStream ros = response.getOutputStream();
        ros.write(responseData);
        ros.flush();
    }

    /**
     * Closing the ObjectOutputStream finishes the gzip trailer, which the reader needs. That close
     * also closes os, so callers must pass a stream they no longer need to write to.
     */
    public static void writeGZipObject(Object o, OutputStream os) throws IOException {
        final ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(os));
        oos.writeObject(o);
        oos.flush();
        oos.close();
        os.flush();
    }

    /**
     * Chooses the gzip or the plain path; both send application/octet-stream with an exact
     * Content-Length.
     */
    protected void writeObjectToResponseStream(boolean compress, Object object, HttpServletResponse response)
            throws IOException {
        if (compress) {
            writeCompressedObject(object, response);
        } else {
            writeObjectToResponseStream(object, response);
        }
    }

    /**
     * The object is fully serialized into a byte array before anything is written, so the response
     * length is known in advance.
     */
    protected void writeObjectToResponseStream(Object object, HttpServletResponse response) throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        oos.flush();

        bos.flush();
        oos.close();

        final byte[] responseData = bos.toByteArray();
        response.setContentType("application/octet-stream");
        response.setContentLength(responseData.length);

        final OutputStream respDos = response.getOutputStream();
        respDos.write(responseData);
        respDos.flush();

    }

    /**
     * Unlike GET, no web client session is checked; everything depends on the service bean, which
     * is fetched before the body is read.
     */
    protected void doPost(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {

        final String requestURI = request.getRequestURI();
        // //////////////////////////////////////////////////////////////////////////////
        // we have to strip out everything up to $skd itself
        //
        final String contextPath = request.getContextPath();
        final String servletPath = request.getServletPath();

        final String pathToRemove = contextPath + servletPath;
        final String path = requestURI.substring(pathToRemove.length());
        if (path.length() <= 0)
            return;

        try {
            SKDAppServiceBeanRemote serviceBean = getSKDAppServiceBean(request.getSession());
            if (serviceBean == null) {
                // Thrown inside the try block, so it is logged by the catch below rather than
                // reaching the container.
                throw new ServletException("Reference to SKDAppServiceBean is not available.");
            }

            final InputStream is = request.getInputStream();

            if (path.startsWith("/modelchanges")) {

                // The filter is set before readObject, so any class outside POSTED_CLASSES is
                // rejected during deserialization. ** allows subpackages at any depth, a single *
                // allows only the named package, and "!*" rejects everything else.
                final ObjectInputStream ois = new ObjectInputStream(is);
                ois.setObjectInputFilter(POSTED_CLASSES);
                GanttModelChanges modelChanges = (GanttModelChanges) ois.readObject();
                serviceBean.addModelChanges(modelChanges);
            } else if (path.startsWith("/configchanges")) {
                // The body is read fully into memory in 1024-byte chunks until read returns -1,
                // and then deserialized from that copy.
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                final byte[] buf = new byte[1024];
                int bytesRead = 0;

                final DataInputStream dis = new DataInputStream(is);
                while (((bytesRead = dis.read(buf)) >= 0)) {
                    bos.write(buf, 0, bytesRead);
                }

                bos.flush();
                final byte[] data = bos.toByteArray();
                final ByteArrayInputStream bis = new ByteArrayInputStream(data);

                final ObjectInputStream ois = new ObjectInputStream(bis);
                ois.setObjectInputFilter(POSTED_CLASSES);
                GanttConfigChanges configChanges = (GanttConfigChanges) ois.readObject();
                serviceBean.setConfigChanges(configChanges);
            } else if (path.startsWith("/skdaction")) {
                // The action id is whatever follows "/skdaction/" in the path.
                final String actionId = path.substring("/skdaction/".length());

                final ObjectInputStream ois = new ObjectInputStream(is);
                ois.setObjectInputFilter(POSTED_CLASSES);
                Object readObj = ois.readObject();

                // A posted object that is not an AppletActionObject fails this cast, and the catch
                // then returns a serialized Exception.
                AppletActionObject appletAction = (AppletActionObject) readObj;
                Object actionObj = appletAction.getActionObject();
                String projectId = appletAction.getProjectId();
                boolean saveBeforeAction = appletAction.isSaveNeededBeforeAction();

                MXSession mxSession = (MXSession) request.getSession().getAttribute("MXSession");
                if (mxSession != null) {
                    // With no MXSession, project id or action id, nothing is written and the
                    // client receives an empty body.
                    if ((projectId != null) && (actionId != null)) {
                        SKDAppServiceRemote skdService = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");
                        Object retObj = skdService.performSkdAction(projectId, mxSession.getUserInfo(), actionId, actionObj, saveBeforeAction, serviceBean);
                        // Action results are always sent uncompressed.
                        writeObjectToResponseStream(retObj, response);
                    }
                }
            }
        } catch (final Exception ex) {
            // Only skdaction failures get a body: a new Exception that carries just the message is
            // serialized instead of the caught one. Other paths only log the error, and no error
            // status is set.
            if (path.startsWith("/skdaction")) {
                Exception e = new Exception(ex.getMessage());
                writeObjectToResponseStream(e, response);
            }
            System.err.println("BEGIN REQUEST FAILED FOR " + requestURI);
            ex.printStackTrace(System.err);
            System.err.println("END REQUEST FAILED FOR " + requestURI);
        }

    }

    /**
     * Returns the bean cached in the HTTP session, or creates one through the SCHEDULER service
     * when none is cached. Returns null when there is no MXSession or the lookup throws, in which
     * case the stack trace is printed.
     */
    public SKDAppServiceBeanRemote getSKDAppServiceBean(HttpSession session) {
        Object obj = session.getAttribute("com.ibm.tivoli.maximo.skd.service.SKDAppServiceBean");
        if (obj != null) {
            return (SKDAppServiceBeanRemote) obj;
        } else {
            MXSession mxSession = (MXSession) session.getAttribute("MXSession");
            if (mxSession == null) {
                return null;
            }

            try {
                SKDAppServiceRemote skdAppServiceRemote = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");
                SKDAppServiceBeanRemote skdAppServiceBeanRemote = skdAppServiceRemote.getSKDAppServiceBean(mxSession.getUserInfo());
                // Cached under the same attribute name read above, so later requests in this
                // session reuse the same bean.
                session.setAttribute("com.ibm.tivoli.maximo.skd.service.SKDAppServiceBean", skdAppServiceBeanRemote);
                return skdAppServiceBeanRemote;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

}
