// Stand-in for the result listener of Tencent's COS SDK (relocated to
// com.wellevia.cos.xml.listener): the outcome of a task.
package com.wellevia.cos.xml.listener;

import com.wellevia.cos.xml.exception.ClientException;
import com.wellevia.cos.xml.exception.CosServiceException;
import com.wellevia.cos.xml.model.CosXmlRequest;
import com.wellevia.cos.xml.model.CosXmlResult;

public interface CosXmlResultListener {
  void onSuccess(CosXmlRequest request, CosXmlResult result);

  void onFail(CosXmlRequest request, ClientException clientException,
      CosServiceException serviceException);
}
