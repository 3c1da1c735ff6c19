// Stand-in for the host's host framework (HTML): written from the callers in the program.
package psdi.util;

public class HTML
{

    /** the text a page sent, its entities (encode's, and numbered ones, &#NN; &#xNN;) written as their characters again (null stays null) */
    public static java.lang.String decode(java.lang.String text) throws java.rmi.RemoteException
    {
        if (text == null)
            return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("&(amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);").matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find())
        {
            String e = m.group(1);
            int c = e.equals("amp") ? '&' : e.equals("lt") ? '<' : e.equals("gt") ? '>' : e.equals("quot") ? '"' : e.equals("apos") ? '\''
                : e.charAt(1) == 'x' || e.charAt(1) == 'X' ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1));
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(new String(Character.toChars(c))));
        }
        return m.appendTail(out).toString();
    }

    /** the text made safe to put in a page: its markup characters written as their entities (null stays null) */
    public static java.lang.String encode(java.lang.String text)
    {
        return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
