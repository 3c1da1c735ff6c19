package com.ibm.tsd.util;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class SrmHTML2TextParser extends HTMLEditorKit.ParserCallback
{
  SearchLogHelper logger = SearchLogHelper.getInstance();
  // set while inside STYLE or SCRIPT content, whose text is skipped
  private boolean ignoreText;
  private boolean breakTag;

  // the text we are currently working with
  private volatile String strInProcess;

  // used to append the parsed text
  private StringBuffer buffer;

  // used to specify what character we will insert BETWEEN
  // blocks of HTML
  private static final char SEPERATOR_CHAR = ' ';


  
  private Class CLASS = SrmHTML2TextParser.class;
  /**
   * Just search these attributes
   */
  public static final HTML.Attribute HTML_ATTRUBUTE_NEEDED_TO_LIST[] = { HTML.Attribute.ALT,
      HTML.Attribute.SRC, HTML.Attribute.HREF
  };

  private HashMap<String, Object> savedURLInfo;

  public SrmHTML2TextParser()
  {
  }

  /**
   * trick to get at the protected getParser method in HTMLEditorKit
   */
  private static class ParserGetter extends HTMLEditorKit
  {
    public HTMLEditorKit.Parser getParser()
    {
      return super.getParser();
    }
  }

  /**
   * given an HTML string, returns the stripped text
   */
  public synchronized String parse(String aHtmlString)
  {
    final String method = "parse";
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugEntry(CLASS, method);
    }
    String result = null;
    buffer = new StringBuffer();
    savedURLInfo = new HashMap<String, Object>();
    ignoreText = false;
    breakTag = false;
    int inCount = aHtmlString.length();

    // wrap the string in a body tag before parsing
    strInProcess = "<body>" + aHtmlString + "</body>";

    Reader reader = new StringReader(strInProcess);

    try
    {

      // parse the HTML string
      HTMLEditorKit.Parser parser = new ParserGetter().getParser();
      parser.parse(reader, this, true);
      // loop the links and append to buffer
      // so that they are in buffer
      for (String value : savedURLInfo.keySet())
      {
        buffer.append(' ' + value);
      }
      savedURLInfo = null;
      result = buffer.toString();

    }
    catch (IOException ioe)
    {
      logger.errorNote(CLASS, method, "exception received=" + ioe);
      ioe.printStackTrace();
      result = "";
    }
    finally
    {
      try
      {
        reader.close();
      }
      catch (IOException ioe)
      {
      }
    }
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      // Reports how much shorter or longer the plain text is than the input HTML.
      logger.debugExit(CLASS, method, "count difference=" + (result.length() - inCount));
    }
    return result;
  }

  /**
   * process the attributes of A and IMG tags: the ALT text of images is returned, SRC and HREF
   * values are saved to be appended at the end
   */
  private synchronized String processAttributes(HTML.Tag tag, MutableAttributeSet attributes)
  {
    final String method = "processAttributes";
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugEntry(CLASS, method, "tag=" + tag);
    }

    // StringBuilder, because we are the only ones using it
    StringBuilder str = new StringBuilder();
 
      // Only A and IMG attributes are read; IMG ALT text is inlined, while A's ALT and any SRC or
      // HREF are collected as links.
      if (tag == HTML.Tag.A || tag == HTML.Tag.IMG)
      {
        Enumeration e = attributes.getAttributeNames();
        while (e.hasMoreElements())
        {
          Object name = e.nextElement();
          String value;
            // The cast assumes attribute values are strings.
            value = (String) attributes.getAttribute(name);
          if (Arrays.asList(HTML_ATTRUBUTE_NEEDED_TO_LIST).contains(name))
          {
            if (name.equals(HTML.Attribute.ALT) && tag == HTML.Tag.IMG)
            {
              // This will be appended and parsed along with buffer
              str.append(value);
            }
            else
            {
              // save in the map so that each link
              // is listed only once
              if (value != null && value.length() > 0)
              {
                savedURLInfo.put(value, name);
              }
            }
          }
        }

      }

    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugExit(CLASS, method, "tag=" + tag);
    }

    return str.toString();
  }

  /**
   * helper method for every start/end tag we need to process this is necessary to ensure some
   * separation between text from one HTML tag to the next we add a SEPERATOR_CHAR that was created
   * for this purpose
   */
  private String processSeperator(HTML.Tag tag)
  {
    final String method = "processSeperator";
    String str = "";
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugEntry(CLASS, method);
    }
    // add a space for block, flow breaking and preformatted tags
    if (tag.isBlock() || tag.breaksFlow() || tag.isPreformatted())
    {

      // but not for the HTML and BODY tags
      if ((tag.equals(HTML.Tag.HTML) == false) && (tag.equals(HTML.Tag.BODY) == false))
      {

        str += SEPERATOR_CHAR;
      }
    }

    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugExit(CLASS, method, "str=" + str);
    }
    return str;

  }

  public void handleComment(char[] data, int posi)
  {
    // we are not interested in comments.
  }

  /**
   * handleEndOfLineString
   * 
   * @param eol
   *          the string denoting the end of line; or null if it should be left unspecified.
   */
  public void handleEndOfLineString(String eol)
  {
  }

  /**
   * ends the skipping of STYLE and SCRIPT content, otherwise adds a separator for block tags
   */
  public void handleEndTag(HTML.Tag tag, int posi)
  {
    final String method = "handleEndTag";
    String str = "";
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugEntry(CLASS, method);
    }
    if (tag.equals(HTML.Tag.STYLE) || tag.equals(HTML.Tag.SCRIPT))
    {
      ignoreText = false;

    }
    else
    {
      // we are in a readable block, so lets deal with elements
      // like <p> WITHOUT going to a new line

      // for any othere blocks, insert a SEPERATOR CHAR between flows
      str = processSeperator(tag);
      buffer.append(str);

    }
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugExit(CLASS, method, tag + ":str=" + str);
    }

  }

  private static int NUMBER_OF_CHAR_TO_PRINT = 5;

  /**
   * Error during the parsing process
   * 
   * @param errorMsg
   *          The error message
   */
  public void handleError(String errorMsg, int posi)
  {
    logger.warnNote(CLASS, "handleError", "msg=" + errorMsg);
  }

  /**
   * Receives the empty HTML tags like <hr> or <br>
   */
  public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int posi)
  {
    final String method = "handleSimpleTag";
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugEntry(CLASS, method);
    }
    String str = "";
    if (tag.equals(HTML.Tag.BR))
    {
      // A BR only marks that a space is owed; it is written before the next text run, so
      // consecutive BRs yield one space.
      breakTag = true;
    }
    else
    {
      str += this.processAttributes(tag, a);
      str += processSeperator(tag);
      buffer.append(str);
    }
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugExit(CLASS, method, tag + ":str=" + str);
    }
  }

  /**
   * No need to implement this we are not filtering any output
   */
  public void flush()
  {
  }

  /**
   * starts skipping STYLE and SCRIPT content, otherwise adds the attribute text and a separator
   */
  public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int posi)
  {
    final String method = "handleStartTag";
    String str = "";
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugEntry(CLASS, method);
    }
    if (tag.equals(HTML.Tag.STYLE) || tag.equals(HTML.Tag.SCRIPT))
    {
      ignoreText = true;
    }
    else
    {

      str += this.processAttributes(tag, a);
      // insert a SEPERATOR CHAR between flows
      str += processSeperator(tag);
      buffer.append(str);
    }
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugExit(CLASS, method, tag + ":str=" + str);
    }
  }

  private static String SPECIAL_WORDS[] =
  { "&lt;", "&gt;", "&quot;", "&amp;"

  };

  private static char SPECIAL_SYMBALS[] =
  { '<', '>', '\"', '&'

  };

  public char[] moreRTEConversion(char data[])
  {
    CharArrayWriter result = new CharArrayWriter();
    // Replaces the four entities with their characters in one left-to-right pass, e.g. "a&amp;lt;"
    // becomes "a&lt;" since the output is not rescanned.
    for (int i = 0; i < data.length;)
    {
      boolean found = false;
      for (int j = 0; j < SPECIAL_WORDS.length && !found; j++)
      {
        // Checks the entity fits before the end of data so the char comparison cannot run past the
        // array.
        if (i + SPECIAL_WORDS[j].length() - 1 < data.length)
        {
          String word = SPECIAL_WORDS[j];
          boolean wordFound = true;
          for (int k = 0; k < word.length(); k++)
          {
            if (data[i + k] != word.charAt(k))
            {
              wordFound = false;
              break;
            }
          }
          if (wordFound)
          {
            found = true;
            i += word.length();
            result.append(SPECIAL_SYMBALS[j]);

          }
        }
      }
      if (!found)
      {
        result.append(data[i]);
        i++;
      }
    }
    return result.toCharArray();
  }

  private String printInDecimal(char data[])
  {
    StringBuilder intx = new StringBuilder();
    for (int i = 0; i < data.length; i++)
    {
      int d = data[i];
      intx.append(d + ",");
    }
    return intx.toString();
  }

  /**
   * the actual text we are parsing
   */
  public void handleText(char[] data, int posi)
  {
    final String method = "handleText";
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugEntry(CLASS, "handleText", "data=" + new String(data).toString() + ":" + " int:"
          + printInDecimal(data));
    }

    String result = "";
    if (!ignoreText)
    {
      if (breakTag)
      {
        result += ' ';
        breakTag = false;
      }
      // drop a leading '>' that also stands at this position in the input
      if (data != null && data.length > 0 && data[0] == '>' && strInProcess.charAt(posi) == '>')
      {
        String str = new String(data);
        str = str.substring(1);
        data = str.toCharArray();
      }

      if (data != null && data.length > 0)
      {
        char resultchar[] = moreRTEConversion(data);

        result += new String(resultchar);
      }
      buffer.append(result);

    }
    if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    {
      logger.debugExit(CLASS, "handleText", "result=[" + result + "]");
    }

  }

}
