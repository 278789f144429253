/*
 * Keeps one lazily created OSS client and uses it to put, fetch and delete objects. The client's
 * credential provider calls requestToken, which blocks on the app server's token request until the
 * answer or a timeout, so the first OSS call on a thread can wait for that before any transfer
 * starts. Uploads block and return a boolean, and also report to an optional callback. Downloads
 * and deletes are asynchronous; their failures are turned into text by errorMessage, and downloads
 * stream the object body into the given file.
 */
package com.torlanex.mxy.huiwen.util.OssUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.GetTokenBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetTokenResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Description: 阿里云 OSS 的上传、下载与删除。
 * The SDK gets its temporary credentials (STS) from the app's server through getAccessToken. The
 * endpoint is the system property "dianwen.oss.endpoint", DianWenConstants.Endpoint by default.
 */

public class OssUtils {

    private static final String TAG = "OssUtils";
    /**
     * How long getFederationToken waits for the server's answer.
     */
    private static final int TOKEN_TIMEOUT_SECONDS = 30;

    /**
     * Set once by getInstanc and then shared, so every caller goes through the same client and the
     * same credential provider.
     */
    private static OssUtils sInstance;
    /**
     * Assigned only in the constructor; every upload, download and delete uses this client.
     */
    private OSS oss;

    /**
     * Synchronized on the class, so two threads calling this for the first time at once still
     * create only one client.
     */
    public static synchronized OssUtils getInstanc() {
        if (sInstance == null) {
            sInstance = new OssUtils();
        }
        return sInstance;
    }

