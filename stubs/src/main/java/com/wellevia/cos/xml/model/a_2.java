// Stand-in for the request model of Tencent's COS SDK under its obfuscated name
// (com.wellevia.cos.xml.model.a_2).
package com.wellevia.cos.xml.model;

public class a_2 extends CosXmlRequest {
}
