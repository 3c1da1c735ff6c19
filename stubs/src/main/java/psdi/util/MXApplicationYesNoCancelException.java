// Stand-in for the host framework's MXApplicationYesNoCancelException: a question put to the user. The
// answer a user gave to a question id holds, every read of it, until an answer of NULL is posted (the session's,
// once a run of the event it answered ends with no new question); with no answer the code asks.
package psdi.util;

import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class MXApplicationYesNoCancelException extends MXApplicationException
{
    public static final int NULL = -1;
    public static final int YES = 8;
    public static final int NO = 16;
    public static final int CANCEL = 4;
    public static final int OK = 2;

    private static final Map<String, Integer> answers = new HashMap<>();

    private final String id;

    public MXApplicationYesNoCancelException(String id, String group, String key)
    {
        this(id, group, key, (Object[]) null, null);
    }

    public MXApplicationYesNoCancelException(String id, String group, String key, Object[] params)
    {
        this(id, group, key, params, null);
    }

    public MXApplicationYesNoCancelException(String id, String group, String key, Throwable detail)
    {
        this(id, group, key, (Object[]) null, detail);
    }

    public MXApplicationYesNoCancelException(String id, String group, String key, Object[] params, Throwable detail)
    {
        super(group, key, params, detail);
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    /** records the user's answer to the question id */
    public static synchronized void setUserInput(String id, UserInfo user, int answer)
    {
        answers.put(key(id, user), answer);
    }

    /** records the user's answer to this question */
    public void postUserInput(MXServer server, int answer, UserInfo user)
    {
        setUserInput(id, user, answer);
    }

    public static synchronized int getUserInput(String id, MXServer server, UserInfo user)
    {
        Integer answer = answers.get(key(id, user));
        return answer == null ? NULL : answer;
    }

    private static String key(String id, UserInfo user)
    {
        return (user == null ? "" : user.getUserName()) + "/" + id;
    }
}
