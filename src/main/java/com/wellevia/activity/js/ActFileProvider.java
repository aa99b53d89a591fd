package com.wellevia.activity.js;

import androidx.core.content.FileProvider;

/**
 * 拍照文件的FileProvider, authority 为 "包名.actfileprovider"
 */
public class ActFileProvider extends FileProvider {
}
