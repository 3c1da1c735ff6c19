/*
 * Serves the license-agreement dialog through one servlet that dispatches on the "cmd" request
 * parameter to a command object from a static map filled in init. The count command lists the
 * license directories under /WEB-INF/classes/license/, reorders them and caches the array in the
 * servlet context. The getlicense and getproductname commands index into that cached array by the
 * "num" parameter, and run count first if the cache is empty. The show and accept commands share a
 * marker file: the dialog is due while that file exists and is empty, and accept fills it with a
 * timestamp.
 */
package com.ibm.tivoli.tsam.cloudburst.license;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  The servlet class responsible for loading CloudBurst specific license agreements.<br>
 *  The following commands can be processed: <br>
 *  <ul>
 *    <li><code>count</code> - returns the number of cookbooks, used by the UI
 *    <li><code>getlicense</code> - returns cookbook license agreements, used by the UI
 *    <li><code>getproductname</code> - returns the cookbook product name, used by the UI
 *    <li><code>accept</code> - saves license agreement status, used by the UI
 *    <li><code>show</code> - tells whether the license agreements have to be shown
 *  </ul>
 */
public class LicenseAgreementServlet extends HttpServlet
{
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n " +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final long serialVersionUID = 1L;
    private static final String CLOUDBURST_PRODUCTS_ATTRIBUTE = "CLOUDBURST_PRODUCTS";
    /**
     * Read once when the class loads, so the license.accepted.marker system property must be set
     * before then to change the path; both ShowLicenseCommand and AcceptLicenseCommand build their
     * File from it.
     */
    private static String MARKER_FILE_VALUE = System.getProperty("license.accepted.marker", "/etc/cloud/CLOUDBURST_LICENSE_ACCEPTED");

    private static final String LICENSE_NUMBER = "num";
    private static final String COMMAND = "cmd";
    private static final String CONTENT_TYPE = "text/html; charset=UTF-8";
    private static final String SLES = "SLES10/";

    /**
     * Shared by all instances and every request; filled in init and set to null in destroy, so
     * commands run only between those two calls.
     */
    private static Map<String, Command> commands;

    /**
     * Returns the number of installed cookbooks and stores their directory paths
     * in the servlet context, with the SLES and CloudBurst ones moved to the front.
     */
    private static class LicenseCountCommand implements Command
    {
        static final String NAME = "count";
        private static final String LICENSES_PATH = "/WEB-INF/classes/license/";
        private static final String CLOUDBURST = "CloudBurst12/";

        public Object execute(HttpServletRequest request,
                HttpServletResponse response) throws ServletException, IOException
        {
            final ServletContext context = request.getSession().getServletContext();

            // The resource set has no defined order, so the swaps below impose one; every entry is
            // a directory path ending in "/", which later commands concatenate file names onto.
            final String[] products = (String[]) context.getResourcePaths(LICENSES_PATH).toArray(new String[0]);

            boolean foundSles = false;
            // Trace with [a/, b/SLES10/, c/CloudBurst12/]: at i=1 slots 0 and 1 swap to [SLES, a,
            // Cloud]; at i=2 slots 1 and 2 swap to [SLES, Cloud, a]. The swaps touch index 1, so
            // at least two entries are assumed.
            for (int i = 0; i < products.length; i++)
            {
                if (products[i].endsWith(SLES))
                {
                    final String product = products[0];
                    products[0] = products[i];
                    products[i] = product;
                    foundSles = true;
                }

                if (products[i].endsWith(CLOUDBURST))
                {
                    final String product = products[1];
                    products[1] = products[i];
                    products[i] = product;
                }
            }

            // Without a SLES match the CLOUDBURST entry sits in slot 1, so this swap moves it to
            // the front, e.g. [a/, c/CloudBurst12/] becomes [c/CloudBurst12/, a/].
            if (!foundSles)
            {
                final String product = products[0];
                products[0] = products[1];
                products[1] = product;
            }

            // Only the first array is cached; later count calls still return their own length but
            // leave the stored order unchanged.
            if (context.getAttribute(CLOUDBURST_PRODUCTS_ATTRIBUTE) == null)
            {
                context.setAttribute(CLOUDBURST_PRODUCTS_ATTRIBUTE, products);
            }

            return products.length;
        }

        public String getName()
        {
            return NAME;
        }
    }

    /**
     * Returns the cookbook license agreements
     * This command requires a cookbook number to process.
     */
    private static class RetrieveLicenseCommand implements Command
    {
        static final String NAME = "getlicense";
        private static final String INVALID_REQUEST = "Error";
        private static final String DEFAULT_LANG = "en";
        private static final String[] LICENSE_FILES = {"LA", "LI"};
        private static final String UTF_16 = "UTF-16";
        private static final String DOUBLE_EOL = "\n\n";
        private static final String UNDERSCORE = "_";

