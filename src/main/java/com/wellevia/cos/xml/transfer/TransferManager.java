/*
 * Builds upload tasks for local files or byte arrays and hands them to the caller's
 * CosUploadListener rather than returning them. When the encrypt key is set, is not
 * no_encrypt_string, and the listener is not an InspirungBox upload, the data first goes through
 * the ActionCallback encryptor. On a worker thread this runs inline; on the main thread it runs on
 * the background executor, the task is built on the callback executor, and the upload method
 * returns before the task exists. Both builders copy slicing and simple-upload settings from
 * TransferConfig and this manager, apply the optional signature and Content-MD5, and call prepare
 * last. The setters must run before an upload, since their fields are read only when a task is
 * built.
 */
package com.wellevia.cos.xml.transfer;

import android.os.Looper;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.xml.CosXmlSimpleService;
import com.wellevia.cos.xml.listener.ActionCallback;
import com.wellevia.cos.xml.listener.CosUploadListener;
import com.wellevia.qcloud.core.task.TaskExecutors;

import java.util.concurrent.Callable;

public class TransferManager {
    private static final String TAG = "cossdk-TransferManager";

    protected TransferConfig config;

    protected CosXmlSimpleService service;
    /**
     * Copied into each new task; true unless setSimpleUpload changes it.
     */
    protected boolean simpleUpload = true;

    /**
     * Both arguments are required; a null in either throws IllegalArgumentException before any
     * field is set.
     */
    public TransferManager(CosXmlSimpleService cosXmlService,
                           TransferConfig config) {
        if (cosXmlService == null) {
            throw new IllegalArgumentException("CosXmlService is null");
        }
        if (config == null) {
            throw new IllegalArgumentException("TransferConfig is null");
        }
        service = cosXmlService;
        this.config = config;

    }

    public void setSimpleUpload(boolean simpleUpload) {
        this.simpleUpload = simpleUpload;
    }

    /**
     * The listener must be non-null, since every branch calls isInspirungBoxUpload or
     * onTaskCreated on it. The encrypted path, or null, goes to onEncryptPath first; a null path
     * gives onError instead of a task. Encrypted uploads always build with the InspirungBox flag
     * false, so they get the encrypt header.
     */
    public void uploadFile(String bucket, String key, String srcPath, String cosPath,
                           final String[] mutipleUploadParts, String storageClass, String cacheControl,
                           final CosUploadListener listener) {
        if (!TextUtils.isEmpty(encryptKey)
                && !"no_encrypt_string".equals(encryptKey)
                && !listener.isInspirungBoxUpload()) {
            // Off the main thread, encryption runs on the caller's thread, and onTaskCreated fires
            // before this method returns.
            if (!isMainThread()) {
                String encryptSrcPath = encryptor.encryptFile(CosXmlSimpleService.context, srcPath, encryptKey);
                listener.onEncryptPath(encryptSrcPath);
                if (encryptSrcPath != null) {
                    COSXMLUploadTask request = buildPathUploadTask(bucket, key, encryptSrcPath, cosPath,
                            mutipleUploadParts, storageClass, cacheControl, false);
                    listener.onTaskCreated(request);
                } else {
                    listener.onError("target encrypt path", null);
                }
            } else {
                // Encrypt off the main thread, then deliver the task
                Logger.d(TAG, "upload encrypt start");
                // The continuation's return value is never used; callers learn of the task only
                // through onTaskCreated, which runs on the callback executor after uploadFile has
                // returned.
                Task.call(new Callable<String>() {

                    @Override
                    public String call() throws Exception {
                        Logger.d(TAG, "upload encrypt call");
                        return encryptor.encryptFile(CosXmlSimpleService.context, srcPath, encryptKey);
                    }
                }, TaskExecutors.backgroundExecutor).continueWith(new Continuation<String, COSXMLUploadTask>() {
                    @Override
                    public COSXMLUploadTask then(Task<String> task) {
                        Logger.d(TAG, "upload encrypt return COSXMLUploadTask");
                        listener.onEncryptPath(task.getResult());
                        COSXMLUploadTask uploadTask = null;
                        if (task.getResult() != null) {
                            uploadTask = buildPathUploadTask(bucket, key, task.getResult(), cosPath,
                                    mutipleUploadParts, storageClass, cacheControl, false);

                            listener.onTaskCreated(uploadTask);
                        } else {
                            listener.onError("target encrypt path", null);
                        }
                        return null;
                    }
                }, TaskExecutors.callbackExecutor);
                // Logged as soon as the work is scheduled, before encryption has finished.
                Logger.d(TAG, "upload encrypt return result");
            }
        } else {
            // The no_encrypt_string key only logs an error and then uploads srcPath unencrypted,
            // as an empty key does.
            if (!TextUtils.isEmpty(encryptKey)
                    && "no_encrypt_string".equals(encryptKey)
            ) {
                Logger.e(TAG, "no_encrypt_string branch:cosPath");
            }
            // The listener's InspirungBox flag is passed through, so buildPathUploadTask leaves
            // out the encrypt header for such uploads.
            COSXMLUploadTask cosxmlUploadTask = buildPathUploadTask(bucket, key, srcPath, cosPath,
                    mutipleUploadParts, storageClass, cacheControl, listener.isInspirungBoxUpload());
            listener.onTaskCreated(cosxmlUploadTask);
        }

    }

