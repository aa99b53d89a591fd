/*
 * Prepares a file or byte array for a COS upload and hands the result to a CosEncodeCallBack.
 * start checks SDK init and the file, then derives the cache key and file name. Without signing it
 * wraps the raw data directly. With signing it first makes sure a config with an encrypt key
 * exists under the cache key, fetching temporary secrets over the network if needed, and runs the
 * data through EncodeActionImp on a background task before wrapping it. Instance fields carry
 * state between these steps, so start must run first and fixes which input, path or bytes, is
 * used. Results and most failures are posted through ThreadUtils.runOnMainThread.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.util.CommonUtil;
import com.wellevia.cos.util.ThreadUtils;
import com.wellevia.cos.util.UploadChunk;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.download.CosHelper;
import com.wellevia.cos.download.CosServiceFactory;
import com.wellevia.cos.download.DownloadFileManager;
import com.wellevia.cos.net.service.CosApiService;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * T is the type the callback receives; the EncodeResult is cast to T unchecked, so T has to be
 * EncodeResult or a supertype of it.
 */
public class EncodeImpl<T> {

    private CosEncodeCallBack<T> callback;
    
    /**
     * Set only by the path constructor; when non-empty it makes every later step read the file
     * path instead of fileBytes.
     */
    private String filePath;
    
    /**
     * Set only by the byte-array constructor and used only when filePath is empty.
     */
    private byte[] fileBytes;

    /**
     * Assigned by start; the other methods read it, so none of them may run before start.
     */
    private UploadRequestParam requestParam;
    
    private Context context;

    /**
     * Chooses the flow in startEncode: false wraps the raw data, while true requires a config with
     * an encrypt key and transforms the data first.
     */
    private boolean signRequired;
    
    private String uniFileName;

    /**
     * Key for both CosConfigManager and CosServiceFactory, built in initNames from api type,
     * business folder and uid.
     */
    private String cacheKey;
    
    /**
     * Passed to CosHelper.isConfigValid; nothing in this class assigns it, so it stays false.
     */
    private boolean needRefresh;

    /**
     * Stays 0 for byte-array input, since checkFile sets it only for a path.
     */
    private long fileSizeMb;

    private String basePath;
    

    public EncodeImpl(Context context, String filePath, CosEncodeCallBack<T> callback) {
        this.filePath = filePath;
        this.callback = callback;
        this.context = context;
    }

