/*
 * Subclass of TransferManager that binds uploads to the bucket of the CosConfig taken from the
 * CosXmlService at construction. uploadFile and uploadBytes read that bucket on each call and
 * forward every other argument unchanged. setUniqueId and setEncrypt hand their values to
 * inherited setters.
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.util.Base64;

import com.wellevia.cos.download.service.CosXmlService;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.xml.listener.ActionCallback;
import com.wellevia.cos.xml.listener.CosUploadListener;
import com.wellevia.cos.xml.transfer.TransferConfig;
import com.wellevia.cos.xml.transfer.TransferManager;

public class CosDownloadService extends TransferManager {
    private CosConfig cosConfig;

    public CosDownloadService(CosXmlService up, TransferConfig transferConfig) {
        super(up,transferConfig);
        cosConfig = up.getCosConfig();
    }

    public	CosConfig getConfig(){
        return cosConfig;
    }

    //定义一个简单的上传接口
    public void uploadFile(String path,String filePath,String ori,String []tags,String maType,String aclType,CosUploadListener listener){
        uploadFile(cosConfig.getBucket(),path,filePath,ori,tags,maType,aclType,listener);
    }

    //定义一个简单的上传接口
    public void uploadBytes(String path,byte []bytes,String []tags,String maType,String aclType,CosUploadListener listener){
        uploadBytes(cosConfig.getBucket(),path,bytes,tags,maType,aclType,listener);
    }

    /**
     * The key this uploader's config is stored under ("uid/objectType/businessType"); its Base64
     * goes with encrypted objects as x-cos-meta-encode, so a download finds the encrypt rule.
     */
    public void setUniqueId(String uniqueId) {
        // NO_WRAP leaves out the line break that Base64.DEFAULT appends, which a header value
        // cannot contain; for example "abc" encodes to "YWJj". getBytes uses the platform default
        // charset.
        setEncryptHeaderValue(Base64.encodeToString(uniqueId.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Encrypts uploads with key through action; files are encrypted into the cache folder.
     */
    public void setEncrypt(String key, final com.wellevia.cos.xml.c.a action) {
        // Adapts action to ActionCallback. The file case passes the app cache folder from
        // DownloadFileManager.getCacheDirPath as the first argument, the bytes case passes the
        // bytes and the key, and each returns whatever action returns.
        setEncryptKey(key, new ActionCallback() {
            @Override
            public String encryptFile(Context context, String srcPath, String encryptKey) {
                return action.a(DownloadFileManager.getCacheDirPath(context), srcPath, encryptKey);
            }

            @Override
            public byte[] encryptBytes(byte[] bytes, String encryptKey) {
                return action.a(bytes, encryptKey);
            }
        });
    }
}
