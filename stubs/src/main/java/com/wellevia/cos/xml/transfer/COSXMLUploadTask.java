// Stand-in for the upload task of Tencent's COS SDK (relocated to com.wellevia.cos.xml.transfer);
// the work is in its obfuscated twin com.wellevia.cos.xml.d.b.
package com.wellevia.cos.xml.transfer;

import com.wellevia.cos.xml.CosXmlSimpleService;

public class COSXMLUploadTask extends com.wellevia.cos.xml.d.b {
  public COSXMLUploadTask(CosXmlSimpleService service, String region, String bucket, String key,
      byte[] bytes) {
    super(service, bucket, key, null, bytes);
  }

  public COSXMLUploadTask(CosXmlSimpleService service, String region, String bucket, String key,
      String srcPath, String uploadId) {
    // uploadId and region are dropped here, while in the SDK an uploadId resumes a multipart
    // upload.
    super(service, bucket, key, srcPath, null);
  }
}