        public Object execute(HttpServletRequest request,
                HttpServletResponse response) throws ServletException, IOException
        {
            // retrieve the cookbook agreement number
            final String licenseNumberString = request.getParameter(LICENSE_NUMBER);
            if (licenseNumberString == null)
            {
                return INVALID_REQUEST;
            }

            // A non-numeric "num" throws NumberFormatException out of the servlet instead of
            // returning INVALID_REQUEST.
            final int licenseNumber = Integer.parseInt(licenseNumberString);

            final ServletContext context = request.getSession().getServletContext();
            String[] products = (String[]) context.getAttribute(CLOUDBURST_PRODUCTS_ATTRIBUTE);
            if (products == null)
            {
                // the list of cookbooks is not cached yet, so the count command builds it
                final Command cmd = commands.get(LicenseCountCommand.NAME);
                cmd.execute(request, response);
                products = (String[]) context.getAttribute(CLOUDBURST_PRODUCTS_ATTRIBUTE);
            }

            // Both index-based commands check the same range, so num must be 0 to count-1 as
            // reported by the count command.
            if (licenseNumber < 0 || licenseNumber >= products.length)
            {
                return INVALID_REQUEST;
            }

            final String productName = products[licenseNumber];

            // retrieve the locale from the request
            final String language = request.getLocale().getLanguage();
            final String region = request.getLocale().getCountry();

            // Most specific first, e.g. a fr-CA request tries "fr_CA", then "fr", then "en"; with
            // no country the first try is "fr_".
            final String[] tries = {language + UNDERSCORE + region, language, DEFAULT_LANG};

            final StringWriter output = new StringWriter();
            // Each of the LA and LI files is looked up separately, so the response holds at most
            // one of each, LA text first. For example /WEB-INF/classes/license/X/ plus LA_fr_CA
            // gives /WEB-INF/classes/license/X/LA_fr_CA.
            for (String licenseFile : LICENSE_FILES)
            {
                for(String attempt : tries)
                {
                    final StringBuilder fileNameBuilder = new StringBuilder();
                    fileNameBuilder.append(productName).append(licenseFile).append(UNDERSCORE).append(attempt);

                    InputStream input = context.getResourceAsStream(fileNameBuilder.toString());
                    if(input == null)
                    {
                        continue;
                    }

                    context.log("CLOUD LICENSE AGREEMENT - DISPLAYING FILE: " + fileNameBuilder.toString());

                    // The license resources are decoded as UTF-16; the text is then sent to the
                    // client as UTF-8 through CONTENT_TYPE.
                    final Reader reader = new InputStreamReader(input, Charset.forName(UTF_16));
                    try
                    {
                        for (int c; (c = reader.read()) != -1;)
                        {
                            output.write(c);
                        }

                        output.append(DOUBLE_EOL);
                    }
                    catch(IOException e)
                    {
                        context.log("Exception occurred: " + e.getMessage(), e);
                    }
                    finally
                    {
                        closeQuitely(input);
                    }

                    // Reached once a resource was found, even if reading it failed, so the
                    // remaining locale fallbacks for that file are not tried.
                    break;
                }
            }

            // Empty when no file matched any locale; processRequest still writes it, giving a body
            // with just a line separator.
            return output.toString();
        }

        public String getName()
        {
            return NAME;
        }
    }

    /**
     * Returns the cookbook specific product name
     */
    private static class GetProductNameCommand implements Command
    {
        static final String NAME = "getproductname";
        private static final String PRODUCT_PROPERTIES_FILE = "product.properties";
        private static final String PRODUCT_KEY = "product";

        public Object execute(HttpServletRequest request,
                HttpServletResponse response) throws ServletException, IOException
        {
            // Unlike getlicense, this command answers every invalid case with an empty string, so
            // the UI always gets printable text.
            final String licenseNumberString = request.getParameter(LICENSE_NUMBER);
            if (licenseNumberString == null)
            {
                return "";
            }

            final int licenseNumber = Integer.parseInt(licenseNumberString);

            final ServletContext context = request.getSession().getServletContext();
            String[] productDirNames = (String[]) context.getAttribute(CLOUDBURST_PRODUCTS_ATTRIBUTE);
            if (productDirNames == null)
            {
                // the list of cookbooks is not cached yet, so the count command builds it
                final Command cmd = commands.get(LicenseCountCommand.NAME);
                cmd.execute(request, response);
                productDirNames = (String[]) context.getAttribute(CLOUDBURST_PRODUCTS_ATTRIBUTE);
            }

            if (licenseNumber < 0 || licenseNumber >= productDirNames.length)
            {
                return "";
            }

            final String productName = productDirNames[licenseNumber];
            final Properties productProperties = new Properties();

            // read the cookbook's product.properties file
            try
            {
                // The properties file sits directly in the cookbook directory; if it is missing,
                // the lookup below falls back to "".
                final InputStream input = context.getResourceAsStream(productName + PRODUCT_PROPERTIES_FILE);
                if (input != null)
                {
                    productProperties.load(input);
                }
            }
            catch (IOException e)
            {
                context.log("Unable to read product.properties file", e);
            }

            // Returns the value of the "product" key, or "" when the key or the whole file is
            // absent.
            return productProperties.getProperty(PRODUCT_KEY, "");
        }

        public String getName()
        {
            return NAME;
        }
    }

