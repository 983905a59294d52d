// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): account services on the local
// account. fillUsername gives the signed-in account a user name once, kept by the pass (pass/fillUsername
// on the server that the nani.server setting names), and answers on the main thread.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.nani.corelib.net.ServerSetting;
import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.result.FillUsernameResult;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Checks the local session: a missing session or a different bduss reports expired, an account
 * that has a name reports that, and a blank name fails; those answers and onFinish come at once on
 * the caller's thread. Only a valid name is posted, trimmed, from a worker thread, and its answer
 * and onFinish then arrive on the main thread.
 */
public class SapiAccountService {
    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    public void fillUsername(FillUsernameCallback callback, String bduss, String username) {
        callback.onStart();
        SapiAccount session = manager.getSession();
        if (session == null || !TextUtils.equals(session.bduss, bduss)) {
            callback.onBdussExpired(new FillUsernameResult(FillUsernameResult.RESULT_CODE_BDUSS_EXPIRED,
                    "login expired, please log in again"));
        } else if (!TextUtils.isEmpty(session.username)) {
            callback.onUserHaveUsername(new FillUsernameResult(FillUsernameResult.RESULT_CODE_USER_HAVE_USERNAME,
                    "the account already has a user name"));
        } else if (TextUtils.isEmpty(username) || username.trim().isEmpty()) {
            callback.onFailure(new FillUsernameResult(FillUsernameResult.RESULT_CODE_INVALID_USERNAME,
                    "the user name is empty"));
        } else {
            String name = username.trim();
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                FillUsernameResult result = sendToPass(bduss, name);
                main.post(() -> {
                    if (result.getResultCode() == FillUsernameResult.RESULT_CODE_SUCCESS) {
                        manager.setLocalUsername(name);
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(result);
                    }
                    callback.onFinish();
                });
            }).start();
            return;
        }
        callback.onFinish();
    }

    /** The pass's answer (errno, errmsg) to keeping the name; a failed connection is errno -1. */
    private static FillUsernameResult sendToPass(String bduss, String name) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.rewrite("https://passport.example/pass/fillUsername")).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("bduss=" + URLEncoder.encode(bduss, "UTF-8") + "&username=" + URLEncoder.encode(name, "UTF-8"))
                        .getBytes("UTF-8"));
            }
            JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            int errno = answer.optInt("errno", -1);
            return new FillUsernameResult(errno, errno == FillUsernameResult.RESULT_CODE_SUCCESS ? "success" : answer.optString("errmsg"));
        } catch (Exception e) {
            return new FillUsernameResult(-1, String.valueOf(e.getMessage()));
        }
    }
}
