/*
 * Fetches the width and height of an uploaded image through the COS imageInfo query and reports
 * them as JSON in UploadResult.jsonInfo through a CosTaskCallBack. getImageInfo appends ?imageInfo
 * to the access URL. For bucket ACL 1 it also adds a COSuniqueID parameter and ensures a valid
 * credential config, from the cache or via CosHelper.requestTmpSecretSync on a background task.
 * requestImageInfo sends the GET asynchronously, reads the body on a background task and parses
 * it. When the body text cannot be read or does not start with '{', the device's display size, or
 * 1080 by 1920 without a context, is reported instead.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.util.DisplayMetrics;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigCache;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.util.CommonUtil;
import com.wellevia.cos.util.ThreadUtils;
import com.wellevia.cos.download.CosHelper;
import com.wellevia.cos.net.service.CosImageInfoService;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfoImpl<T> {

	private CosTaskCallBack<T> callback;
	private Context context;
	/**
	 * Outcomes of the background config step; being boxed Long values they are compared with
	 * equals. RESULT_NONE means no usable config, so no image request follows.
	 */
	private final static Long RESULT_NONE = 0L;
    private final static Long RESULT_REQUESTED = 1L;
    private final static Long RESULT_CACHED = 2L;
	
    public ImageInfoImpl(Context context, CosTaskCallBack<T> callback) {
        this.callback = callback;
        this.context = context;
    }
    
    /**
     * For bucket ACL 1 the URL gets a COSuniqueID parameter, and a valid credential config is
     * placed in CosConfigCache under that id before the request is sent. Any other ACL value sends
     * the URL as given.
     */
    private void getImageInfoAction(final UploadRequestParam requestParam, String url, final UploadResult result) {

        if (requestParam.getBucketAcl() == 1) {
            try {
                String query = new URL(url).getQuery();

                Logger.d("cossdk-ImageInfoImpl","query=" + query);

                // A URL that already holds COSuniqueID ends the call here, before any request.
                if (query != null && query.contains("COSuniqueID")) {
                    return;
                }

                // Built from the same three values as the upload cache key, so a config stored by
                // an upload is found under this id.
                final String uniqueId = CommonUtil.buildUniqueId(requestParam.getApiType(), requestParam.getBusinessFolder(), requestParam.getUid());

                // Coming from getImageInfo the URL already contains ?imageInfo, so & is used:
                // x.jpg?imageInfo becomes x.jpg?imageInfo&COSuniqueID=id.
                final String imagePath = url.concat(url.contains("?")
                        ? "&COSuniqueID=" + uniqueId
                        : "?COSuniqueID=" + uniqueId);

                Logger.d("cossdk-ImageInfoImpl", "imagePath=" + imagePath);


                CosConfig cosConfig = CosConfigManager.getInstance().getConfig(uniqueId);

                if (cosConfig != null && CosHelper.isCredentialValid(cosConfig)) {
                	Logger.d("cossdk-ImageInfoImpl", "getImageInfoAction  have a valid config");
                	// The valid config is copied into CosConfigCache under the same id before the
                	// request goes out.
                	CosConfigCache.getInstance().putConfig(uniqueId, cosConfig);
                	requestImageInfo(result, imagePath);
                    
                } else {

                	Task.call(new Callable<Long>() {

						@Override
						public Long call() {
							// The check is repeated on the background task; a config found at this
							// point avoids the network request.
							CosConfig cosConfig =  CosConfigManager.getInstance().getConfig(uniqueId);
		                    if(cosConfig != null && CosHelper.isCredentialValid(cosConfig)) {
		                    	CosConfigCache.getInstance().putConfig(uniqueId, cosConfig);
		                    	return RESULT_CACHED;
		                    } else {
		                    	// A failed secret request returns RESULT_NONE, and the
		                    	// continuation then sends no image request.
		                    	if(CosHelper.requestTmpSecretSync(uniqueId, requestParam, callback)) {
		                    		return RESULT_REQUESTED;
		                    	} else {
		                    		return RESULT_NONE;
		                    	}
		                    }
						}
                	}, com.wellevia.qcloud.a.e.d.b).continueWith(new Continuation<Long, Object>() {

                		@Override
                    	public Object then(Task<Long> task) {
                    		// A faulted task has no result, so it is handled like RESULT_NONE.
                    		if(task.getResult() != null && (task.getResult().equals(RESULT_REQUESTED) || task.getResult().equals(RESULT_CACHED))) {
                    			Logger.d("cossdk-ImageInfoImpl", "getImageInfoAction after get requestTmpSecret");
                    			requestImageInfo(result, imagePath);
                    		}
                    		return null;
                    	}
                    
                	}, com.wellevia.qcloud.a.e.d.a);
                    
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        } else {

            Logger.d("cossdk-ImageInfoImpl","getImageInfoAction immedial");
            requestImageInfo(result, url);
        }
    }
    
    /**
     * Transport errors and non-200 replies report 7007 from the Retrofit callback. A 200 reply
     * goes through the main thread to a background task that reads the body as text, and the
     * continuation builds the width/height JSON.
     */
    public void requestImageInfo(final UploadResult result, String imagePath) {
    	ApiServiceManager.getInstance().obtainService(CosImageInfoService.class).getImageInfo(imagePath).enqueue(new Callback<ResponseBody>() {
			
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				callback.onFail(7007, "WP_COS: " + (t == null ? "GET IMAGE INFO ERR" : t.getMessage()));
			}
			
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
				int code = response.code();
				// Only status 200 is accepted; a 404, for example, reports 7007 with "statusCode
				// is 404".
				if(code != 200) {
					callback.onFail(7007, "WP_COS: get imageInfo error,statusCode is " + code);
					Logger.e("cossdk-ImageInfoImpl", "statusCode is not 200 ");
					return;
				}
				
				ThreadUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						final ResponseBody responseBody = response.body();
						if(responseBody != null) {
							Task.call(new Callable<String>() {
								
								@Override
								public String call() {
									byte[] bytes = null;
									try {
										// Reading the body can block, so it runs on the background
										// task; an IOException leaves bytes null and leads to the
										// screen-size fallback.
										bytes = responseBody.bytes();
									} catch (IOException e) {
										e.printStackTrace();
									}
									
									if(bytes == null) return null;
									// Decoded with the platform default charset.
									return new String(bytes);
									
								}
							}, com.wellevia.qcloud.a.e.c.a).continueWith(new Continuation<String, Object>() {
								
								@Override
								public Object then(Task<String> task) {
									
									if(task.getResult() != null) {
										String sourceResult = task.getResult();

										Logger.d("cossdk-ImageInfoImpl", "sourceResult=" + sourceResult);

										// Only text starting with '{' is parsed. Width and height
										// are copied as strings, and optString gives an empty
										// string for a missing key, so {"width":640} yields
										// {"width":"640","height":""}.
										if(sourceResult != null && sourceResult.startsWith("{")) {
						           	             try {
													JSONObject sourceJson = new JSONObject(sourceResult);
													JSONObject json = new JSONObject();
													json.put("width", sourceJson.optString("width"));
													json.put("height", sourceJson.optString("height"));
						           	             	result.jsonInfo = json.toString();
						           	             	Logger.d("cossdk-ImageInfoImpl", "imageinfo=" + result.jsonInfo);
						           	             	callback.onSuccess((T) result);
												} catch (JSONException e) {
													// Text that starts with '{' but is not valid JSON
													// reports 7007.
													callback.onFail(7007, "WP_COS: " + e.getMessage());
													e.printStackTrace();
												}
											} else {
												// Non-JSON text: the device's display size in pixels
												// stands in for the image size, with the strings
												// 1080 and 1920 when no context was given.
												JSONObject json = new JSONObject();
											    try {
											        if (null != context) {
											            DisplayMetrics dm = context.getApplicationContext().getResources()
											                    .getDisplayMetrics();
											            json.put("width", dm.widthPixels);
											            json.put("height", dm.heightPixels);
											        } else {
											        	json.put("width", "1080");
											            json.put("height", "1920");
											        }
											        result.jsonInfo = json.toString();
											        Logger.d("cossdk-ImageInfoImpl",
											                "[getImageInfoAction] onSuccess task accessUrl=" + result.accessUrl);

											        callback.onSuccess((T) result);
											    } catch (JSONException e) {
											        e.printStackTrace();
											    }
											}
									} else {

                                        // Unreadable body: the same display-size fallback as for
                                        // non-JSON text.
                                        JSONObject json = new JSONObject();
									    try {
									        if (null != context) {
									            DisplayMetrics dm = context.getApplicationContext().getResources()
									                    .getDisplayMetrics();
									            json.put("width", dm.widthPixels);
									            json.put("height", dm.heightPixels);
									        } else {
									        	json.put("width", "1080");
									            json.put("height", "1920");
									        }
									        result.jsonInfo = json.toString();
									        Logger.d("cossdk-ImageInfoImpl",
									                "[getImageInfoAction] onSuccess accessUrl=" + result.accessUrl);

									        callback.onSuccess((T) result);
									    } catch (JSONException e) {
									        e.printStackTrace();
									    }

                                    }
                                    return null;
								}
							}, com.wellevia.qcloud.a.e.d.a);
				           
						}
					}
				});
			}
		});
    }
    
    /**
     * Requests the width and height of an uploaded image and reports them through the callback.
     * 
     * @param requestParam
     *            COS上传参数
     */
    public void getImageInfo(UploadResult result, String accessUrl, UploadRequestParam requestParam) {
        // Builds accessUrl followed by "?imageInfo", e.g. x.jpg becomes x.jpg?imageInfo, before
        // the ACL-dependent handling.
        StringBuilder builder = new StringBuilder();
        builder.append(accessUrl).append("?imageInfo");
        getImageInfoAction(requestParam, builder.toString(), result);
    }
}