    /**
     * Same flow as uploadFile for an in-memory array, except that onEncryptPath is never called
     * and a null result from encryptBytes reports onError with its own message.
     */
    public void uploadBytes(String bucket, String key, final byte[] bytes,
                            final String[] mutipleUploadParts, String storageClass, String cacheControl,
                            final CosUploadListener listener) {
        if (!TextUtils.isEmpty(encryptKey)
                && !"no_encrypt_string".equals(encryptKey)
                && !listener.isInspirungBoxUpload()) {
            if (!isMainThread()) {
                byte[] encryptedBytes = encryptor.encryptBytes(bytes, encryptKey);
                if (encryptedBytes != null) {
                    COSXMLUploadTask request = buildBytesUploadTask(bucket, key, encryptedBytes, mutipleUploadParts, storageClass, cacheControl, false);
                    listener.onTaskCreated(request);
                } else {
                    listener.onError("bytes encrypt is null", null);
                }
            } else {
                Task.call(new Callable<byte[]>() {
                    @Override
                    public byte[] call() throws Exception {
                        return encryptor.encryptBytes(bytes, encryptKey);
                    }
                }, TaskExecutors.backgroundExecutor).continueWith(new Continuation<byte[], COSXMLUploadTask>() {
                    @Override
                    public COSXMLUploadTask then(Task<byte[]> task) {
                        byte[] encryptedBytes = task.getResult();
                        COSXMLUploadTask request = null;
                        if (encryptedBytes != null) {
                            request = buildBytesUploadTask(
                                    bucket, key, encryptedBytes, mutipleUploadParts, storageClass, cacheControl, false
                            );

                            listener.onTaskCreated(request);
                        } else {
                            listener.onError("bytes encrypt is null", null);
                        }

                        return null;
                    }
                }, TaskExecutors.callbackExecutor);
            }
        } else {
            if (!TextUtils.isEmpty(encryptKey)
                    && "no_encrypt_string".equals(encryptKey)
            ) {
                Logger.e(TAG, "no_encrypt_string branch:cosPath");
            }
            COSXMLUploadTask cosxmlUploadTask = buildBytesUploadTask(bucket, key, bytes, mutipleUploadParts, storageClass, cacheControl, listener.isInspirungBoxUpload());
            listener.onTaskCreated(cosxmlUploadTask);
        }
    }