    public EncodeImpl(Context context, byte[] bytes, CosEncodeCallBack<T> callback) {
        this.fileBytes = bytes;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Runs after checkFile and initNames. With signing, the config check and any network request
     * run in a background Task. Its continuation either reports a thrown error as 7005 or calls
     * encodeCos once a usable config is in place.
     */
    private void startEncode() {
    	if(signRequired) {
			
    		Task.call(new Callable<Boolean>() {

				@Override
				public Boolean call() {
					// The cache key goes to isConfigValid only when the request carries a sign
					// result; otherwise null is passed.
					String validCacheKey = null;
					if(!TextUtils.isEmpty(requestParam.getSignResult())) {
						validCacheKey = cacheKey;
					}
		            // Only an invalid config triggers the blocking secret request; a valid one
		            // goes straight on to encodeCos.
		            if(!CosHelper.isConfigValid(requestParam.getUid(), requestParam.getApiType(), requestParam.getBusinessFolder(), validCacheKey, needRefresh, fileSizeMb)) {
		                return requestTmpSecret();
		            } else {
		                Logger.d("cossdk-upimp", "isInitCosService is true");
		                return true;
		            }
				}

			}, com.wellevia.qcloud.a.e.d.b).continueWith(new Continuation<Boolean, Object>() {

				@Override
				public Object then(Task<Boolean> task) {
					if(task.isFaulted()) {
						callback.onFail(7005, "WP_COS: " + task.getError().toString());
					} else {
						if(task.getResult()) {
			                encodeCos(requestParam, true);
			            } else {
			                Logger.d("cossdk-upimp", "requestTmpSecret return false!");
			            }
					}
					return null;
				}

			}, com.wellevia.qcloud.a.e.d.a);
    		
            
        } else {
            // Unsigned case: the original path or bytes are wrapped on the calling thread, with no
            // transform and no network call.
            deliverResult(filePath, fileBytes);
        }
    	
    }
    
    /**
     * Builds an UploadChunk from whichever input is set and posts an EncodeResult holding its
     * base64 text and length, plus the given path and bytes; one of those two is null. An
     * IOException while building or reading the chunk posts 7003 instead.
     */
    private void deliverResult(String filePath, byte[] fileBytes) {
        try {

            UploadChunk uploadChunk = createChunk(filePath, fileBytes);

            final EncodeResult result = new EncodeResult();
            result.setFileBase64(uploadChunk.getFileBase64());
            result.setFileBytes(fileBytes);
            result.setFilePath(filePath);
            result.setFileLength(uploadChunk.getLength());

           ThreadUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess((T) result);
				}
			});

        } catch (IOException e) {
        	
        	ThreadUtils.runOnMainThread( new Runnable() {
        		@Override
				public void run() {
        			callback.onFail(7003, "error when get md5 in EncodeImp");
				}
			});

            e.printStackTrace();
        }
    }

    /**
     * Only a non-empty path is checked, so byte-array input passes straight through. A missing
     * file reports 7009 and an unreadable one 7008, both called directly on the current thread;
     * returning false makes start stop.
     */
    private boolean checkFile(String filePath) {
        try {

            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    callback.onFail(7009, "WP_COS:file not found");
                    return false;
                }
                if (!file.canRead()) {
                    callback.onFail(7008, "WP_COS:no permission to read file");
                    return false;
                }
                // Integer division in whole megabytes: 5,500,000 bytes / 1024 = 5371, and 5371 /
                // 1024 = 5; any file under 1 MB gives 0.
                fileSizeMb = file.length() / 1024 / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A non-empty path wins over bytes, the same choice encodeCos makes.
     */
    private UploadChunk createChunk(String filePath, byte[] fileBytes) {
        if (!TextUtils.isEmpty(filePath)) {
            return new UploadChunk(new File(filePath), 0, -1);
        } else {
            return new UploadChunk(fileBytes, 0, -1);
        }
    }

    /**
     * Reads requestParam, so it can only run after start assigns it.
     */
    private void initNames() {
        basePath = CommonUtil.buildUniqueId(requestParam.getApiType(), requestParam.getBusinessFolder());
        // Adding the uid separates cached configs per user within the same api type and folder.
        cacheKey = CommonUtil.buildUniqueId(requestParam.getApiType(), requestParam.getBusinessFolder(), requestParam.getUid());
        uniFileName = requestParam.getUniFileName();

        // Falls back to a name taken from the path, then from the bytes; with neither, uniFileName
        // stays empty and only an error is logged.
        if (TextUtils.isEmpty(uniFileName)) {
            if (!TextUtils.isEmpty(filePath)) {
                uniFileName = CommonUtil.getFileName(filePath);
            } else if (fileBytes != null) {
                uniFileName = CommonUtil.getFileName(fileBytes);
            } else {
                Logger.e("cossdk-upimp", "init unifile name error, filePath and bytes all empty");
            }
        }
    }
    
    /**
     * Reached only from the signing flow. It re-reads the cached config and fails with 7003 if the
     * config is gone or has no encrypt key. Otherwise it marks the config used and transforms the
     * data on a background task.
     */
    private void encodeCos(final UploadRequestParam requestParam, boolean isValid) {
        CosConfig cosConfig = CosConfigManager.getInstance().getConfig(cacheKey);
        if (cosConfig == null) {

        	ThreadUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					callback.onFail(7003, "WP_COS: CosConfig is null in encodeCos method");
				}
			});
        	
            return;
        }
        if (signRequired && TextUtils.isEmpty(cosConfig.getEncryptkey())) {
        	
        	ThreadUtils.runOnMainThread( new Runnable() {

				@Override
				public void run() {
					callback.onFail(7003, "WP_COS: businessis sign,but param is encrypt.method in encodeCos");
					
				}
			});
        	
            return;
        }

        if(signRequired && !TextUtils.isEmpty(cosConfig.getEncryptkey())) {
        	// The config is marked used in CosConfigManager before the transform starts.
        	CosConfigManager.getInstance().markConfigUsed(cacheKey);
        }
        
        Task.call(new Callable<Object>() {

			@Override
			public Object call() {
				final EncodeActionImp action = new EncodeActionImp();
	            // The key is fetched from the manager again inside the task, not taken from
	            // cosConfig above.
	            String key = CosConfigManager.getInstance().getConfig(cacheKey).getEncryptkey();
	            // These locals shadow the fields, and only one of them gets a value, so
	            // deliverResult receives the produced path or the produced bytes and null for the
	            // other.
	            String filePath = null;
	            byte[] fileBytes = null;
	            if (!TextUtils.isEmpty(EncodeImpl.this.filePath)) {
	                // action.a receives the cache directory, the source path and the key; a null
	                // return is reported as 7003 and ends the task.
	                filePath = action.a(DownloadFileManager.getCacheDirPath(context), EncodeImpl.this.filePath, key);

	                if (filePath == null) {

	                	ThreadUtils.runOnMainThread(new Runnable() {

	        				@Override
	        				public void run() {
	        					callback.onFail(7003, String.format("WP_COS: %s is empty", "target file empty,when encodeImpl"));
	        				}

	                	});
	                    return null;
	                }

	            } else {
	                // Byte input goes through the two-argument action.a with the key; a null
	                // return is reported as 7003.
	                fileBytes = action.a(EncodeImpl.this.fileBytes, key);
	                if (fileBytes == null) {
	                	
	                	ThreadUtils.runOnMainThread(new Runnable() {

	        				@Override
	        				public void run() {
	        					callback.onFail(7003, String.format("WP_COS: %s is empty", "target bytes empty,when encodeImpl"));
	        				}

	                	});
	                	
	                    return null;
	                }
	            }

	            // Runs on the task's executor; deliverResult posts its own callbacks.
	            deliverResult(filePath, fileBytes);

	            return null;
			}

		}, com.wellevia.qcloud.a.e.c.a);
    	
    }
    
    /**
     * Fetches a fresh CosConfig synchronously and stores it under cacheKey. Returns true only when
     * a body is present, its code is 0 and it has a result, and, with signing, that result has an
     * encrypt key. Every false path posts onFail first.
     */
    private boolean requestTmpSecret() {
        Map<String, String> kwargs = new HashMap<String, String>(6);
        // uid and token are left out when empty and otherwise encoded through CommonUtil.encode.
        if (!TextUtils.isEmpty(requestParam.getUid())) {
            kwargs.put("uid", CommonUtil.encode(requestParam.getUid()));
        }
        if (!TextUtils.isEmpty(requestParam.getToken())) {
            kwargs.put("token", CommonUtil.encode(requestParam.getToken()));
        }
        kwargs.put("businessType", requestParam.getBusinessFolder());
        kwargs.put("objectType", CommonUtil.toObjectType(requestParam.getApiType()));
        kwargs.put("mediaId", CosClientInfo.getInstance().getCosConfig().getMediaId());
        kwargs.put("channelId", CosClientInfo.getInstance().getCosConfig().getChannelId());
        kwargs.put("sdkVersion", "1.52.0.0");
        // Signing parameters are added last, so this call receives the fully filled map.
        CosHelper.addSignedParams(kwargs, requestParam.getAppId(), requestParam.getAppKey());
        try {
            // Synchronous request; this runs on a background executor
            final Response<BaseHttpResponse<CosConfig>> response = ApiServiceManager.getInstance().obtainService(CosApiService.class)
                    .getTmpSecret(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getHost()), kwargs).execute();

            final BaseHttpResponse<CosConfig> baseHttpResponse = response.body();
            Logger.d("cossdk-upimp", "callGetTmpSync onResponse");
            if (baseHttpResponse != null && baseHttpResponse.getCode() == 0 && baseHttpResponse.getResult() != null) {
                if (signRequired && TextUtils.isEmpty(baseHttpResponse.getResult().getEncryptkey())) {
                	
                	ThreadUtils.runOnMainThread( new Runnable() {
        				@Override
        				public void run() {
        					callback.onFail(7003, "WP_COS: businessis sign,but param is encrypt");
        				}

					});
                	
                    return false;
                }
                // The service stored under this key is removed before the new config replaces the
                // old one.
                if (CosConfigManager.getInstance().getConfig(cacheKey) != null) {
                    CosServiceFactory.getInstance().removeService(cacheKey);
                }
                CosConfigManager.getInstance().updateUid(requestParam.getUid());
                CosConfigManager.getInstance().putConfig(cacheKey, baseHttpResponse.getResult());
                Logger.d("cossdk-upimp", "callGetTmpSync onResponse:" + baseHttpResponse.getResult());
                return true;
            } else {

                // A missing body gives 7002 with the HTTP status, so a 500 reply becomes "500:"
                // followed by its status message. A parsed body passes on the server's own code
                // and message.
                final int errorCode = baseHttpResponse == null ? 7002 : baseHttpResponse.getCode();

                final String errorMsg = baseHttpResponse == null ? response.code() + ":" + response.message() : baseHttpResponse.getMessage();

                Logger.d("cossdk-upimp", "callGetTmpSync onFailure");

                ThreadUtils.runOnMainThread( new Runnable() {
                	
                	@Override
					public void run() {
						callback.onFail(errorCode, "WP_COS: " + errorMsg);
                	}
                });

                return false;
            }
        } catch (Exception e) {
            // Any exception from the request or from parsing is reported as 7005.
            Logger.d("cossdk-upimp", "callGetTmpSync" + e);

            final Exception ex = e;

            ThreadUtils.runOnMainThread( new Runnable() {
            	
            	@Override
				public void run() {
            		callback.onFail(7005, "WP_COS: " + String.valueOf(ex));
            	}
            });


            return false;
        }
    }
    
    /**
     * Public entry point. The init check comes first, then the fields are set, because checkFile,
     * initNames and startEncode all read them; a failed file check ends the call after its own
     * callback.
     */
    public void start(UploadRequestParam requestParam, boolean signRequired) {
        if (!CosHelper.checkInit(callback)) {
            return;
        }
        this.requestParam = requestParam;
        this.signRequired = signRequired;
        if (checkFile(filePath)) {
            initNames();
            startEncode();
        }
    }

}