    /**
     * Records the license acceptance timestamp in the marker file.
     */
    private static class AcceptLicenseCommand implements Command
    {
        static final String NAME = "accept";
        private static final String EOL = "\n";

        public Object execute(HttpServletRequest request,
                HttpServletResponse response) throws ServletException, IOException
        {
            // Reuses the show check, so accepting when the dialog is not due is a no-op that still
            // reports success.
            final Command cmd = commands.get(ShowLicenseCommand.NAME);
            final Boolean show = (Boolean) cmd.execute(request, response);
            if (!show)
            {
                return true;
            }

            boolean accepted = false;
            BufferedWriter writer = null;
            try
            {
                // create the marker file and its directory if they are missing
                final File markerFile = new File(MARKER_FILE_VALUE);
                // Creates the parent directories and the file if needed, so an accept can run
                // before the marker exists; show, however, returns false for a missing marker.
                if (!markerFile.getParentFile().exists())
                {
                    markerFile.getParentFile().mkdirs();
                }

                if (!markerFile.exists())
                {
                    markerFile.createNewFile();
                }

                if (!markerFile.canWrite())
                {
                    request.getSession().getServletContext().log("The " + markerFile.getAbsolutePath() + " file has not a write permission");
                    return false;
                }

                // FileWriter without the append flag overwrites, so only the latest acceptance
                // timestamp is kept. Writing anything makes the file non-empty, which turns the
                // show command to false from then on.
                writer = new BufferedWriter(new FileWriter(markerFile));
                writer.write("Agreement Accepted Timestamp: " + new Date() + EOL);
                writer.flush();

                accepted = true;
            }
            catch(IOException e)
            {
                request.getSession().getServletContext().log("Exception occurred: " + e.getMessage(), e);
            }
            finally
            {
                closeQuietly(writer);
            }

            request.getSession().getServletContext().log("CloudBurst license agreements have been successfully accepted");

            return accepted;
        }

        public String getName()
        {
            return NAME;
        }
    }

    /**
     * Determines if the license agreement dialog has to be shown.
     */
    public static class ShowLicenseCommand implements Command
    {
        static final String NAME = "show";

        public Object execute(HttpServletRequest request,
                HttpServletResponse response) throws ServletException, IOException
        {
            final File licenseAcceptedFile = new File(MARKER_FILE_VALUE);
            // The dialog is due only when the marker exists and is empty: a missing file or one
            // with content both yield false.
            final boolean showLicense = licenseAcceptedFile.exists() && licenseAcceptedFile.length() == 0;
            request.getSession().getServletContext().log("Show license agreements: " + showLicense);
            return showLicense;
        }

        public String getName()
        {
            return NAME;
        }
    }

    public void init() throws ServletException
    {
        // Keys are each command's NAME constant and must match the "cmd" values the UI sends; a
        // command added without an entry here is unreachable.
        commands = new HashMap<String, Command>();
        commands.put(RetrieveLicenseCommand.NAME, new RetrieveLicenseCommand());
        commands.put(LicenseCountCommand.NAME, new LicenseCountCommand());
        commands.put(AcceptLicenseCommand.NAME, new AcceptLicenseCommand());
        commands.put(ShowLicenseCommand.NAME, new ShowLicenseCommand());
        commands.put(GetProductNameCommand.NAME, new GetProductNameCommand());
    }

    public void destroy()
    {
        if (commands != null)
        {
            commands.clear();
            commands = null;
        }
    }

    protected void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    private void processRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException
    {
        // getSession() creates a session if the request has none, so each command call may start
        // one.
        final ServletContext context = request.getSession().getServletContext();

        final String commandParam = request.getParameter(COMMAND);
        if (commandParam == null)
        {
            context.log("The received 'cmd' request parameter is null");
            // Returns with no body and no content type set, so the client receives an empty
            // response.
            return; // avoid to produce an exception for null requests
        }

        context.log("The request from " + request.getRemoteHost() + " is " + commandParam);

        final Command command = commands.get(commandParam);
        if (command == null)
        {
            context.log("Unknown command received: " + commandParam);
            // Unknown names propagate as a runtime exception, which the container turns into an
            // error response.
            throw new UnsupportedOperationException();
        }

        final Object result = command.execute(request, response);
        if (result == null)
        {
            context.log("Null result");
            return;
        }

        response.setContentType(CONTENT_TYPE);

        final PrintWriter out = response.getWriter();
        // The result's toString is printed followed by a line separator, e.g. the count command's
        // Integer 3 goes out as "3" plus a newline, and the Boolean results as "true" or "false".
        out.println(result);
        out.flush();
        out.close();
    }

    /**
     * Close failures are swallowed so they cannot replace an earlier exception or the command's
     * result.
     */
    private static void closeQuitely(InputStream input)
    {
        if (input != null)
        {
            try
            {
                input.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }
    }

    private static void closeQuietly(Writer writer)
    {
        if (writer != null)
        {
            try
            {
                writer.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }
    }

    /**
     * Each implementation is stateless and shared across concurrent requests; execute returns an
     * object whose string form becomes the response body, or null for no body.
     */
    private static interface Command
    {
        Object execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
        String getName();
    }
}
