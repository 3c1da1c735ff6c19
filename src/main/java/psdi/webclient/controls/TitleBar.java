/*
 * Builds and renders the title bar control of a web client page. When the current app is in app
 * link mode and a previous app exists, initialize replaces the children with return-link controls
 * taken from the shared library descriptor. render sets the label from the current app's
 * showallcontrols value before the base rendering. renderChildren filters out disabled performance
 * links and, in portal mode, unlisted ids. It then records in the HTTP session whether anything
 * was rendered.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.runtime.LibraryDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class TitleBar extends ControlInstance
{

    @Override
    public void initialize()
    {
        WebClientSession wcs = this.getWebClientSession();
        AppInstance app = wcs.getCurrentApp();

        if (app.inAppLinkMode())
        {
            AppInstance previousApp = wcs.getPreviousApp();

            if (previousApp != null)
            {
                PageInstance page = this.getPage();
                boolean isRW = true;
                // Children are cleared before the is7504FPEnabled check, so when that check is
                // true the title bar ends up with no children in link mode.
                this.clearChildren();

                if (!WebClientRuntime.is7504FPEnabled())
                {
                    // Only the exact string "true" drops the second link; any other value,
                    // including null, keeps both links.
                    if ("true".equals(previousApp.get("returninputR/O")))
                    {
                        isRW = false;
                    }

                    LibraryDescriptor lib = WebClientRuntime.getWebClientRuntime().getLibraryDescriptor("library", wcs);
                    Element element = lib.getElement("applinkreturn");
                    // Each link is created with this title bar as parent; the variable is then
                    // reused for the second link.
                    ControlInstance hyperlink = page.createControlInstance(element, this);
                    hyperlink.setProperty("event", "click");

                    if (isRW)
                    {
                        element = lib.getElement("applinkreturnwithvalue");
                        hyperlink = page.createControlInstance(element, this);
                        hyperlink.setProperty("event", "click");
                    }
                }
            }
        }
    }

    /**
     * @exception NoSuchMethodException
     * @exception IllegalAccessException
     * @exception InvocationTargetException
     */
    @Override
    public int render()
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        String showAllControls = (String)this.getWebClientSession().getCurrentApp().get("showallcontrols");

        if ("true".equals(showAllControls))
        {
            // Otherwise the label is reset to empty on each render, so turning showallcontrols off
            // clears a label set earlier.
            this.setProperty("label", this.getType());
        }
        else
        {
            this.setProperty("label", "");
        }

        return super.render();
    }

    /**
     * @exception NoSuchMethodException
     * @exception IllegalAccessException
     * @exception InvocationTargetException
     */
    @Override
    public void renderChildren()
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        WebClientSession wcs = this.getWebClientSession();
        HttpSession session = wcs.getHttpSession();
        boolean portalMode = wcs.getPortalMode();
        Iterator<BaseInstance> i = this.getChildren().iterator();
        // Read once before the loop; when the title bar itself needs rendering, each child that is
        // rendered is forced to render too.
        boolean needsRender = needsRender();
        boolean hasChild = false;

        // In portal mode only children with these ids are rendered.
        HashMap<String, String> skipIds = new HashMap<String, String>();
        // Only the presence of a key is tested below; the "no" values are never read.
        skipIds.put("self_helplink", "no");
        skipIds.put("helplink", "no");
        skipIds.put("single_helplink", "no");
        skipIds.put("dr_helplink", "no");
        skipIds.put("helplink_designer", "no");
        skipIds.put("profilelink", "no");
        skipIds.put("self_profilelink", "no");
        skipIds.put("single_profilelink", "no");
        skipIds.put("dr_profilelink", "no");
        skipIds.put("profilelink_designer", "no");
        skipIds.put("applinkreturn", "no");
        skipIds.put("applinkreturnwithvalue", "no");
        skipIds.put("perflink", "no");
        skipIds.put("self_perflink", "no");
        skipIds.put("single_perflink", "no");
        skipIds.put("dr_perflink", "no");

        while (i.hasNext())
        {
            ControlInstance child = (ControlInstance)i.next();

            if (child.getType().equals("performancelink"))
            {
                // A performancelink child is skipped in both modes unless this property, trimmed
                // and compared case-insensitively, equals enabled.
                String performance = WebClientRuntime.getWebClientProperty("webclient.performancestatistics");

                if (!performance.trim().equalsIgnoreCase("enabled"))
                {
                    continue;
                }
            }

            if (!portalMode)
            {
                hasChild = true;

                if (needsRender)
                {
                    child.setNeedsRender(true);
                }

                child.render();
            }
            else
            {
                String id = child.getProperty("id");

                // For example, a child with id helplink renders in portal mode, while one with an
                // unlisted id or no id is left unrendered.
                if (skipIds.get(id) != null)
                {
                    hasChild = true;

                    if (needsRender)
                    {
                        child.setNeedsRender(true);
                    }

                    child.render();
                }
            }
        }

        if (hasChild)
        {
            // This method writes only false, and only when at least one child was rendered; when
            // none were, any existing value stays as it was.
            session.setAttribute("skipAll","false");
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // Delegates to the inherited copy; this class adds no state of its own to copy.
        return super.clone();
    }

}
