/*
 * Hosts a Swing Gantt chart of dispatch data and keeps it in step with a JavaScript map. init
 * reads the applet parameters, fetches user UI info to set the JVM time zone and component locale,
 * and builds the toolbar and chart through ChartFacade and FWMActionsFacade. start and the public
 * update methods send a privileged HTTP request to the servlet, which returns a gzip-compressed,
 * Java-serialized Gantt model. That model is handed to onModelUpdate on the event thread, or
 * merged into the chart for per-resource loads. jsCallback lets page script invoke facade methods
 * reflectively and choose which reload follows, while projectId, oldProjectId and firstDataLoad
 * carry state between loads.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners.FWMTimeScrollListener;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMBIDIAwareTableHeaderRenderer;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.test.DummyJSObject;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.test.DummyModelGenerator;
import com.ibm.tivoli.maximo.skd.ilog.lic.ILOGRegisterApp;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.SKDUserLocaleData;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;

import netscape.javascript.JSObject;

public class DispatcherViewerApplet extends JApplet {


    /**
     * Key in the update-options JSON; when true, routes are cleared before the reload and the map
     * is updated afterwards. Its value must be a Boolean because mustRefresh casts it.
     */
    private static final String REFRESH_MAP = "refreshMap";
    private ISKDUIInfo skdUIInfo = null;

    FWMActionsFacade actionsFacade;

    /**
     * Overwritten from applet parameters in initApplet; getParameter yields null for an absent
     * parameter, which replaces this value.
     */
    private String serverServletUrl = "http://localhost:7001/maximo/skd";
    private String projectId = "1";


    Container container;
    private boolean standAlone = false;
    ChartFacade chartFacade;
    String uiSessionId;

    /**
     * Used only in stand-alone mode to alternate dummy models: the first load gets model 1, the
     * second (count == 1) gets model 2, and later loads get model 1 again.
     */
    static int count=0;

    /**
     * Cleared on the first map-refreshing load, so ChartFacade.setStartTime runs once per applet
     * instance.
     */
    boolean firstDataLoad =true;

    /**
     * Read-buffer size used when the response gives no usable content length.
     */
    public static final int DEFAULT_BUFSIZE = 8192;

    /**Construct the applet*/
    public DispatcherViewerApplet() {
    }

    /**Main method*/
    public static void main(String[] args) {
      DispatcherViewerApplet cv = new DispatcherViewerApplet();
      cv.initStandAloneApplet();
    }

    /**
     * Failures are only printed and leave the current look and feel in place; init calls this
     * before initApplet builds any component.
     */
    public void setLookAndFeel()
    {
        String defaultLookAndFeelClassName;

        defaultLookAndFeelClassName ="com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel";

        try
        {
            UIManager.setLookAndFeel(defaultLookAndFeelClassName);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedLookAndFeelException e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Blocks the calling thread, polling once a second for up to 30 seconds until the facade
     * reports it is initialized. An interrupted sleep does not decrement the timeout, so
     * interrupts lengthen the wait.
     */
    public void waitOnMap(){

        if (!actionsFacade.isInitialized()){
           int timeout = 30;
           while (!actionsFacade.isInitialized() && timeout > 0) {
               try {
                    Thread.sleep(1000);
                    --timeout;
                    System.out.println("waiting for the map to load..");

               }
               catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
           // Only logs; the caller goes on to hand over the model either way.
           if (timeout == 0) {
               System.err.println("timeout waiting for the map!");
           }
        }
    }

    /**
     * Component initialization.
     */
    @Override
    public void init() {
        // checkStandAlone must run before initApplet so the dummy JS window is chosen, and the
        // content pane needs its BorderLayout before initApplet adds the toolbar (NORTH) and chart
        // (CENTER).
        super.init();
        checkStandAlone();
        this.getRootPane().setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        container = this.getContentPane();
        container.setLayout(new BorderLayout());
        setLookAndFeel();
        initApplet();
    }


    /**
     * Reloads the Gantt model without refreshing the map routes.
     */
    public void updateModelAppletOnly() {
        JSONObject json = new JSONObject();
        json.put(REFRESH_MAP, false);
        updateModel(json);
    }

    /**
     * Full reload with map refresh: routes are cleared first, and after the model arrives the map
     * is updated and, on the first such load, the start time is set.
     */
    public void updateModel() {
        JSONObject json = new JSONObject();
        json.put(REFRESH_MAP, true);
        updateModel(json);
    }

    /**
     * Example: '{"refreshMap":true}' behaves like updateModel(). If parsing throws IOException,
     * the empty object is used, which mustRefresh treats as false.
     */
    public void updateModelWithOptions(String jsonOptions) {
       JSONObject json = new JSONObject();
       System.out.println("Json options " + jsonOptions);
       try {
           json = JSONObject.parse(jsonOptions);
       }
       catch (IOException e) {
           e.printStackTrace();
       }
       updateModel(json);
    }

    /**
     * The progress bar started here is stopped by the retrieval or by onModelUpdate. Null resObj
     * and resKey request the whole project, and exceptions are only printed.
     */
    private void updateModel(JSONObject updateOptions) {
        try {
            ChartFacade.getToolbar().startProgressBar();
            if (mustRefresh(updateOptions)) {
                 actionsFacade.clearRoutes();
            }
           retrieveProjectDataModel(projectId,updateOptions,null,null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean mustRefresh(JSONObject updateOptions) {
        return updateOptions.containsKey(REFRESH_MAP) && ((Boolean) (updateOptions.get(REFRESH_MAP))).booleanValue();
    }

    /**
     * Any value for STANDALONE, even an empty one, enables stand-alone mode. Exceptions, such as a
     * missing applet stub when run from main, are swallowed and leave the flag unchanged.
     */
    private void checkStandAlone(){
        try {
            if (this.getParameter("STANDALONE") != null) {
                System.out.println("STANDALONE MODE");
                standAlone = true;
            }
        }
        catch (Exception e) {
        }

    }

    /**
     * Uses the last-modified time of this class's .class resource as a build time. A time of 0
     * prints nothing, and any error is swallowed.
     */
    private void printVersion(boolean debug) {
        if (debug) {
            Date date = null;
            try {
              ClassLoader loader = getClass().getClassLoader();
              String filename = getClass().getName().replace('.', '/') + ".class";
              URL resource = (loader != null) ? loader.getResource(filename) :
                                                ClassLoader.getSystemResource(filename);

              URLConnection connection = resource.openConnection();
              long time = connection.getLastModified();
              date = (time != 0) ? new Date(time) : null;
              if (date != null) {
                System.out.println("Build Date/Time: " + date.toString());
              }
            }
            catch (Throwable t) {
            }
            System.out.println("init() called");
        }
    }

    private void initApplet() {
        FWMUtility.setApplet(this);
        printVersion(true);
        ILOGRegisterApp.register();
        final FWMUtility fwmu = FWMUtility.getUtility();
        String host = "localhost";
        String namespace = "mxn.dispatcher";
        try {
            uiSessionId = this.getParameter("UISESSION");
            namespace = this.getParameter("JSNAMESPACE");
            host = this.getParameter("HOST");
            serverServletUrl = this.getParameter("SERVLETURL");
            projectId = this.getParameter("SKDPROJECTID");
            String langCode = this.getParameter("LANGCODE");
            String isBidiOn = this.getParameter("ISBIDION");
            // BIDI flags are set before any component is built, so enforceOrientation and the
            // header renderer below see them.
            fwmu.setBIDIEnabled(isBidiOn);
            fwmu.setGUIMirrored(langCode);
            String debug = this.getParameter("DEBUG");
            // Absent or empty means false; otherwise Boolean.parseBoolean applies, so only "true"
            // (in any case) enables debug.
            fwmu.setDebugMode((debug == null || debug.length() == 0) ? false : Boolean.parseBoolean(debug));
        }
        catch (Exception e) {
            // Covers a failure of any getParameter call above, not just the namespace; the
            // assignments after the failing call are skipped.
            System.err.println("No jsnamespace parameter set");
        }

        fwmu.logDebugMessage("namespace " + namespace);
        JSObject window = null;
        if (standAlone) {
            window = new DummyJSObject();
        }
        else {
            //lets get the window
            window = JSObject.getWindow(this);
        }
        try {
            // Needs serverServletUrl and uiSessionId from the parameters above, since both go into
            // the uiinfo request URL.
            this.skdUIInfo = retrieveSKDUIInfo();
            fwmu.logDebugMessage("skdUI " + skdUIInfo);
            fwmu.setSKDUserLocaleData();
            if (skdUIInfo != null) {
                SKDUserLocaleData skduldata = skdUIInfo.getSKDUserLocaleData();
                if (skduldata != null) {
                    String tId = skduldata.getUserTimeZoneId();
                    TimeZone userT = TimeZone.getTimeZone(tId);
                    // Changes the JVM-wide default zone, so all later date handling uses the
                    // user's zone; TimeZone.getTimeZone returns GMT for an unrecognized id.
                    TimeZone.setDefault(userT);
                    JComponent.setDefaultLocale(skduldata.getUserLocale());
                    this.setLocale(skduldata.getUserLocale());
                    if (fwmu.isDebugMode()) {
                        fwmu.logDebugMessage("initProjectDataModel:User locale = " + skduldata.getUserLocale().getDisplayName());
                        fwmu.logDebugMessage("initProjectDataModel:User timezone = " + tId);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
        //init facade
        actionsFacade = new FWMActionsFacade(window, namespace);

        chartFacade = new ChartFacade(actionsFacade);

        FWMUtility.getUtility().enforceOrientation(ChartFacade.getToolbar());
        FWMUtility.getUtility().enforceOrientation(ChartFacade.getChart());
        JTable table = ChartFacade.getChart().getTable();
        // Wraps the header's existing renderer rather than replacing it, so its look is kept and
        // BIDI handling is added.
        table.getTableHeader().setDefaultRenderer(new FWMBIDIAwareTableHeaderRenderer(table.getTableHeader().getDefaultRenderer()));

        FWMUtility.getUtility().enforceBIDIColumnLayout(table);



        container.add(ChartFacade.getToolbar(), BorderLayout.NORTH);
        container.add(ChartFacade.getChart(), BorderLayout.CENTER);
        if (fwmu.isDebugMode()) {
            fwmu.logDebugMessage("Container orientation: " + FWMUtility.getUtility().isGUIMirrored());
        }
        // Layout is computed before setResourceWidth runs.
        container.validate();
        chartFacade.setResourceWidth();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**Start the applet*/
    @Override
    public void start() {
        // StartRunnable.run is called directly, not on a new thread, so the initial load runs
        // synchronously on the thread that called start.
        super.start();
       ChartFacade.getToolbar().startProgressBar();
       StartRunnable sr = new StartRunnable(projectId,this);
       sr.run();
    }



    /**
     * The stored projectId is unused by run; updateModel reads the applet's own projectId field.
     */
    class StartRunnable implements Runnable {
        String projectId = null;
        DispatcherViewerApplet disp = null;

        StartRunnable(String projectId, DispatcherViewerApplet disp){
                this.projectId = projectId;
                this.disp =disp;
        }
        @Override
        public void run()  {
            try {
                disp.updateModel();
            }
                catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Runs the network load under the applet's own permissions even when the call comes from page
     * script. Exceptions inside the action are printed and give null, and stand-alone loads also
     * return null.
     */
    public IlvGanttModel retrieveProjectDataModel(String projectId,JSONObject refreshOptions,String resObj, String resKey) throws Exception {
        return (IlvGanttModel) AccessController.doPrivileged(new RetrieveProjectDataModelAction(projectId,refreshOptions,resObj,resKey));
    }

    /**Initialize the applet*/
    private void initStandAloneApplet() {
      // The frame's content pane takes the role of the applet's. init() is not called, so the look
      // and feel and the bevel border are not applied here.
      JFrame frame = new JFrame("Test Calendar View");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      standAlone = true;
      container = frame.getContentPane();
      container.setLayout(new BorderLayout());
      initApplet();
      frame.setSize(1280,300);
      frame.setVisible(true);
    }


    /**
     * Linear preorder walk over every activity. getRGB returns ARGB, so 0xFF3366CC becomes
     * "ff3366cc"; substring(2) drops the alpha pair, giving "3366CC". Returns "" when no id
     * matches, and a matched activity must hold a Color in ACTIVITY_RENDER_COLOR.
     */
    public String getColorForActivity(String activityId){
        String color = "";

        IlvGanttModel theModel = ChartFacade.getChart().getGanttModel();

        for (Iterator i = theModel.activityPreorderIterator(theModel.getRootActivity()); i.hasNext();) {
            MXActivity  activity = (MXActivity) i.next();

            if (activity.getID().equals(activityId))
            {
                Color tempcolor =( Color )activity.getProperty("ACTIVITY_RENDER_COLOR");

                color = Integer.toHexString(tempcolor.getRGB()).substring(2).toUpperCase();
                break;
            }
        }

        return color;

    }

    /**
     * Project id of the last model handed to onModelUpdate. It is null until then, so the first
     * load counts as a new project: shift data is requested and replaceModel gets true.
     */
    private String oldProjectId =null;

    /**
     * Guards against adding a second time-scroll listener on later reloads.
     */
    private boolean timeScrollListenerAdded = false;

    /**
     * Reached on the event thread through doModelUpdate, or directly on the calling thread in
     * stand-alone mode.
     */
    public void onModelUpdate(IlvGanttModel model,JSONObject refreshOptions) {
            if (projectId != null && !projectId.equals(oldProjectId)) {
             System.out.println("Update shift info");
             chartFacade.replaceModel(model, true);
            }
            else {
              System.out.println("DO not update shift info");
              chartFacade.replaceModel(model, false);
            }
            // Set only after the comparison. The remote retrieval compares against the same field
            // before this runs, so the loadShift request and the replaceModel flag agree.
            oldProjectId =projectId;
            //add a listener to the gantt scrollpane to realign the map components
            if (!timeScrollListenerAdded) {
                ChartFacade.getChart().getGanttSheet().addTimeScrollListener(new FWMTimeScrollListener(actionsFacade, ChartFacade.getChart()));
                timeScrollListenerAdded = true;
            }
            if (mustRefresh(refreshOptions)) {
             actionsFacade.updateMap(model,refreshOptions);
              if (firstDataLoad) {
                  firstDataLoad=false;
                  ChartFacade.setStartTime();
              }
            }
            ChartFacade.getToolbar().stopProgressBar();
            container.repaint();

    }

    /**
     * Same lookup and hex conversion as getColorForActivity, walking resources instead; it reads
     * the ACTIVITY_RENDER_COLOR property from the resource.
     */
    public String getColorForResource(String resId){
        String color = "";

        IlvGanttModel theModel = ChartFacade.getChart().getGanttModel();

        for (Iterator i = theModel.resourcePreorderIterator(theModel.getRootResource()); i.hasNext();) {
            MXResource  res = (MXResource) i.next();

            if (res.getID().equals(resId))
            {
                Color tempcolor =( Color )res.getProperty("ACTIVITY_RENDER_COLOR");

                color = Integer.toHexString(tempcolor.getRGB()).substring(2).toUpperCase();
                break;
            }
        }

        return color;

    }

    public IlvGanttModel retrieveProjectDataModelRemote(String projectId,JSONObject refreshOptions,String resObj,String resKey) throws Exception {

        // Stand-alone mode makes no request: it applies a dummy model directly with map refresh
        // and returns null.
        if (standAlone) {
            System.out.println("loading fake model");
            IlvDefaultGanttModel model = new DummyModelGenerator().getSimpleModel1();
            if (count==1) {
               model = new DummyModelGenerator().getSimpleModel2();
            }
            ++count;
            JSONObject json = new JSONObject();
            json.put(REFRESH_MAP, true);
            onModelUpdate(model,json);
            return null;
        }

        long start = System.currentTimeMillis();
        System.out.println("Starting to load model");
        HttpURLConnection connection = null;
        IlvDefaultGanttModel model = null;
        String urlString = serverServletUrl + "/dispatch/" + "?" + "pid" + "=" + projectId;
        if (uiSessionId != null) {
            urlString += "&" + "uisessionid" + "=" + URLEncoder.encode(uiSessionId);
        }
        if ((resObj != null) && (resKey != null)) {
            urlString = urlString + "&resobj1=" + URLEncoder.encode(resObj, "UTF-8") + "&reskey1=" + URLEncoder.encode(resKey, "UTF-8");
        }
        // Asks the server for shift data only when the project differs from the one last shown.
        if (projectId != null && !projectId.equals(oldProjectId)) {
            urlString = urlString + "&loadShift=true";
        }
        // keep the session id out of the log output
        System.out.println("url String: " + ((uiSessionId != null && uiSessionId.length() > 0)
                ? urlString.replace(URLEncoder.encode(uiSessionId), "****") : urlString));
        URL url = new URL(urlString);
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        // getResponseCode sends the request; the body is read only on HTTP 200.
        int responseCode = connection.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            //read the serialized gantt model
            InputStream inputStream = null;
            try {

                int bufferSize = DEFAULT_BUFSIZE;

                inputStream = connection.getInputStream();
                int contentsize = connection.getContentLength();


                // Sizes the read chunk to the declared length when known (for example 50000),
                // otherwise 8192. The loop reads until -1, so the chunk size does not cap the
                // total.
                if (contentsize > 0) {
                   bufferSize = contentsize;
                }

                byte[] buf = new byte[bufferSize];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                while (true) {
                    int bytesRead = inputStream.read(buf);
                    if (bytesRead < 0) {
                        break;
                    }
                    bos.write(buf, 0, bytesRead);
                }

                // The whole body is buffered, then gunzipped and deserialized as one
                // IlvDefaultGanttModel.
                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                GZIPInputStream gzipin = new GZIPInputStream(bis);

                ObjectInputStream ois = new ObjectInputStream(gzipin);
                model = (IlvDefaultGanttModel) ois.readObject();
                System.out.println("Model " + model);
            }
            catch (Exception e) {
                System.err.println("Error while loading model: " + e.getMessage());
                actionsFacade.triggerServerMessages();
                // An empty MXGanttModel replaces a failed one after server messages are triggered,
                // so the chart still receives a model.
                model = new MXGanttModel();
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }
        else {
            System.err.println("Error code from server " + responseCode);
             actionsFacade.triggerServerMessages();
             model = new MXGanttModel();
        }
        connection.disconnect();
        long stop = System.currentTimeMillis();
        System.out.println("Finish to load model: " + (stop-start) + "ms");

        // Per-resource loads (resObj set) skip this, because updateModelForResource merges their
        // model itself. Full loads wait for the map, then queue onModelUpdate on the event thread.
        if (model != null && resObj == null)  {
            waitOnMap();
            SwingUtilities.invokeLater(new doModelUpdate(this,model,refreshOptions));
            ChartFacade.getToolbar().stopProgressBar();
        }
        return model;
    }

    /**
     * Carries the loaded model and options onto the event thread for onModelUpdate.
     */
    private static class doModelUpdate implements Runnable{

        IlvDefaultGanttModel model = null;
        DispatcherViewerApplet applet = null;
        JSONObject refreshOptions = new JSONObject();

        public doModelUpdate(DispatcherViewerApplet applet, IlvDefaultGanttModel model,JSONObject refreshOptions){
            this.model = model;
            this.applet = applet;
            this.refreshOptions = refreshOptions;
            System.out.println(" doModelUpdate " + refreshOptions);
        }

        @Override
        public void run() {

            applet.onModelUpdate(model,refreshOptions);

        }
    }

    /**
     * Any exception from the remote load is printed and turns into a null result.
     */
    class RetrieveProjectDataModelAction implements PrivilegedAction {

       String projectId =null;
       JSONObject refreshOptions = new JSONObject();
       String resObj = null;
       String resKey = null;

        public RetrieveProjectDataModelAction(String projectId,JSONObject refreshOptions, String resObj, String resKey) {
                this.projectId = projectId;
                this.resObj = resObj;
                System.out.println("RetrieveProjectDataModelAction " +refreshOptions);
                this.refreshOptions = refreshOptions;
                this.resKey = resKey;
        }
        @Override
        public Object run() {
            try {
                return retrieveProjectDataModelRemote(projectId,refreshOptions,resObj,resKey);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public void setJSCommunicationReady(){
        actionsFacade.setMapReady();
    }


    /**
     * Returns true as soon as the applet's methods can be called.
     */
    public boolean isLoaded(){
      return true;
    }

    /**
     * Switches only when the current id is non-null and differs. For example, "1" to "2" clears
     * routes and runs a full reload, and loadShift is sent because oldProjectId is still "1". A
     * null current id never switches.
     */
    public void updateProjId(String projId)
    {
        if (projectId != null && !projectId.equals(projId))
        {
            ChartFacade.getToolbar().startProgressBar();
            actionsFacade.clearRoutes();
            projectId = projId;
            updateModel();
        }
    }

    /**
     * Clears the existing routes before rebuilding them from the given model.
     */
    public void forceMapRedraw(IlvGanttModel ganttModel)
    {
        actionsFacade.clearRoutes();
        actionsFacade.refreshRoutes(ganttModel);
    }


    public ISKDUIInfo getSKDUIInfo() {
        return skdUIInfo;
    }

    /**
     * Supplies the path segment of the uiinfo request; stand-alone mode uses "dispatch" without
     * reading parameters.
     */
    public String getAppName() {
        return standAlone ? "dispatch" : this.getParameter("APPNAME");
    }

    /**
     * Runs under the applet's permissions; failures inside the action are printed and yield null.
     */
    public ISKDUIInfo retrieveSKDUIInfo() throws Exception {
        return (ISKDUIInfo)AccessController.doPrivileged(new RetrieveSKDUIInfoAction());
    }

    class RetrieveSKDUIInfoAction implements PrivilegedAction {
        @Override
        public Object run() {
            try {
                return retrieveSKDUIInfoRemote();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The URL is serverServletUrl + "/uiinfo/" + app name, with an optional uisessionid query.
     * Unlike the model, the body is plain, uncompressed Java serialization, and any non-200
     * response returns null.
     */
    public ISKDUIInfo retrieveSKDUIInfoRemote() throws Exception {
        FWMUtility fwmu = FWMUtility.getUtility();
        if (fwmu.isDebugMode()) {
            fwmu.logDebugMessage("retrieveSKDUIInfo called");
        }
        HttpURLConnection connection = null;
        String urlString = serverServletUrl + "/uiinfo/" + getAppName();
        if (uiSessionId != null) {
            urlString += "?" + "uisessionid" + "=" + URLEncoder.encode(uiSessionId);
        }
        URL url = new URL(urlString);
        connection = (HttpURLConnection)url.openConnection();
        connection.setRequestMethod("GET");
        int responseCode = connection.getResponseCode();
        if (fwmu.isDebugMode()) {
            fwmu.logDebugMessage("retrieveSKDUIInfo responseCode = " + responseCode);
        }
        if (responseCode == HttpURLConnection.HTTP_OK) {
            if (fwmu.isDebugMode()) {
                int contentLength = connection.getContentLength();
                fwmu.logDebugMessage("retrieveSKDUIInfo contentLength = " + contentLength);
            }
            InputStream inputStream = connection.getInputStream();
            try {
                ObjectInputStream ois = new ObjectInputStream(inputStream);
                ISKDUIInfo skdUIInfo = (ISKDUIInfo)ois.readObject();
                if (fwmu.isDebugMode()) {
                    fwmu.logDebugMessage("ISKDUIInfo = " + skdUIInfo);
                }
                // The result is registered with FWMUtility before it is returned, so utility code
                // can use the user info.
                fwmu.setUserInfo(skdUIInfo);
                return skdUIInfo;
            }
            finally {
                inputStream.close();
                connection.disconnect();
            }
        }
        connection.disconnect();
        return null;
    }


    /**
     * methodName must name a public facade method taking one JSONObject and returning an Integer.
     * A return of 0 runs a full reload with map refresh, 1 reloads the listed resources, and 2
     * reloads without map refresh; other values do nothing. Reflection, cast and parse failures,
     * including a null return unboxed in the switch, are logged with the method name and params.
     */
    public void jsCallback(String methodName, String params){
        try {
            FWMUtility.getUtility().logDebugMessage("calling back from JS " + params);
            JSONObject paramsJson =JSONObject.parse(params);
            Method m = actionsFacade.getClass().getMethod(methodName, JSONObject.class);
            Integer ret = (Integer) m.invoke(actionsFacade, paramsJson);
            switch (ret) {
                case 0:
                    updateModel();
                    break;
                case 1:
                    updateModelForResource(paramsJson);
                    break;
                case 2:
                    updateModelAppletOnly();
                    break;
            }
        } catch (Exception e) {
            FWMUtility.getUtility().logMessage("Failed to parse jsCallback for method '" + methodName + "' with param '" + params + "'", e);
        }
    }

    /**
     * Null when the UI info could not be retrieved.
     */
    public SKDUserLocaleData getSKDUserLocaleData() {
        if (skdUIInfo == null) {
            return null;
        }
        return skdUIInfo.getSKDUserLocaleData();
    }

    /**
     * Reads RESOBJ_0/RESKEY_0, RESOBJ_1/RESKEY_1 and so on, stopping at the first missing
     * RESOBJ_n. Pairs that FWMUtility.isNull rejects are skipped without ending the scan. Each
     * pair is fetched with map refresh off and merged through updateResources; routes are then
     * redrawn once from the chart's merged model. An exception skips stopProgressBar.
     */
    public void updateModelForResource(JSONObject paramsJson){
        try {
            ChartFacade.getToolbar().startProgressBar();

            int returnObjIndex  = 0;
            IlvGanttModel model = null;
            String resObj = (String) paramsJson.get("RESOBJ_" + returnObjIndex);
            while (resObj != null) {
                String resKey = (String) paramsJson.get("RESKEY_" + returnObjIndex);
                if (!FWMUtility.isNull(resObj) && !FWMUtility.isNull(resKey)) {
                    JSONObject json = new JSONObject();
                    json.put(REFRESH_MAP, false);
                    model = retrieveProjectDataModel(projectId, json, resObj, resKey);
                    chartFacade.updateResources(model);
                }

                returnObjIndex++;
                resObj = (String) paramsJson.get("RESOBJ_" + returnObjIndex);
            }
            ChartFacade.getToolbar().stopProgressBar();
            ChartFacade.getChart().validate();
            forceMapRedraw(ChartFacade.getChart().getGanttModel());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


}
