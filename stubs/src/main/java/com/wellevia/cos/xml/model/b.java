// Stand-in for the result model of Tencent's COS SDK under its obfuscated name
// (com.wellevia.cos.xml.model.b): d is the obfuscated name of accessUrl; a task's result carries the
// URL under both.
package com.wellevia.cos.xml.model;

public class b extends CosXmlResult {
  public String d;

  public b(String accessUrl) {
    this.accessUrl = accessUrl;
    this.d = accessUrl;
  }
}
