// Stand-in for the result model of Tencent's COS SDK (relocated to com.wellevia.cos.xml.model): the
// URL of the object a task put.
package com.wellevia.cos.xml.model;

public class CosXmlResult {
  public String accessUrl;
}
