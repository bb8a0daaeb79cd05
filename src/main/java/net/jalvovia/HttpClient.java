/*
 * Sends form-encoded POST requests on background threads, loads images and queues file downloads.
 * post skips a request whose url-plus-params key is already recorded in the shared RequestHistory.
 * It then adds token, device, game and channel fields, signs a sorted key=value string into a Sign
 * field, writes the encoded body and hands the response to the listener. When a request throws or
 * gets a non-200 answer, it asks ServerAddressPresenter for another address and posts there,
 * except for the server-address request itself. getInstance installs the default HTTPS socket
 * factory and hostname verifier while no instance exists yet.
 */
package net.jalvovia;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.norvinor.sdk.AiwuJNI;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.log.AiwuLog;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import com.norvinor.sdk.presenter.ShareManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClient {

    /**
     * Set by getInstance; retries inside post call through this field directly, so getInstance
     * must have run before any post.
     */
    public static HttpClient instance;
    public static String logTag="AiwuSDK_http_request";

    public static HttpClient getInstance(){
        if(instance==null){
            // initSsl runs only while instance is null, so the HTTPS defaults are installed before
            // the first instance is handed out.
            initSsl();
            instance=new HttpClient();
        }
        return instance;
    }

    /**
     * 全局使用系统的证书校验与主机名校验
     */
    public static void initSsl() {
        // Wraps the platform default X509 trust manager and hostname verifier in delegating
        // objects and installs them as HttpsURLConnection defaults, so later HTTPS connections
        // check chains and hostnames through the system logic. Any exception is swallowed, leaving
        // whichever defaults were already set.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store; the first
            // manager returned is cast to X509TrustManager.
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final HostnameVerifier systemHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            TrustManager[] systemTrustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrustManager.getAcceptedIssuers();
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, systemTrustManagers, new SecureRandom());
            // The new defaults apply only to HttpsURLConnection objects created after this call.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    return systemHostnameVerifier.verify(hostname, sslSession);
                }
            });
        } catch (Exception e) {
        }
    }

    public void post(final String url, final Map<String,String> params,final HttpResultLister listener){
        // The map's toString, appended to the url, is the duplicate-check key. It is taken before
        // the fields below are added, so a retry that reuses the same map gets a key that includes
        // them.
        String urlPostfix=params.toString();
        // Urls containing Init.aspx skip the duplicate check and may be sent while an identical
        // one is in flight, but they are still recorded below.
        if(!url.contains("Init.aspx")){
            if(RequestHistory.getInstance().contains(url+urlPostfix)){
                AiwuLog.logE("防重复:"+url+urlPostfix);
                return;
            }
        }
        AiwuLog.logD(logTag,"url:"+url);
        // The entry stays until the worker has read the response or caught an exception; only then
        // can the same request be sent again.
        RequestHistory.getInstance().add(url+urlPostfix);
        if(AiwuSDK.getDebugModel()){
            // These puts change the caller's map, and that changed map is what any retry to
            // another server sends.
            params.put("isDebug","true");
        }
        String token= ShareManager.getToken(AiwuSDK.getApplicationContext());
        // An empty token leaves the Token field out entirely.
        if(!token.isEmpty()){
            params.put("Token",token);
        }
        //设备序列号
        params.put("Serial",NormalUtil.getDeviceSerial());

        params.put("GameId",NormalUtil.getAiwuGameId(AiwuSDK.getApplicationContext())+"");
        params.put("Channel",NormalUtil.getAiwuChannel(AiwuSDK.getApplicationContext())+"");

        // 使用FutureTask配合Thread开启线程执行网络请求
        final StringBuilder response = new StringBuilder();
        //签名
        final StringBuilder signSb=new StringBuilder();

        //对参数按key排序
        SortedMap<String,String> sMap = new TreeMap<>(params);

        // The TreeMap orders keys alphabetically, so the signed string and the body list fields in
        // the same order. VersionCode and Time exist only in this copy, not in params.
        sMap.put("VersionCode",NormalUtil.getSdkVersionCode()+"");
        Set<String> keySet = sMap.keySet();
        // Seconds since the epoch. The same value is sent as Time and passed to the signing call,
        // so both use one timestamp.
        final long time=System.currentTimeMillis()/1000;
        // keySet is a live view of sMap, so Time, added after the view was taken, is still
        // iterated in its sorted position.
        sMap.put("Time",time+"");

        // Fields whose value NormalUtil.isEmpty rejects are left out. For example, A=1, B empty
        // and C=3 give A=1&C=3&, and the trailing ampersand is cut off before signing.
        for(String key:keySet){
            if(!NormalUtil.isEmpty(sMap.get(key))){
                signSb.append(key).append("=").append(sMap.get(key)).append("&");
            }
        }

        // post returns at once. The task runs on a new plain thread that nothing waits on, so
        // listener callbacks happen on that worker thread.
        FutureTask<String> futureTask = new FutureTask<String>(
                new Callable<String>() {
                    @Override
                    public String call() throws IOException {
                        HttpURLConnection httpURLConnection = null;
                        BufferedReader bufferedReader = null;
                        try {
                            // URL 指定要请求的网页地址
                            URL url2 = new URL(url);
                            // openConnection()的返回值类型是URLConnection，不能直接赋值给HttpURLConnection
                            httpURLConnection = (HttpURLConnection) url2
                                    .openConnection();
                            // 设置请求方式，默认GET，转换成POST
                            httpURLConnection.setConnectTimeout(5000);
                            // Five-second connect and read limits. A timeout throws into the catch
                            // block, which tries another server.
                            httpURLConnection.setReadTimeout(5000);
                            httpURLConnection.setRequestMethod("POST");
                            httpURLConnection.setDoOutput(true);
                            httpURLConnection.setDoInput(true);
                            httpURLConnection.setUseCaches(false);
                            httpURLConnection.setInstanceFollowRedirects(true);
                            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            // The connection is opened before the body stream is requested; the
                            // Sign value is computed only after this.
                            httpURLConnection.connect();

                            DataOutputStream dos = new DataOutputStream(
                                    httpURLConnection.getOutputStream());
                            StringBuilder str = new StringBuilder();

                            // Time is never empty, so signSb always ends with an ampersand to
                            // strip. The Sign result goes into sMap so it is sent like any other
                            // field, and it is kept for decrypting the response.
                            String sign= AiwuJNI.getInstance().wlbHt(signSb.toString().substring(0,signSb.length()-1),time);
                            sMap.put("Sign",sign);
                            Set<String> keyset = sMap.keySet();
                            // The body repeats the sorted, non-empty fields plus Sign. Values are
                            // URL-encoded as UTF-8 and keys are written unencoded, so a value a b
                            // is sent as a+b.
                            for(String k:keyset){
                                if(!NormalUtil.isEmpty(sMap.get(k))){
                                    str.append(k).append("=").append(URLEncoder.encode(sMap.get(k),"UTF-8")).append("&");
                                }
                            }

                            AiwuLog.logD(logTag,"12");

                            // Drops the trailing ampersand; the body always holds at least Time,
                            // so it is never empty here.
                            str = new StringBuilder(str.toString().substring(0, str.length() - 1));
                            AiwuLog.logD(logTag,"POSTStart:\nurl:"+url+"\nbody:"+str.toString());
                            // writeBytes keeps only the low byte of each char, which is enough
                            // here because URL encoding leaves only ASCII in the values.
                            dos.writeBytes(str.toString());
                            dos.flush();
                            dos.close();
                            // Only 200 and 500 bodies are read; any other status leaves response
                            // empty.
                            int responseCode = httpURLConnection.getResponseCode();
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                InputStream is = httpURLConnection.getInputStream();
                                bufferedReader = new BufferedReader(new InputStreamReader(is));
                                String line;
                                while ((line = bufferedReader.readLine()) != null) {
                                    response.append(line);
                                }
                            }else if(responseCode==HttpURLConnection.HTTP_INTERNAL_ERROR){
                                // For a 500 status the body is read from the error stream, because
                                // getInputStream throws for error statuses.
                                InputStream is = httpURLConnection.getErrorStream();
                                bufferedReader = new BufferedReader(new InputStreamReader(is));
                                String line;
                                while ((line = bufferedReader.readLine()) != null) {
                                    response.append(line);
                                }
                            }
                            // Cleared before any listener call, so a callback may resend the same
                            // request without it being dropped as a duplicate.
                            RequestHistory.getInstance().remove(url+urlPostfix);
                            if(listener!=null){
                                // A body that contains a brace and is not Unknown is passed on as
                                // it is. Unknown, or any body without a brace, is decrypted first.
                                // That includes the empty body left by a status other than 200 or
                                // 500.
                                if(!response.toString().equals("Unknown")&&!isNotEncrypted(response.toString())) {
                                    AiwuLog.logD(logTag,"POST:\nurl:"+url+"\nbody:"+str.toString()+"\nresponse:"+response.toString());
                                    // In this branch a non-200 status can only be 500, because
                                    // only 200 and 500 bodies can contain a brace; it leads to a
                                    // retry.
                                    if (httpURLConnection.getResponseCode() == 200) {
                                        listener.Success(httpURLConnection.getResponseCode(), response.toString());
                                    }else{
                                        if(!url.equals(Constant.REQUEST_SERVER_ADDRESS_URL)){
                                            // An empty result from resolveServer means no
                                            // alternative address, which ends in Error. Failures
                                            // of the server-address request itself go straight to
                                            // Error.
                                            String newUrl=resolveServer(url);
                                            if(!newUrl.equals("")){
                                                // The retry is a fresh post with the
                                                // already-augmented params, so it gets its own
                                                // history entry, timestamp and Sign.
                                                HttpClient.instance.post(newUrl,params,listener);
                                            }else{
                                                listener.Error(new Exception("网络异常，请稍后再试"));
                                            }
                                        }else{
                                            listener.Error(new Exception("网络异常，请稍后再试"));
                                        }
                                    }
                                }else{
                                    // The Sign computed for this request is passed with the raw
                                    // body to the decrypt call.
                                    String decryptStr=AiwuJNI.getInstance().decrypt(sign,response.toString());
                                    AiwuLog.logD(logTag,"POST:\nurl:"+url+"\nbody:"+str.toString()+"\ndecryptStr:"+decryptStr);
                                    if (httpURLConnection.getResponseCode() == 200) {
                                        listener.Success(httpURLConnection.getResponseCode(), decryptStr);
                                    }else {
                                        if(!url.equals(Constant.REQUEST_SERVER_ADDRESS_URL)){
                                            String newUrl=resolveServer(url);
                                            if(!newUrl.equals("")){
                                                HttpClient.instance.post(newUrl,params,listener);
                                            }else {
                                                listener.Error(new Exception("网络异常，请稍后再试"));
                                            }
                                        }else {
                                            listener.Error(new Exception("网络异常，请稍后再试"));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Catches any failure in the try block: bad URLs, timeouts, errors
                            // from the signing or decrypt calls, and exceptions thrown inside
                            // listener callbacks. The history entry is cleared, then the request
                            // is retried on another server. For the server-address request, the
                            // original exception goes to Error instead.
                            RequestHistory.getInstance().remove(url+urlPostfix);
                            AiwuLog.logD(logTag,"POST:\nurl:"+url+"\nbody:"+e.toString());
                            if(!url.equals(Constant.REQUEST_SERVER_ADDRESS_URL)){
                                String url2=resolveServer(url);
                                if(!url2.equals("")){
                                    HttpClient.instance.post(url2,params,listener);
                                }else{
                                    if(listener!=null){
                                        listener.Error(new Exception("网络异常，请稍后再试"));
                                    }
                                }
                            }else{
                                if(listener!=null){
                                    listener.Error(e);
                                }
                            }

                            e.printStackTrace();
                        } finally {
                            // The reader is closed and the connection dropped even after a retry
                            // has started, since the retry opens its own connection on another
                            // thread.
                            AiwuLog.logD(logTag,"网络请求结果c:"+(httpURLConnection!=null)+",r:"+(bufferedReader!=null));
                            if (bufferedReader != null) {
                                bufferedReader.close();
                            }
                            if(httpURLConnection!=null)
                                httpURLConnection.disconnect();
                        }
                        // No caller reads the FutureTask result, so this string only ends the
                        // task.
                        return response.toString();
                    }
                });
        new Thread(futureTask).start();
    }

    /**
     * Returns true when the body has no opening brace. For example, abc and the empty string give
     * true, while a JSON object gives false; post sends true cases to the decrypt branch.
     */
    private boolean isNotEncrypted(String body){
        return !body.contains("{");
    }

    /**
     * post treats an empty string from ServerAddressPresenter as meaning there is no other address
     * to try.
     */
    private String resolveServer(String oldServerAddress){
        return ServerAddressPresenter.getInstance().getServerAddress(oldServerAddress);
    }

    /**
     * Fetches an image on a new thread and passes the decoded Bitmap to the listener from that
     * thread. decodeStream returns null for data it cannot decode, and that null still goes to
     * Success; only malformed URLs and IO failures reach Error.
     */
    public void loadBitmap(final String url, final HttpBitmapLister listener) {
        // 创建FutureTask对象，该任务主要是从网络加载获取图片
        FutureTask<Bitmap> futureTask = new FutureTask<Bitmap>(
                new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        Bitmap bitmap = null;
                        try {
                            String tempURL = url;
                            // A url containing neither http: nor https: is taken as a path on the
                            // fixed image host. For example, /a/b.png gets the host prefixed,
                            // while any full http or https url is used unchanged.
                            if(!tempURL.contains("http:")&&!url.contains("https:")) {
                                tempURL="https://img.example"+url;
                            }
                            // 获取网络图片路径，创建代表网络资源的URL对象
                            URL imageURL = new URL(tempURL);
                            // 打开URL对应的资源输入流
                            HttpURLConnection httpURLConnection= (HttpURLConnection) imageURL.openConnection();
                            httpURLConnection.setRequestProperty("Referer","http://www.portal.example/");
                            httpURLConnection.setDoInput(true);
                            httpURLConnection.connect();
                            // No status check is made. For an error status getInputStream throws
                            // an IOException, which is reported through Error.
                            InputStream is=httpURLConnection.getInputStream();
                            // 从InputStream流中解析出位图
                            bitmap = BitmapFactory.decodeStream(is);
                            // 关闭输入流
                            is.close();
                            if(listener!=null){
                                listener.Success(bitmap);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            if(listener!=null){
                                listener.Error(e);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if(listener!=null){
                                listener.Error(e);
                            }
                        }
                        // Nothing waits on this task, so the returned bitmap is unused.
                        return bitmap;
                    }
                });
        // 启动一个线程来启动网络请求
        new Thread(futureTask).start();
    }

    /**
     * Queues the file with the system DownloadManager into the public Downloads folder under
     * fileName and returns at once. The toast appears right after enqueue, while the system
     * service still performs the download.
     */
    public static void downloadFile(Context context,String url,String fileName){
        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
        DownloadManager downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        NormalUtil.showToast(context,"下载完成，下载路径为/storage/emulated/0/Download/"+fileName);
    }

}
