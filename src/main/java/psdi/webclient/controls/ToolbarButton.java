package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This class represents the toolbarbuttons control instance. It derives its functionality
 * from the ControlInstance class.
 */
public class ToolbarButton extends ControlInstance
{
	
    boolean ignoreVisibilitySetting = false;

	boolean hasConditionalAccess = true;    // Conditional access granted.
	
	/**
	 * Method called to determine whether the button is currently disabled.
	 */
    public boolean isDisabled()
    {
		
        // Disabled when the last signature check denied access or the button's tabdisplay does not
        // match the current tab.
        return !hasConditionalAccess || !isToBeDisplayedOnCurrentTab(getProperty("tabdisplay"));
    }

    /**
     * tells whether a separator is needed next to this button
     */
	public boolean needsSep()
	{
		return needsSeparator;
	}


    /**
     * marks this button as needing a separator
     */
	public void addSep()
	{
		needsSeparator = true;
		
	}
	boolean needsSeparator = false;

	/**
	 * perform pre-rendering operations for this toolbar button and update
	 * its onthistab property
	 */
    public boolean preRender()
    {
        // Pre-render is enabled only for these checks and then skipped again, so later passes keep
        // the stored onthistab until render re-enables it.
        setSkipPreRender(false);
        preRenderChecks();
        // onthistab is stored as "true" or "false"; a change to it is what makes render and
        // ToolbarActions.preRender redraw the button.
        setProperty("onthistab", !isDisabled()+"");
        setSkipPreRender(true);
        return false;
    }
    
    public boolean isVisible()
    {
        boolean visible = true;
        
        // Uses the base class disabled state, so tab and conditional access do not affect
        // visibility.
        if( super.isDisabled()){
        	visible = false;
        }
        
        return visible;
    }


    /**
     * Overriding base class hasSigOptionAccess() to gather the access information.
     *
     * Here we set the hasConditionalAccess flag, so that we can determine both conditional and authorization access.
     */
    @Override
    protected boolean hasSigOptionAccess(String sigoption, DataBean dataBean, int row)
    {
    	AppInstance app = getWebClientSession().getCurrentApp();
    	// With async enabled and ClientDataValidation set to "1", SAVE is always denied here.
    	if(app.isAsyncEnabled() && WebClientRuntime.getWebClientSystemProperty("mxe.webclient.ClientDataValidation", "0").equals("1") && "SAVE".equals(sigoption))
    	{
    		return false;
    	}
        try
        {
            // The full check applies on the list tab, with no local tabdisplay, or when a record
            // is loaded; the result is kept for isDisabled.
            if (app.onListTab() || !hasLocalProperty("tabdisplay") || (getDataBean().getMbo() != null))
            {
                hasConditionalAccess = super.hasSigOptionAccess(sigoption, dataBean, row);
                // Makes the next setVisibility(false) a no-op, so this check alone does not hide
                // the button.
                ignoreVisibilitySetting = true;
                return hasConditionalAccess;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // With no record loaded, or if the check above threw, only buttons for the MAIN tab are
        // denied.
        String tabDisplay = getProperty("tabdisplay");

        if ((tabDisplay != null) && (tabDisplay.equalsIgnoreCase("MAIN")))
        {
            return false;
        }

        return true;
    }

    public void eventCheck()
    {
    }

    /**
     * render the toolbarbuttons model objects
     * @exception NoSuchMethodException
     * @exception IllegalAccessException
     * @exception InvocationTargetException
     */
    public int render()
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {

        // Redraws only when the button has text or is flagged, and onthistab or another property
        // changed or the parent is redrawing; otherwise pre-render is re-enabled for the next
        // pass.
        if ((!WebClientRuntime.isNull(getProperty("text")) || needsRender()) &&
            ((getChangedProperties() != null && getChangedProperties().contains("onthistab")) || hasChanged() ||
                ((ControlInstance)getParentInstance()).needsRender()))
        {
            return super.render();
        }
        else
        {
            setSkipPreRender(false);
            return 1;
        }
    }

	@Override
	public void setVisibility(boolean visible)
	{
		// The flag is cleared on every call, so at most one hide is skipped per access check.
		if( !visible && ignoreVisibilitySetting)
		{
			ignoreVisibilitySetting = false;
			return;
		}
		else
		{
			ignoreVisibilitySetting = false;
			super.setVisibility(visible);
		}
		
	}
}