    /**
     * Builds a task with no cosPath. The encrypt header is set whenever a key and an encryptor
     * exist and the upload is not InspirungBox, and the no_encrypt_string key is not excluded from
     * this check.
     */
    private COSXMLUploadTask buildBytesUploadTask(String bucket, String key, byte[] bytes, String[] mutipleUploadParts,
                                                  String storageClass, String cacheControl, Boolean isInspirungBoxUpload) {
        COSXMLUploadTask cosxmlUploadTask = new COSXMLUploadTask(service, null,
                bucket, key, bytes);
        if (!TextUtils.isEmpty(encryptKey)
                && encryptor != null
                && !isInspirungBoxUpload
        ) {
            cosxmlUploadTask.setEncryptHeaderValue(encryptHeaderValue);
        }
        cosxmlUploadTask.divisionSize = config.divisionSize;
        cosxmlUploadTask.sliceSize = config.sliceSize;
        // The config value is only a default; a non-null parts array below overrides it with true.
        cosxmlUploadTask.forceSimpleUpload = config.isForceSimpleUpload();
        cosxmlUploadTask.simpleUpload = simpleUpload;
        // Any non-null parts array (signature, Content-MD5) forces a simple upload, whatever the
        // config says.
        if (mutipleUploadParts != null) {
            // Each entry is checked, so {"sig", null} sets only the signature, and an empty array
            // sets neither but still forces a simple upload.
            if (mutipleUploadParts.length > 0 && mutipleUploadParts[0] != null) {
                cosxmlUploadTask.setSignResult(mutipleUploadParts[0]);
            }
            if (mutipleUploadParts.length > 1 && mutipleUploadParts[1] != null) {
                cosxmlUploadTask.setContentMD5(mutipleUploadParts[1]);
            }
            cosxmlUploadTask.forceSimpleUpload = true;
            Logger.d(TAG, "cosxmlUploadTask.forceSimpleUpload = true");
        }
        cosxmlUploadTask.setPicOperations(storageClass, cacheControl);
        cosxmlUploadTask.setOverwriteSameFile(overwriteSameFile);
        // prepare runs last, once every setting is in place.
        cosxmlUploadTask.prepare();
        return cosxmlUploadTask;
    }

    /**
     * Same as buildBytesUploadTask, but for a local file at srcPath uploaded under cosPath.
     */
    private COSXMLUploadTask buildPathUploadTask(String bucket, String key, String srcPath,
                                                 String cosPath, String[] mutipleUploadParts,
                                                 String storageClass, String cacheControl, Boolean isInspirungBoxUpload) {
        COSXMLUploadTask cosxmlUploadTask = new COSXMLUploadTask(service, null,
                bucket, key, srcPath, cosPath);

        if (!TextUtils.isEmpty(encryptKey)
                && encryptor != null
                && !isInspirungBoxUpload
        ) {
            cosxmlUploadTask.setEncryptHeaderValue(encryptHeaderValue);
        }
        cosxmlUploadTask.divisionSize = config.divisionSize;
        cosxmlUploadTask.sliceSize = config.sliceSize;
        cosxmlUploadTask.forceSimpleUpload = config.isForceSimpleUpload();
        cosxmlUploadTask.simpleUpload = simpleUpload;
        if (mutipleUploadParts != null) {
            // Unlike the bytes builder, the first entry is read without a length check, so a
            // non-null parts array needs at least one element; a null entry is passed to
            // setSignResult as it is.
            cosxmlUploadTask.setSignResult(mutipleUploadParts[0]);
            // The second entry, the Content-MD5, is optional.
            if (mutipleUploadParts.length > 1 && mutipleUploadParts[1] != null) {
                cosxmlUploadTask.setContentMD5(mutipleUploadParts[1]);
            }
            cosxmlUploadTask.forceSimpleUpload = true;
            Logger.d(TAG, "cosxmlUploadTask.forceSimpleUpload = true");
        }

        cosxmlUploadTask.setPicOperations(storageClass, cacheControl);
        cosxmlUploadTask.setOverwriteSameFile(overwriteSameFile);
        cosxmlUploadTask.prepare();
        return cosxmlUploadTask;
    }

    public void setEncryptHeaderValue(String encryptHeaderValue) {
        Logger.d(TAG, "TransferManager setEncryptHeaderValue = " + encryptHeaderValue);
        this.encryptHeaderValue = encryptHeaderValue;
    }



    /**
     * Defaults to overwriting, and is read only when a task is built.
     */
    private boolean overwriteSameFile = true;

    public void setOverwriteSameFile(boolean overwriteSameFile) {
        this.overwriteSameFile = overwriteSameFile;
    }

    private ActionCallback encryptor;
    /**
     * A null or empty key turns encryption off; in the upload methods, no_encrypt_string turns it
     * off too.
     */
    private String encryptKey;
    private String encryptHeaderValue;

    /**
     * Key and encryptor are stored together; the upload methods test only the key before calling
     * the encryptor.
     */
    public void setEncryptKey(String encryptKey,ActionCallback encryptor) {
        this.encryptKey = encryptKey;
        this.encryptor = encryptor;
    }

    /**
     * True when the calling thread is the thread that owns the main Looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
