/*
 * Sends images to the audit service on the check domain of CosClientInfo's config, in one of two
 * forms. checkDataWithProgress sends a multipart form with each readable file as an image part and
 * reports progress to the listener. checkData sends form fields, with the images' bytes
 * Base64-encoded and joined by commas into one image field. Both build the same uid, businessType
 * and fileName fields, add signed params from the app id and key, and pass the verdict list to the
 * Retrofit callback. A missing file or missing bytes fails the callback with
 * FileLocalCheckException 7009 before any request is sent.
 */
package com.wellevia.cos.antispam;

import android.content.Context;
import android.util.Base64;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.progress.ProgressListener;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.cos.bean.as.AsRowImage;
import com.wellevia.cos.bean.as.FileLocalCheckException;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.download.CosHelper;
import com.wellevia.cos.net.service.DataCheckService;
import com.wellevia.cos.util.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Callback;

/**
 * Audits images on the audit host (CosClientInfo check domain) before an upload: uid,
 * businessType, the images' names and the signed params go with the images. An image that cannot
 * be read fails with FileLocalCheckException and no call.
 */
public class AntispamChecker implements SpamChecker {
    /**
     * Source of the uid, business folder, app id and app key for every request.
     */
    private final UploadRequestParam requestParam;

    public AntispamChecker(Context context, UploadRequestParam requestParam) {
        this.requestParam = requestParam;
    }

    /**
     * fileName joins the images' uniFileName values with commas in list order, so a.jpg and b.jpg
     * give a.jpg,b.jpg; an empty list gives an empty string.
     */
    private Map<String, String> buildParams(List<AsRowImage> images) {
        Map<String, String> params = new HashMap<>();
        // The uid goes through CommonUtil.encode, while businessType is the business folder as
        // given.
        params.put("uid", CommonUtil.encode(requestParam.getUid()));
        params.put("businessType", requestParam.getBusinessFolder());
        StringBuilder names = new StringBuilder();
        for (AsRowImage image : images) {
            names.append(names.length() == 0 ? "" : ",").append(image.uniFileName);
        }
        params.put("fileName", names.toString());
        return params;
    }

    @Override
    public void checkDataWithProgress(List<AsRowImage> images,
                                      Callback<BaseHttpResponse<List<AsImageResult>>> callback,
                                      ProgressListener listener) {
        Map<String, String> params = buildParams(images);
        // In this form the signature covers only the text fields, because the image parts are
        // added after signing.
        CosHelper.addSignedParams(params, requestParam.getAppId(), requestParam.getAppKey());
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty field.
            body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        for (AsRowImage image : images) {
            File file = image.filePath == null ? null : new File(image.filePath);
            // One unreadable image stops the whole batch: the callback fails with a null Call and
            // no request is sent, even if earlier images were fine.
            if (file == null || !file.canRead()) {
                callback.onFailure(null, new FileLocalCheckException(7009, "WP_COS:file not found"));
                return;
            }
            // Each part is named image and carries the image's uniFileName as its file name, sent
            // as raw octet-stream.
            body.addFormDataPart("image", image.uniFileName,
                    RequestBody.create(file, MediaType.parse("application/octet-stream")));
        }
        // The base URL is built from the check domain on every call, so a changed config is used
        // by the next check.
        ApiServiceManager.getInstance().obtainService(DataCheckService.class)
                .checkMultipartData(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getCheckDomain()),
                        body.build(), listener)
                .enqueue(callback);
    }

    @Override
    public void checkData(List<AsRowImage> images, Callback<BaseHttpResponse<List<AsImageResult>>> callback) {
        Map<String, String> params = buildParams(images);
        StringBuilder data = new StringBuilder();
        for (AsRowImage image : images) {
            if (image.bytes == null) {
                callback.onFailure(null, new FileLocalCheckException(7009, "WP_COS:file not found"));
                return;
            }
            // NO_WRAP keeps each Base64 string on one line, so commas are the only separators in
            // the field.
            data.append(data.length() == 0 ? "" : ",").append(Base64.encodeToString(image.bytes, Base64.NO_WRAP));
        }
        params.put("image", data.toString());
        // Signing happens after the image field is added, so in this form the signature covers the
        // image data too.
        CosHelper.addSignedParams(params, requestParam.getAppId(), requestParam.getAppKey());
        ApiServiceManager.getInstance().obtainService(DataCheckService.class)
                .checkData(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getCheckDomain()), params)
                .enqueue(callback);
    }
}
