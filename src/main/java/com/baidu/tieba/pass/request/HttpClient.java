/*
 * Sends GET and multipart POST requests and returns the response body as a string, or null on
 * failure. getAsync and postAsync run get and post on a new thread, then post the outcome to the
 * main looper, where a null body becomes failure "-2" and a body that is not a JSON object becomes
 * "-3". post merges the static commonParams into the form, lets SocialLoginManager's loginListener
 * replace the parameters, and sends the TBUSS cookie read from the WebView CookieManager. After a
 * 200 reply it copies the Set-Cookie headers back into that store. getProxyFlag and encryptAes
 * build a proxy indicator string.
 */
package com.baidu.tieba.pass.request;

import android.accounts.NetworkErrorException;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.baidu.tieba.pass.PassResultInfo;
import com.baidu.tieba.pass.SocialLoginManager;
import com.baidu.tieba.pass.listener.ResponseCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An internal HTTP client, suitable for making multi-part POST requests.
 */
public class HttpClient {
    /**
     * Form fields added to each post whose needAddCommon is true. Only setCommonParams fills it,
     * and a later call overwrites keys that are already there.
     */
    private static HashMap<String, String> commonParams = new HashMap<String, String>(4);
    private static CookieManager cookieManager = null;
    /**
     * Holds the value most recently read by loadTbussCookie and is overwritten on each read.
     */
    private static String tbussCookie= "";
    private static String defaultValue = "";
    /**
     * Sent as the User-Agent header by post, and replaced when setCommonParams receives a
     * "user_agent" key.
     */
    private static String userAgent = "Android Multipart HTTP Client 1.0";

    /**
     * Moves "user_agent" out of the caller's own map so it becomes the header instead of a form
     * field, then merges the rest. Example: {user_agent:"X", cuid:"1"} sets userAgent to "X", adds
     * cuid=1 to commonParams and leaves the caller's map holding only cuid. A null map throws at
     * containsKey.
     */
    public static void setCommonParams(HashMap<String, String> params){
    	DebugLog.logError("+-->", "---params---" + params);
        if (params.containsKey("user_agent")) {
            userAgent = params.get("user_agent");
            params.remove("user_agent");
        }
        commonParams.putAll(params);

        DebugLog.logError("+-->", "---commonParams---" + commonParams.toString());
    }

