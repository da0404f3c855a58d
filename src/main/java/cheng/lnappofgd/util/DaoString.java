/*
 * String constants gathered in one place, so every caller that uses one of these keys spells it
 * the same way.
 */
package cheng.lnappofgd.util;

public class DaoString {
    public static final String COUNT = "countNew";
    public static final String WEEK= "week";
    public static final String LOGIN_SELF = "loginSelf";
    public static final String FIRST_LOGIN="firstLogin";
    public static final String FIRST_LOGIN_TIME="firstLoginTime";
    public static final String FIRST_WEEK_TIME="firstWeekTime";
}
