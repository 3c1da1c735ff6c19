/*
 * Extends a bound label's change detection and wraps its text using configured options. hasChanged
 * re-reads the value of a label on a table row only when that row is the bean's current row. It
 * also reports a change for required, readonly, property or display changes, or a set
 * clickablestate. Both wrapText overloads combine global web client properties with the
 * component's own properties and then call WebClientRuntime.wrapText.
 */
package psdi.webclient.components;

import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

public class Label extends BoundComponentInstance
{
  public boolean hasChanged()
  {
    // The return value of the parent check is discarded, and the result is rebuilt below.
    super.hasChanged();

    if (bound && isOnTableRow())
    {
      // A label on any row other than the bean's current row reports no data change.
      int row = getDataBeanRow();
      if (row >= 0 && row == dataBean.getCurrentRow())
      {
        // The value is re-read even when data changes are ignored, so the cached value stays
        // current. Equality is null-aware: null to null is no change, and null to a value is a
        // change.
        String oldValue = cachedDataValue;
        cachedDataValue = getString();
        if (getWebClientSession().getAccessibilityMode() || !ignoreDataChange)
          dataChanged = (oldValue == null) ? (cachedDataValue == null ? false : true) : !oldValue.equals(cachedDataValue);
      }
      else
        dataChanged = false;
    }
    
    // Required and readonly changes are both suppressed by the same ignorerequiredchange property.
    // Any non-empty clickablestate always forces a change.
    boolean changed = (hasRequiredChanged() && !(getProperty("ignorerequiredchange").equals("true"))) || 
                      (hasReadonlyChanged() && !(getProperty("ignorerequiredchange").equals("true"))) || 
                      (dataChanged) || 
                      hasAnyPropertyChanged() || 
                      getControl().hasPropertyChanged("display") ||
                      (!getProperty("clickablestate").equals("")) ;
                      
    // A change reported by the parent control also counts.
    return changed || getControl().hasChanged();
  }
  
  /**
   * The global webclient.wraplength takes precedence, and the local wraplength is read only when
   * the global value is empty. An invalid value keeps the default of 75. For example, global unset
   * and local "40" gives 40, while global "abc" gives 75.
   */
  public String wrapText(String text)
  {
    int wrapInt = 75;
    String wrap = WebClientRuntime.getWebClientProperty("webclient.wraplength");

    if (wrap == null || wrap.isEmpty())
    {
      // Check local properties
      wrap = getProperty("wraplength");
      if (wrap != null && !wrap.isEmpty())
      {
        try
        {
          wrapInt = Integer.parseInt(wrap);
        }
        catch (NumberFormatException numEx)
        {
          // A bad local value is always logged. A bad global value is logged only in debug mode.
          System.err.println("Invalid value specified for wraplength property on component " + this + ": " + numEx.getMessage());
        }
      }
    }
    else
    {
      try
      {
        wrapInt = Integer.parseInt(wrap);
      }
      catch (NumberFormatException numEx)
      {
        if (getWebClientSession().getDebug())
          System.err.println("Invalid value specified for webclient.wraplength: " + numEx.getMessage());
      }
    }
    
    // Word breaking defaults to true and hyphenation to false. A non-null local property overrides
    // each global setting.
    boolean canBreakWords = Boolean.valueOf(WebClientRuntime.getWebClientProperty("webclient.canbreakwords", "true"));
    String localCanBreak = getProperty("canbreakwords");
    if (WebClientRuntime.isNull(localCanBreak) == false)
      canBreakWords = Boolean.valueOf(localCanBreak);
    boolean hyphenBreaks = Boolean.valueOf(WebClientRuntime.getWebClientProperty("webclient.addhyphentobreak", "false"));
    String localHyphenBreak = getProperty("addhyphentobreak");
    if (WebClientRuntime.isNull(localHyphenBreak) == false)
      hyphenBreaks = Boolean.valueOf(localHyphenBreak);
    
    return WebClientRuntime.wrapText(text, wrapInt, canBreakWords, hyphenBreaks);
  }
  
  /**
   * Uses the given break point in place of the wraplength lookup, with the same word-break and
   * hyphen rules as the other overload.
   */
  public String wrapText(String text, int breakPoint)
  {
    boolean canBreakWords = Boolean.valueOf(WebClientRuntime.getWebClientProperty("webclient.canbreakwords", "true"));
    String localCanBreak = getProperty("canbreakwords");
    if (WebClientRuntime.isNull(localCanBreak) == false)
      canBreakWords = Boolean.valueOf(localCanBreak);
    boolean hyphenBreaks = Boolean.valueOf(WebClientRuntime.getWebClientProperty("webclient.addhyphentobreak", "false"));
    String localHyphenBreak = getProperty("addhyphentobreak");
    if (WebClientRuntime.isNull(localHyphenBreak) == false)
      hyphenBreaks = Boolean.valueOf(localHyphenBreak);
    return WebClientRuntime.wrapText(text, breakPoint, canBreakWords, hyphenBreaks);
  }
}
