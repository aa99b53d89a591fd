/*
 * Encryption hook for uploads. The path overload encrypts the local file into
 * savePath/cos_down/<current folder name>/<same file name>, the folder layout
 * DownloadBranch.removeOldDirs sweeps, and returns the encrypted copy's absolute path. The byte
 * overload delegates to CryptoUtil.encryptBytes.
 */
package com.wellevia.cos.upload;

import com.one.networksdk.utils.Logger;

import java.io.File;

import com.wellevia.cos.util.CryptoUtil;
import com.wellevia.cos.util.FileNameUtil;

public class EncodeActionImp implements com.wellevia.cos.xml.c.a {

    @Override
    public String a(String savePath, String path, String encryptKey) {

        File localFile = new File(path);

        String currentFileName = FileNameUtil.getFolderName();
        String saveName = localFile.getName();

        Logger.d("cossdk-upimp","doActionForPath=" + savePath + "/cos_down/" + currentFileName + "/" + saveName);

        File file = CryptoUtil.encryptFile(localFile,savePath + "/cos_down/" + currentFileName, saveName, encryptKey);

        // A null from CryptoUtil.encryptFile is passed back as null so the caller can tell the
        // encryption failed.
        if (file != null) {
            Logger.d("cossdk-upimp","doActionForPath= encode success");
            return file.getAbsolutePath();
        } else {
            Logger.d("cossdk-upimp","doActionForPath= encode null");
            return null;
        }

    }

    @Override
    public byte[] a(byte[] bytes, String encryptKey) {

        Logger.d("cossdk-upimp","doActionForBytes= encode start");

        return CryptoUtil.encryptBytes(bytes,encryptKey);

    }
}
