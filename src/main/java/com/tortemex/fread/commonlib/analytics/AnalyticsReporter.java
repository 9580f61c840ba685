/*
 * Sends app analytics through the FyAnalyticsManager singleton. Each report method resolves a user
 * name, fetches the common request parameters and a decoded visitor sign, and forwards them with a
 * page identifier and any event data. The user name lives in the public static userName field.
 * loadUserName fills it lazily from the USERINFO shared preferences or, failing that, from the
 * decrypted visitor sign file read by readVisitorSign. Every report method reassigns that field
 * before sending, so a cached non-empty name is reused until some caller clears it. The first
 * argument names the page: a String is used as-is, and any other object contributes its class
 * name.
 */
package com.tortemex.fread.commonlib.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.fread.commonlib.external.LocalUserStore;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.CodecUtil;
import com.tortemex.fread.framework.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnalyticsReporter {

    /**
     * Shared cache for the name sent with every report. loadUserName only looks the name up again
     * while this field is null or empty, so setting it to empty forces a fresh lookup on the next
     * report.
     */
    public static String userName;

    /**
     * Returns the cached name unchanged when it is non-empty or when AppContext.context is null.
     * Otherwise it tries the preference entry, then the visitor sign file decrypted by CodecUtil.
     * Any exception is swallowed, and whatever userName holds at that moment is returned, which
     * may be empty or null.
     */
    private static String loadUserName() {
        try {
            if (TextUtils.isEmpty(userName) && AppContext.context != null) {
                SharedPreferences sp = AppContext.context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                userName = sp.getString("username", "");
                if (TextUtils.isEmpty(userName)) {
                    // Only consulted when no name is stored in preferences. A null or empty sign
                    // leaves userName as the empty string read above.
                    String vst_sign = readVisitorSign();
                    if (!TextUtils.isEmpty(vst_sign)) {
                        userName = CodecUtil.decryptUserName(vst_sign);
                    }
                }
            }
        } catch (Exception e) {
        }
        return userName;
    }

    /**
     * Reads the text of the first visitorsign element from a file under CommonUtils.getRootPath(),
     * trims it and decrypts it with CodecUtil.decryptSign. Returns an empty string when the file
     * is missing, is unreadable or has no such text. Returns null when parsing or decryption
     * throws.
     */
    public static String readVisitorSign() {
        try {
            String vst_sign = "";
            String VISITORSIGN_PATH = CommonUtils.getRootPath() + "/ifeng/visitor.base";
            File f = new File(VISITORSIGN_PATH);
            if (!f.exists()) {
                return vst_sign;
            }
            if (!f.canRead()) {
                return vst_sign;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // keep external entities out of the visitor file
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(f);
            try {
                // item(0) is null when no visitorsign element exists, so getFirstChild throws and
                // is caught below, leaving vst_sign empty. An empty element has no child and is
                // handled by the null check instead.
                Node node = doc.getElementsByTagName("visitorsign").item(0).getFirstChild();
                if (node != null)
                    vst_sign = node.getNodeValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Trimming comes before decryption so whitespace or newlines around the XML text are
            // not passed to the decoder.
            if (!TextUtils.isEmpty(vst_sign))
                vst_sign = vst_sign.trim();
            if (!TextUtils.isEmpty(vst_sign))
                vst_sign = CodecUtil.decryptSign(vst_sign);
            return vst_sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 埋点 激活
     */
    public static void reportActive(Object object) {
        userName = loadUserName();
        // 获取公共参数
        Map<String, Object> commonMaps = CommonParams.getCommonParams();
        final String sign = LocalUserStore.readDecodedVisitorSign();
        // A null object is not an instance of String, so it reaches getClass in the else branch
        // and throws NullPointerException. Callers must pass a page name or a non-null object, and
        // the same holds for every report method below.
        if (object instanceof String) {
            FyAnalyticsManager.getInstance().active((String) object, "IF_APP_ACTIVE",
                    userName, sign, commonMaps);
        } else {
            FyAnalyticsManager.getInstance().active(object.getClass().getName(),
                    "IF_APP_ACTIVE", userName, sign, commonMaps);
        }
    }

    /**
     * Follows the same page-name rule as reportActive, with the caller's event name in place of
     * the fixed activation event.
     */
    public static void reportEvent(Object object, String event) {
        userName = loadUserName();
        // 获取公共参数
        Map<String, Object> commonMaps = CommonParams.getCommonParams();
        final String sign = LocalUserStore.readDecodedVisitorSign();
        if (object instanceof String) {
            FyAnalyticsManager.getInstance().event((String) object, event, userName, sign, commonMaps);
        } else {
            FyAnalyticsManager.getInstance().event(object.getClass().getName(), event, userName, sign, commonMaps);
        }
    }

    // 自定义事件上报
    public static void reportEventWithParams(Object object, String pageid, Map params) {
        // Logs the raw params map before sending. The map is forwarded as given, as an argument
        // separate from the common parameters.
        LogUtils.debug("Fy", "event:" + params);
        userName = loadUserName();
        final String sign = LocalUserStore.readDecodedVisitorSign();
        // 获取公共参数
        Map<String, Object> commonMaps = CommonParams.getCommonParams();
        if (object instanceof String) {
            FyAnalyticsManager.getInstance().event(
                    (String) object, pageid, userName, sign, params, commonMaps);
        } else {
            FyAnalyticsManager.getInstance().event(
                    object.getClass().getName(), pageid, userName, sign, params, commonMaps);
        }
    }

    public static void reportUrlEvent(Object object, String pageid, String url) {
        userName = loadUserName();
        // Any exception is swallowed and nothing is reported. This covers a null url, and an
        // opaque URI on which getQueryParameter throws.
        try {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("id");
            String type = uri.getQueryParameter("type");
            String chapter = uri.getQueryParameter("chapter");

            id = TextUtils.isEmpty(id) ? "" : id;
            chapter = TextUtils.isEmpty(chapter) ? "" : chapter;
            type = TextUtils.isEmpty(type) ? "" : type;
            Map params = new HashMap();
            params.put("bookid", id);
            params.put("url", url);
            params.put("chapter", chapter);
            params.put("type", type);

            Map<String, Object> commonMaps = CommonParams.getCommonParams();
            final String sign = LocalUserStore.readDecodedVisitorSign();
            if (object instanceof String) {
                FyAnalyticsManager.getInstance().event(
                        (String) object, pageid, userName, sign, params, commonMaps);
            } else {
                FyAnalyticsManager.getInstance().event(
                        object.getClass().getName(), pageid, userName, sign, params, commonMaps);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends through the manager's expose entry point. Otherwise it matches reportEventWithParams,
     * except that params is not logged first.
     */
    public static void reportExpose(Object object, String pageid, Map params) {

        userName = loadUserName();
        // 获取公共参数
        Map<String, Object> commonMaps = CommonParams.getCommonParams();
        final String sign = LocalUserStore.readDecodedVisitorSign();
        if (object instanceof String) {
            FyAnalyticsManager.getInstance().expose(
                    (String) object, pageid, userName, sign, params, commonMaps);
        } else {
            FyAnalyticsManager.getInstance().expose(
                    object.getClass().getName(), pageid, userName, sign, params, commonMaps);
        }
    }

    /**
     * Sends through the manager's common entry point with the same arguments as reportExpose.
     */
    public static void reportCommon(Object object, String pageid, Map params) {
        userName = loadUserName();
        // 获取公共参数
        Map<String, Object> commonMaps = CommonParams.getCommonParams();
        final String sign = LocalUserStore.readDecodedVisitorSign();
        if (object instanceof String) {
            FyAnalyticsManager.getInstance().common((String) object,
                    pageid, userName, sign, params, commonMaps);
        } else {
            FyAnalyticsManager.getInstance().common(object.getClass().getName(),
                    pageid, userName, sign, params, commonMaps);
        }
    }
}
