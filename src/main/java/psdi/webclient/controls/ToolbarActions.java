/*
 * Fills a toolbar control with one runtime button per app toolbar option when no mboname property
 * is set, skipping options that ToolbarActions_ex does not allow. Each option's entries become
 * button properties. An option whose text is empty puts a separator before the next created
 * button. preRender later runs each button's own pre-render and reports whether any text-bearing
 * button changed.
 */
package psdi.webclient.controls;

import java.util.Iterator;
import java.util.Map;

import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This class represents the toolbaractions control instance. It derives its functionality
 * from the ControlInstance class.
 */
public class ToolbarActions extends ControlInstance
{

    private ToolbarActions_ex toolbarActionsEx = null;

    public ToolbarActions()
    {
    }

    /**
     * operations that need to be performed upon initialization of this toolbaractions instance
     */
    public void initialize()
    {
        try
        {
            // Clearing first keeps repeated initialization from stacking a second set of buttons.
            this.clearChildren();
            String mboName = this.getProperty("mboname");
            AppInstance app = this.getPage().getAppInstance();

            // A fresh filter is made on each initialize; for mobile apps or when the system nav
            // bar is hidden its list stays empty, so every option is allowed.
            toolbarActionsEx = new ToolbarActions_ex();
            if (!this.getPage().getAppInstance().isMobile())
            {
                if (this.getWebClientSession().showSystemNavBar(this.getPage()))
                {
                    toolbarActionsEx.createShowEventList();
                }
            }

            if (WebClientRuntime.isNull(mboName))
            {
                int index = 0;
                boolean nextNeedsSep = false;

                Iterator i = app.getAppToolbarOptions().values().iterator();

                while (i.hasNext())
                {
                    Map<String, String> option = (Map)i.next();

                    if(!toolbarActionsEx.showOnToolbar(option.get("KEY")))
                    {
                        continue;
                    }
                    // index grows only for created buttons, so ids stay gapless: with options A
                    // (filtered out), B and C, the ids end in _button_0 and _button_1.
                    ToolbarButton button = (ToolbarButton)this.getPage().createRuntimeControlInstance(this.getId()+"_button_"+index, "toolbarbutton",this);

                    if (nextNeedsSep)
                    {
                        button.addSep();
                        nextNeedsSep = false;
                    }

                    Iterator j = option.entrySet().iterator();

                    while (j.hasNext())
                    {
                        Map.Entry<String, String> entry = (Map.Entry)j.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Keys are lowercased, so option keys KEY and TEXT become properties key
                        // and text.
                        button.setProperty(key.toLowerCase(), value);

                        if (key.equalsIgnoreCase("text") && (value == null || value.isEmpty()))
                        {
                            // The empty-text button itself is still created; only the button made
                            // for the next allowed option gets the separator.
                            nextNeedsSep = true;
                        }

                        // These two are rewritten on every entry, so a button gets them only when
                        // its option has at least one entry.
                        button.setProperty("buttontype", "toolbar");
                        button.setProperty("cssclass", "toolbarbutton");

                        if (key.equalsIgnoreCase("key"))
                        {
                            button.setProperty("mxevent", value);
                            button.setProperty("sigoption",value);
                        }
                    }

                    if (this.needsRender())
                    {
                        button.setNeedsRender(true);
                    }
                    index++;
                }
            }
        }
        catch(Exception ex2)
        {
            // A failure part-way leaves the buttons created so far in place.
            ex2.printStackTrace();
        }
    }

    public boolean hasButtons()
    {
        return hasButtons || hasMenu;
    }

    public void setLastSep(boolean sep)
    {
        lastSep = sep;
    }

    public boolean wasLastSep()
    {
        return lastSep;
    }

    /**
     * perform rendering checks before rendering the toolbaractions model
     */
    public boolean preRender()
    {
        boolean needsRender = false;
        Iterator i = this.getChildren().iterator();
        
		while (i.hasNext())
		{
			BaseInstance child = (BaseInstance)i.next();
            if (child instanceof ToolbarButton)
            {
				ToolbarButton button = (ToolbarButton)child;
				button.preRender();
                if (!WebClientRuntime.isNull(button.getProperty("text")))
                {
					// needsRender accumulates across the loop, so the value passed to a button
					// whose onthistab changed reflects that button and every earlier text button,
					// not just itself.
					if (button.hasAnyPropertyChanged())
					{
						needsRender = true;
					}

					if (button.hasPropertyChanged("onthistab"))
					{
						button.setNeedsRender(needsRender);
					}
				}
			}
		}
		return needsRender;
    }

    private boolean hasButtons = false;

    public void setSaveButtonId(String id)
    {
        saveButtonId = id;
    }

    public String getSaveButtonId()
    {
        return saveButtonId;
    }

    private String saveButtonId;

    private boolean hasMenu = false;

    private boolean lastSep;
}
