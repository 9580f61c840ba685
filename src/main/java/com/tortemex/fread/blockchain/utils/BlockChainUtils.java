/*
 * Helpers for the chain screens: HMAC signing of request text, writing and reading account key
 * files, and starting the file picker. exportAccount builds its file under
 * SessionManager.accountDir from a path such as getBackupPath gives. readAccountFile takes a full
 * path, such as one returned by FilePickerActivity. openFilePicker starts that activity with
 * REQUEST_PICK_FILE so the caller's onActivityResult can recognise the answer.
 */
package com.tortemex.fread.blockchain.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.melrevia.common.utils.PermissionUtils;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.view.widget.filepicker.FilePickerActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of chain requests, the account key files under SessionManager.accountDir, and the file
 * picker that imports one.
 */
public class BlockChainUtils {

    /** The request code of the file picker. */
    public static final int REQUEST_PICK_FILE = 17;

    /** The lower-case hex HmacSHA256 of content under key; the server checks the same. */
    public static String sign(String content, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two hex digits. %02x prints a byte's unsigned value, so -1 gives
            // "ff" and a 32-byte MAC gives 64 characters.
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The key file of address, relative to SessionManager.accountDir. */
    public static String getBackupPath(String address) {
        // Address "abc" gives "/abc.keystore", which exportAccount appends to accountDir.
        return "/" + address + ".keystore";
    }

    /**
     * Writes the key file of address at SessionManager.accountDir + path: 1 when written, 0 when no
     * storage is mounted, -1 when writing failed.
     */
    public static int exportAccount(String path, String address) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        File file = new File(SessionManager.accountDir + path);
        // Creates the missing folders first. Any real problem opening the file still ends in the
        // -1 branch.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            JSONObject key = new JSONObject();
            key.put("address", address);
            // The file holds only the address as a JSON object, the same shape readAccountFile
            // reads back.
            out.write(key.toString().getBytes(StandardCharsets.UTF_8));
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The address of the key file at path. */
    public static String readAccountFile(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file length and filled in a loop, since one read may
            // return fewer bytes than asked. An early end of stream throws rather than parsing a
            // truncated file.
            byte[] bytes = new byte[(int) new File(path).length()];
            int n = 0;
            while (n < bytes.length) {
                int read = in.read(bytes, n, bytes.length - n);
                if (read < 0) throw new IOException("short read: " + path);
                n += read;
            }
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8)).getString("address");
        }
    }

    /**
     * Opens the file picker for a result (request code 17); without the storage permission it asks
     * for it first, and the caller opens the picker again once it is granted.
     */
    public static void openFilePicker(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestStoragePermission(activity);
            return;
        }
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), REQUEST_PICK_FILE);
    }
}
