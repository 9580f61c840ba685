/*
 * Stores and reads a visitor sign and a saved login as small XML files in a fixed folder.
 * saveVisitorSign writes the sign file and clears the in-memory cache. readVisitorSign and
 * readUserInfo parse the sign and register files with DOCTYPE declarations refused. getVisitorId
 * resolves an id once and caches it, preferring the decoded visitor sign and falling back to the
 * stored username.
 */
package com.tortemex.fread.commonlib.external;

import android.text.TextUtils;
import android.util.Xml;

import com.melrevia.common.utils.CipherUtils;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.CodecUtil;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.PasswordCodec;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class LocalUserStore {

  /**
   * An empty value means unresolved; getVisitorId fills it and saveVisitorSign clears it, so the
   * next lookup rereads the files.
   */
  private static String cachedVisitorId = "";

  public static void saveVisitorSign(String sign) {
    // The cache is cleared before the empty check, so even an empty sign forces getVisitorId to
    // reload, while the file itself is left untouched.
    cachedVisitorId = "";
    if (TextUtils.isEmpty(sign)) {
      return;
    }

    try {
      XmlSerializer serializer = Xml.newSerializer(); // 由android.util.Xml创建一个XmlSerializer实例
      StringWriter sw = new StringWriter(); // 创建一个StringWriter,然后用输出流写入XML数据
      serializer.setOutput(sw); // 设置输出流

      serializer.startDocument("utf-8", true); // 设置XML文档头
      serializer.startTag(null, "root"); // 为XML文档设置根标签

      if (!TextUtils.isEmpty(sign)) {
        serializer.startTag("", "visitorsign");
        serializer.text(sign);
        serializer.endTag("", "visitorsign");
      }

      serializer.endTag(null, "root");
      serializer.endDocument();

      String content = sw.toString();

      // The document holds a root element with a single visitorsign element; any exception while
      // writing is printed and dropped.
      FileUtils.saveFile(content.getBytes(), "/ifeng/", "visitor.base", false, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 禁止DOCTYPE声明，防止外部实体注入
  private static DocumentBuilderFactory newDocumentBuilderFactory() {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException e) {
      // 解析器不支持该特性时保持默认设置
    }
    return dbf;
  }

  /**
   * Returns the trimmed sign passed through CodecUtil.encode. It returns an empty string when the
   * file is missing or unreadable or has no visitorsign text, and null if parsing or encoding
   * throws.
   */
  public static String readVisitorSign() {
    try {
      String visitorsign = "";

      String filePath = CommonUtils.getRootPath() + "/ifeng/visitor.base";

      //判断文件是否存在且可读
      File file = new File(filePath);
      if (file.exists() && file.canRead()) {

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        DocumentBuilder db = dbf.newDocumentBuilder();

        Document doc = db.parse(file);

        try {
          NodeList visitorSignList = doc
              .getElementsByTagName("visitorsign");
          // A missing element gives a null node, so the next call throws and is caught, leaving
          // visitorsign empty.
          Node lNode1 = visitorSignList.item(0);
          Node lNode2 = lNode1.getFirstChild();

          if (lNode2 != null) {
            visitorsign = lNode2.getNodeValue();
          }

        } catch (Exception e1) {
          e1.printStackTrace();
        }

        if (!TextUtils.isEmpty(visitorsign)) {
          visitorsign = visitorsign.trim();
        }

        //对用户名进行加密
        if (!TextUtils.isEmpty(visitorsign)) {
          visitorsign = CodecUtil.encode(visitorsign);
        }
      }

      return visitorsign;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Returns a UserInfo only when both username and password end up non-empty; otherwise, or on any
   * exception, it returns null.
   */
  public static UserInfo readUserInfo() {
    try {
      String username = "";
      String password = "";

      String filePath = CommonUtils.getRootPath() + "/ifeng/register.base";

      //判断文件是否存在且可读
      File file = new File(filePath);
      if (file.exists() && file.canRead()) {

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();

        DocumentBuilder db = dbf.newDocumentBuilder();

        Document doc = db.parse(file);

        try {
          NodeList usernameList = doc
              .getElementsByTagName("username");
          Node lNode1 = usernameList.item(0);
          Node lNode2 = lNode1.getFirstChild();

          if (lNode2 != null) {
            username = lNode2.getNodeValue();
          }

        } catch (Exception e1) {
          e1.printStackTrace();
        }

        try {
          NodeList passwordList = doc
              .getElementsByTagName("password");
          Node lNode1 = passwordList.item(0);
          if (lNode1 == null) {
            password = "";
          } else {
            Node lNode2 = lNode1.getFirstChild();
            if (lNode2 != null) {
              password = lNode2.getNodeValue();
            }
          }

        } catch (Exception e1) {
          e1.printStackTrace();
        }

        if (username != null && username.length() > 0) {
          // The stored username is decrypted with CipherUtils and read as UTF-8 before trimming.
          username = new String(CipherUtils.decrypt(username), "utf-8");
        }

        if (password != null && password.length() > 0) {
          //密码解密
          String decrypt = new String(CipherUtils.decrypt(password), "utf-8");
          // A decrypted password made only of letters, digits and underscores is used as is;
          // otherwise the raw stored value is decoded with PasswordCodec instead. For example, a
          // decryption to "abc_12" is kept, while a result with any other character falls back.
          if (decrypt.matches("[0-9A-Za-z_]*")) {
            password = decrypt;
          } else {
            password = PasswordCodec.decode(password);
          }
        }

        if (username != null && username.length() != 0)
          username = username.trim();
      }

      if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
        return new UserInfo(username, password);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Lookup order is the cached id, then the decoded visitor sign, then the username from
   * readUserInfo; when none yields text it returns an empty string without caching, so the files
   * are read again next time.
   */
  public static String getVisitorId() {
    if (!TextUtils.isEmpty(cachedVisitorId)) {
      return cachedVisitorId;
    }

    String visitorSign = LocalUserStore.readVisitorSign();
    if (!TextUtils.isEmpty(visitorSign)) {
      // readVisitorSign returns the encoded form, so it is decoded here before caching.
      cachedVisitorId = CodecUtil.decode(visitorSign);
      return cachedVisitorId;
    }

    UserInfo userInfo = LocalUserStore.readUserInfo();
    if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
      cachedVisitorId = userInfo.getUsername();
      return cachedVisitorId;
    }

    return "";
  }

  /**
   * Like the first step of getVisitorId, but uncached and without the username fallback; a null or
   * empty read gives an empty string.
   */
  public static String readDecodedVisitorSign() {
    String visitorSign = readVisitorSign();

    if (!TextUtils.isEmpty(visitorSign)) {
      return CodecUtil.decode(visitorSign);
    }

    return "";
  }
}