    /**
     * Perform a multi-part HTTP request.
     *
     * @param urlString URL to make request to.
     * @param params    A map of parameter names to values.
     * @param files       A map of parameter names to file paths to upload.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static String post(String urlString,boolean needAddCommon, Map<String, String> params, Map<String, String> files) {
        // This check runs before the try, so the IllegalArgumentException is not caught below and
        // leaves post.
        if (TextUtils.isEmpty(urlString)) {
            DebugLog.logError("+-->", "---IllegalArgumentException---");
            throw new IllegalArgumentException("URL is empty!!!!");
        }
        // putAll writes into the caller's map, and common values replace caller values with the
        // same key. Example: caller {tpl:"a"} with common {tpl:"b"} sends tpl=b.
        if(needAddCommon){
            if(params==null){
            	params=new HashMap<String,String>(3);
            }
            params.putAll(commonParams);                  
        };
        
        // The listener may return a different map or null. When needAddCommon is false, it can
        // also receive null, so params is checked again before the fields are written.
        if(SocialLoginManager.getInstance().loginListener!=null){
        	params=SocialLoginManager.getInstance().loginListener.process(params);
        }
        
        
        DebugLog.logError("+-->", "---post---" + urlString);
        DebugLog.logError("+-->", "---post---" + params);
        HttpURLConnection conn = null;
        String PREFIX = "--";
        // request data separator
        String BOUNDARY = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
        // carriage return, line break
        String END = "\r\n";


        try {
            // Null means the scheme was neither http nor https or the URL was malformed. The early
            // return still runs the finally block, where the null check skips disconnect.
            conn = ConnectionOpener.openConnection(urlString);
            if (conn == null)
                return null;
            // The read timeout is 3 s and the connect timeout 5 s, which are shorter than fetch's
            // 5 s and 10 s.
            conn.setReadTimeout(3000);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // loadTbussCookie is called twice and reads the WebView store each time. An empty or
            // null value sends no Cookie header.
            if (!TextUtils.isEmpty(loadTbussCookie())) {
            	conn.setRequestProperty("Cookie", "TBUSS=" + loadTbussCookie());
			}
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", userAgent);

            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);

            // getOutputStream connects, so every request property must already be set before this
            // line.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb;

            if (files != null && !files.isEmpty()) {
                for (Map.Entry<String, String> param : files.entrySet()) {
                    String file_param_name = param.getKey();
                    String filePathString = param.getValue();
                    // The file name is the text after the last '/'. Example: "/sdcard/a/pic.jpg"
                    // gives "pic.jpg". A path with no '/' gives the whole path, because
                    // lastIndexOf returns -1 and -1 + 1 = 0.
                    String filename = filePathString.substring(filePathString.lastIndexOf("/") + 1);
                    File file = new File(filePathString);
                    // A path that does not exist is skipped silently, and no part is written for
                    // it.
                    if (file == null || file.exists() == false) {
                        continue;
                    }

                    // The part header is the boundary line, a Content-Disposition with the field
                    // name and file name, and an octet-stream type, followed by a blank line
                    // before the raw bytes.
                    sb = new StringBuilder();
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(END);
                    sb.append("Content-Disposition: form-data; name=\"");
                    sb.append(file_param_name);
                    sb.append("\";");
                    sb.append("filename=\"");
                    sb.append(filename);
                    sb.append("\"");
                    sb.append(END);

                    sb.append("Content-Type: application/octet-stream; charset=UTF-8");
                    sb.append(END);
                    sb.append(END);
                    dos.writeBytes(sb.toString());

                    // Copies the file in 1 KB chunks. The finally block closes the input stream
                    // even if a write to dos fails.
                    FileInputStream fis = new FileInputStream(filePathString);
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = fis.read(buffer)) != -1) {
                            dos.write(buffer, 0, len);
                        }
                    } finally {
                        fis.close();
                    }
                    // The CRLF ends this part's body, so the next boundary starts on its own line.
                    dos.writeBytes(END);
                }
            }

            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    String key = param.getKey();
                    String val = param.getValue();

                    // Entries with a null key or null value are left out of the form.
                    if (key == null || val == null)
                        continue;

                    dos.writeBytes(PREFIX + BOUNDARY + END);
                    dos.writeBytes("Content-Disposition: form-data; name=\""
                            + key
                            + "\""
                            + END);
                    dos.writeBytes("Content-Type: text/plain; charset=UTF-8"
                            + END);
                    dos.writeBytes(END);
                    // The value goes out as UTF-8 bytes, while the header lines go through
                    // writeBytes.
                    dos.write(val.getBytes("UTF-8"));
                    dos.writeBytes(END);
                }
            }

            // The boundary followed by a trailing "--" marks the end of the multipart body.
            dos.writeBytes(PREFIX + BOUNDARY + PREFIX + END);
            dos.flush();
            dos.close();

            // Waits for the reply. Any status other than 200 throws NetworkErrorException, which
            // the catch turns into a null return.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                DebugLog.logError("+-->", "---response---");
                throw new NetworkErrorException("response status is " + responseCode);
            }

            InputStream is = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder response = new StringBuilder();

            String line;
            // readLine drops line terminators and nothing is put back, so a multi-line body comes
            // back on one line. Example: "{\n\"a\":1}" becomes "{\"a\":1}", which still parses as
            // JSON.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            if (is != null) {
                is.close();
            }

            // Cookies are stored only on this success path, after the whole body has been read. If
            // saveCookies throws, the catch still makes post return null.
            saveCookies(conn);
            DebugLog.logError("+-->", "---response---" + response.toString());
            return response.toString();
        } catch (Exception e) {
            DebugLog.logError("+-->", "---post---" + e.getLocalizedMessage());
            ThrowableExtension.printStackTrace(e);
        } finally {
            DebugLog.logError("+-->", "---finally---");
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    /**
     * Does nothing unless SocialLoginManager holds a contextRef whose referent is still alive.
     * Otherwise it copies the reply's Set-Cookie values into the WebView CookieManager.
     */
    private static void saveCookies(HttpURLConnection conn) {
        if(SocialLoginManager.getInstance().contextRef==null)
        return;
        Context context = SocialLoginManager.getInstance().contextRef.get();
        if (conn == null || context == null) {
            DebugLog.logError("+-->", "---saveCookieBySync null---" + (context == null) + (conn == null));
            return;
        }
        // Creates the CookieSyncManager so that CookieSyncManager.getInstance().sync() below has
        // an instance on older releases.
        CookieSyncManager.createInstance(context);
        android.webkit.CookieManager cm = android.webkit.CookieManager.getInstance();
        cm.setAcceptCookie(true);
        List<String> cookiesHeader = null;
        // Header names are case-insensitive: a server may send "Set-cookie" or "set-cookie".
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                cookiesHeader = header.getValue();
            }
        }
        DebugLog.logError("+-->", "---cookiesHeader---" + (cookiesHeader != null));
        if (cookiesHeader != null) {
            for (String cookie : cookiesHeader) {
                DebugLog.logError("+-->", "---saveCookieBySync cookie   ---" + HttpCookie.parse(cookie).get(0).getName());
                // Each header is parsed with HttpCookie.parse, and only the first cookie it yields
                // is used. Its name is the first argument and its value the second, which matches
                // loadTbussCookie's lookup by the name "TBUSS". A header that cannot be parsed
                // throws IllegalArgumentException up into post's catch.
                cm.setCookie(HttpCookie.parse(cookie).get(0).getName(), HttpCookie.parse(cookie).get(0).getValue());
            }
        }

        // Below Lollipop the cookies are persisted with CookieSyncManager.sync, and from Lollipop
        // on with CookieManager.flush.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cm.flush();
        }
    }

    /**
     * Returns the value stored under "TBUSS" by saveCookies, or null when there is none, and keeps
     * a copy in tbussCookie. hasCookies is only logged.
     */
    private static String loadTbussCookie() {
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        if (cookieManager == null) {
            DebugLog.logError("+-->", "---cookieManager== null---");
            return null;
        }
        boolean hasCookies = cookieManager.hasCookies();
        DebugLog.logError("+-->", "---hasCookies---" + hasCookies);
        tbussCookie = cookieManager.getCookie("TBUSS");
        DebugLog.logError("+-->", "---TBUSS---" + !TextUtils.isEmpty(tbussCookie));

        return tbussCookie;
    }

    /**
     * Perform an HTTP GET request.
     *
     * @param urlString URL to make request to.
     */
    static String get(String urlString) {
        return fetch(urlString);
    }

    /**
     * Reads the whole response body of a GET request, or returns null on failure.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static String fetch(String urlString) {
        // Unlike post, this sends no cookie, no user agent and no common parameters.
        HttpURLConnection urlConnection = null;

        if (TextUtils.isEmpty(urlString)) {
            throw new IllegalArgumentException("URL is empty!!!!");
        }

        try {
            // If openConnection returns null, the next call throws NullPointerException, which the
            // catch turns into a null return.
            urlConnection = ConnectionOpener.openConnection(urlString);

            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(10000);

            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new NetworkErrorException("response status is " + responseCode);
            }

            InputStream is = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder response = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            if (is != null) {
                is.close();
                reader.close();
            }
            return response.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }

    /**
     * Starts one new thread per call. The Handler runs the callback on the main thread, so
     * callback must be non-null. Example: a body of "ok" fails to parse and is reported as errNum
     * "-3", and a null body as "-2".
     */
    public static void getAsync(final String url, final ResponseCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {

            @Override
            public void run() {
            	final String response= get(url);
                handler.post(new Runnable() {                    
                  @Override
                    public void run() {
                	  if(response==null){
                		  PassResultInfo passResultInfo=new PassResultInfo();
                          passResultInfo.setErrMsg("response == null");
                          passResultInfo.setErrNum("-2");                          
                          callback.onFailure(passResultInfo);
                      }else {
                    	  try {
    	                      JSONObject jObj = new JSONObject(response);
    	                      callback.onSuccess(jObj);	
    	                  } catch (JSONException e) {
    	                	  PassResultInfo passResultInfo=new PassResultInfo();
                              passResultInfo.setErrMsg("json parse exception!!!");
                              passResultInfo.setErrNum("-3");                          
                              callback.onFailure(passResultInfo);
    	                  }
                      }
                    }
                });
            }
        }).start();
    }
    
    /**
     * Works like getAsync but calls post with no files, so the same -2 and -3 codes apply with
     * errMsg "response empty!!!". post runs on the worker thread and may add commonParams into the
     * caller's params map.
     */
    public static void postAsync(final String url,final boolean needAddCommon, final Map<String, String> params, final ResponseCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {

            @Override
            public void run() {
            	final String response= post(url,needAddCommon,params,null);
                handler.post(new Runnable() {                    
                  @Override
                    public void run() {
                	  if(response==null){
                		  PassResultInfo passResultInfo=new PassResultInfo();
                          passResultInfo.setErrMsg("response empty!!!");
                          passResultInfo.setErrNum("-2");                          
                          callback.onFailure(passResultInfo);
                      }else {
                    	  try {
    	                      JSONObject jObj = new JSONObject(response);
    	                      callback.onSuccess(jObj);
    	                  } catch (JSONException e) {
    	                	  PassResultInfo passResultInfo=new PassResultInfo();
                              passResultInfo.setErrMsg("json parse exception!!!");
                              passResultInfo.setErrNum("-3");                          
                              callback.onFailure(passResultInfo);
    	                  }
                       }
                    }
                });
            }
        }).start();
    }
    /**
     * Whether an HTTP proxy is set: "1" if so, else "0", passed through {@link #encryptAes(String)}.
     */
    public static String getProxyFlag(Context context) {
        // From Ice Cream Sandwich on, the proxy comes from JVM system properties, and before that
        // from android.net.Proxy. A missing port property counts as -1, and a port that is not a
        // number throws NumberFormatException, which is not caught. Example: host "proxy" with
        // port "8080" gives "1", and no host gives "0".
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;

        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            if (portStr == null) {
                portStr = "-1";
            }
            proxyPort = Integer.parseInt(portStr);
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }

        String flag;
        if (!TextUtils.isEmpty(proxyAddress) && proxyPort != -1) {
            flag = "1";
        } else {
            flag = "0";
        }
        return HttpClient.encryptAes(flag);
    }

    /**
     * Encrypts with a freshly generated AES key in ECB mode with PKCS5 padding. On any of the
     * caught exceptions, the unchanged content is returned. A null content throws
     * NullPointerException at getBytes, which is not caught.
     */
    public static String encryptAes(final String content) {
        String result = content;

        String algorithm = "AES";
        String transform = algorithm + "/ECB/PKCS5Padding";

        // 生成一个密钥
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
            keyGen.init(new SecureRandom());
            SecretKey key = keyGen.generateKey();
            byte[] keyBytes = key.getEncoded();

            // 加密的key
            Key k = new SecretKeySpec(keyBytes, algorithm);

            // 加密算法
            Cipher cipher = Cipher.getInstance(transform);

            // 使用加密的key来初始化算法，用于加密
            cipher.init(Cipher.ENCRYPT_MODE, k);

            // Example: "1" is 1 byte and PKCS5 pads it to one 16-byte block. Those 16 bytes are
            // then decoded into a String with the default charset.
            byte[] data = cipher.doFinal(content.getBytes());
            result = new String(data);
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (BadPaddingException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalBlockSizeException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchPaddingException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvalidKeyException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }
}