    private OssUtils() {
        // Read once, when the single instance is built; setting the property after the first
        // getInstanc call has no effect.
        String endpoint = System.getProperty("dianwen.oss.endpoint", DianWenConstants.Endpoint);
        // The SDK calls getFederationToken whenever it needs credentials, and that call goes to
        // requestToken.
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return requestToken();
            }
        };
        // Connect and socket timeouts of 15 s each, at most 5 requests at a time, and up to 2
        // retries after an error.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        oss = new OSSClient(DianWenApplication.getContext(), endpoint, credentialProvider, conf);
    }

    /**
     * The SDK calls this on its own thread and caches the token until it expires. The request's
     * answer is delivered on the UI thread, so this waits for it; it must never run on the UI
     * thread itself.
     */
    private OSSFederationToken requestToken() throws ClientException {
        // A one-element array and a latch let the anonymous listener hand its result back to this
        // blocked method.
        final GetTokenBean[] token = new GetTokenBean[1];
        // Either listener method counts the latch down, so the wait ends as soon as the server
        // answers, whether it succeeded or failed.
        final CountDownLatch latch = new CountDownLatch(1);
        DianWenHttpService.getInstance().getAccessToken(new VolleyResponseListener<GetTokenResponse>(GetTokenResponse.class) {
            @Override
            public void onSuccess(GetTokenResponse response) {
                token[0] = response.getResponseObject();
                latch.countDown();
            }

            @Override
            public void onError(BaseBean errorBean) {
                LogUtils.e(TAG, "get oss token failed: " + errorBean.message);
                latch.countDown();
            }
        });
        try {
            // The boolean from await is ignored; after 30 s with no answer token[0] is still null,
            // and the check below throws.
            latch.await(TOKEN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt during the wait is reported to the SDK as a failed credential request.
            throw new ClientException("get oss token interrupted", e);
        }
        GetTokenBean bean = token[0];
        // A null bean covers an error answer, a timeout or an empty response object; a bean
        // without AccessKeyId is rejected as well.
        if (bean == null || bean.AccessKeyId == null) {
            throw new ClientException("get oss token failed");
        }
        return new OSSFederationToken(bean.AccessKeyId, bean.AccessKeySecret, bean.SecurityToken, bean.Expiration);
    }

    /**
     * Each public upload method only picks the bucket constant; the objectKey given here is the
     * one onSuccess gets back.
     */
    public boolean syncUpLoadFileUserInfo(String objectKey, String filePath, UpLoadFileCallback callback) {
        return syncUpLoadFile(DianWenConstants.BucketName_UserInfo, objectKey, filePath, callback);
    }

    public boolean syncUpLoadFileFreeask(String objectKey, String filePath, UpLoadFileCallback callback) {
        return syncUpLoadFile(DianWenConstants.BucketName_Freeask, objectKey, filePath, callback);
    }

    public boolean syncUpLoadFileRewardask(String objectKey, String filePath, UpLoadFileCallback callback) {
        return syncUpLoadFile(DianWenConstants.BucketName_Rewardask, objectKey, filePath, callback);
    }

    public boolean syncUpLoadFileConsult(String objectKey, String filePath, UpLoadFileCallback callback) {
        return syncUpLoadFile(DianWenConstants.BucketName_Consult, objectKey, filePath, callback);
    }

    /**
     * Blocks until the upload ends, so it runs on a worker thread. The callback, which may be
     * null, is called on that same thread before the result is returned.
     */
    private boolean syncUpLoadFile(String bucketName, String objectKey, String filePath, UpLoadFileCallback callback) {
        // Assigned in both catch branches, so it is always set once the code reaches the failure
        // callback.
        String errorMsg;
        try {
            // Runs on the calling thread and may first trigger requestToken, so the wait can
            // include up to 30 s for the token before the upload's own timeouts start.
            oss.putObject(new PutObjectRequest(bucketName, objectKey, filePath));
            LogUtils.e(TAG, "upload success: " + bucketName + "/" + objectKey);
            if (callback != null) {
                callback.onSuccess(objectKey);
            }
            return true;
        } catch (ClientException e) {
            // ClientException covers local and network failures, including a failed token fetch;
            // ServiceException means the server answered with an error. Only these two fixed
            // messages reach the callback, while the details are only logged.
            errorMsg = "网络异常，上传失败";
            LogUtils.e(TAG, "upload failed: " + e.getMessage());
        } catch (ServiceException e) {
            errorMsg = "上传失败";
            LogUtils.e(TAG, "upload failed: " + e.getErrorCode() + " " + e.getRawMessage());
        }
        // Reached only from the catch branches; a successful upload has already returned true.
        if (callback != null) {
            callback.onFailure(errorMsg);
        }
        return false;
    }

    /**
     * Writes the object into file. The callback runs on the SDK's thread.
     */
    public void asyncDownLoadFile(String bucketName, final String objectKey, final File file, final DownLoadFileCallback callback) {
        // callback is called without a null check, so a download needs a non-null callback.
        GetObjectRequest request = new GetObjectRequest(bucketName, objectKey);
        oss.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // The object body is read on the SDK's callback thread.
                InputStream in = result.getObjectContent();
                OutputStream out = null;
                try {
                    // Creates the file or truncates an existing one; if the parent directory does
                    // not exist, the IOException goes to onFailure.
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    // The body is copied in 8 KB chunks until read returns -1 at its end.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                } catch (IOException e) {
                    callback.onFailure(objectKey, "download failed: " + e.getMessage());
                    // The finally block still runs after this return, so the streams are closed
                    // only after onFailure has been called.
                    return;
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
                // Reached only when the whole body was copied and both streams are closed.
                callback.onSuccess(objectKey, file);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(objectKey, errorMessage(clientException, serviceException));
            }
        });
    }

    /**
     * Fire and forget: the result is only logged.
     */
    public void asyncDeleteFile(String bucketName, String objectKey) {
        DeleteObjectRequest request = new DeleteObjectRequest(bucketName, objectKey);
        oss.asyncDeleteObject(request, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                LogUtils.e(TAG, "delete success: " + request.getObjectKey());
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogUtils.e(TAG, "delete failed: " + errorMessage(clientException, serviceException));
            }
        });
    }

    /**
     * When both exceptions are given, the server's code and message take precedence; when both are
     * null the result is "unknown error".
     */
    private static String errorMessage(ClientException clientException, ServiceException serviceException) {
        if (serviceException != null) {
            return serviceException.getErrorCode() + " " + serviceException.getRawMessage();
        }
        return clientException != null ? clientException.getMessage() : "unknown error";
    }

    /**
     * A failing close is only printed, so closing the input stream cannot stop the output stream
     * from being closed or change the download's result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onSuccess receives the key that was just uploaded; onFailure receives one of the two fixed
     * messages from syncUpLoadFile.
     */
    public interface UpLoadFileCallback {
        void onSuccess(String objectKey);

        void onFailure(String errorMsg);
    }

    /**
     * In both methods the first argument is the objectKey passed to asyncDownLoadFile, even though
     * the parameter names differ.
     */
    public interface DownLoadFileCallback {
        void onSuccess(String objectName, File downLoadFile);

        void onFailure(String storeName, String error);
    }
}
