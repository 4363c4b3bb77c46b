/*
 * Server endpoint URLs, all built by appending paths to one base URL. Also a helper that turns
 * backslash-u escape sequences with four hex digits into the characters they encode.
 */
package com.velrono.expert.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiUrls {

    public static final String baseUrl = "http://backend.example/webapi/";

    ////////////////////////////////////////cfdb////////////////////////////////////////////////////
    public static final String cfdbUrl = baseUrl + "api/cfdb/";

    public static final String queryTaskListUrl = cfdbUrl + "queryTaskList";

    public static final String doLoginUrl = cfdbUrl + "doLogin";

    public static final String queryOwnInfoUrl = cfdbUrl + "queryOwnInfo";

    public static final String doPanicBuyingUrl = cfdbUrl + "doPanicBuying";

    public static final String doAbandonTaskUrl = cfdbUrl + "doAbandonTask";

    public static final String queryTaskDetailUrl = cfdbUrl + "queryTaskDetail";

    public static final String doProveUrl = cfdbUrl + "doProve";

    public static final String queryAppConfigUrl = cfdbUrl + "queryAppConfig";

    public static final String doWithdrawUrl = cfdbUrl + "doWithdraw";

    public static final String doCheckUrl = cfdbUrl + "doCheck";

    public static final String querySharingUrl = cfdbUrl + "querySharingUrl";

    public static final String queryWithdrawHisUrl = cfdbUrl + "queryWithdrawHis";

    public static final String queryIncomeHisUrl = cfdbUrl + "queryIncomeHis";

    public static final String doSdkTasklistUrl = cfdbUrl + "doSdkTasklist";

    public static final String queryUpgradeUrl = cfdbUrl + "queryUpgrade";

    /**
     * doFeedback 请求参数:
     * phoneId
     * access_token
     * info:反馈的信息
     */
    public static final String doFeedbackUrl = cfdbUrl + "doFeedback";

    public static final String doSmsUrl = cfdbUrl + "doSms";

    /**
     * The token endpoint sits directly under baseUrl, outside the cfdb prefix shared by every
     * other endpoint, so changing baseUrl moves them all.
     */
    public static final String oauthTokenUrl = baseUrl + "oauth/token";

    public static String unescapeUnicode(String str) {
        // Matches a literal backslash, the letter u and exactly four hex digits; group 1 is the
        // whole escape and group 2 the digits.
        String r = "(\\\\u(\\p{XDigit}{4}))";

        Pattern p = Pattern.compile(r);

        Matcher m = p.matcher(str);

        // Each escape found is parsed in base 16 and every occurrence of it is replaced, so the
        // escape with digits 0041 parses to 65 and becomes "A". The matcher keeps scanning the
        // original input, so a repeated escape has already been replaced when it is found again.
        while (m.find()) {
            String hex = m.group(2);

            int code = Integer.parseInt(hex, 16); // 按十六进制解析
            char c = (char) code; // 转换成字符表示

            str = str.replace(m.group(1), String.valueOf(c));
        }

        return str;
    }
}
