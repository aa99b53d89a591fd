package com.wellevia.cos.download;

import com.wellevia.cos.download.service.CosXmlService;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.xml.listener.CosUploadListener;
import com.wellevia.cos.xml.transfer.TransferConfig;
import com.wellevia.cos.xml.transfer.TransferManager;

/**
 * Transfer manager tied to one CosXmlService. Its short upload methods fill in the bucket from
 * that service's config.
 */
public class CosDownloadService extends TransferManager {
    private CosConfig config2;

    public CosDownloadService(CosXmlService up, TransferConfig transferConfig) {
        super(up,transferConfig);
        // The config reference is taken once here and used for every later upload.
        config2 = up.getCosConfig();
    }

    public	CosConfig getConfig(){
        return config2;
    }

    //定义一个简单的上传接口
    public void uploadFile(String path,String filePath,String ori,String []tags,String maType,String aclType,CosUploadListener listener){
        // The bucket is read from the stored config on each call.
        uploadFile(config2.getBucket(),path,filePath,ori,tags,maType,aclType,listener);
    }

    //定义一个简单的上传接口
    public void uploadBytes(String path,byte []bytes,String []tags,String maType,String aclType,CosUploadListener listener){
        uploadBytes(config2.getBucket(),path,bytes,tags,maType,aclType,listener);
    }
}
