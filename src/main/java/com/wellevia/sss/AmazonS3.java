package com.wellevia.sss;

import com.wellevia.sss.i.CopyRequest;
import com.wellevia.sss.i.CopyResult;
import com.wellevia.sss.i.DeleteRequest;
import com.wellevia.sss.i.DeleteResult;
import com.wellevia.sss.i.HeadRequest;
import com.wellevia.sss.i.HeadResult;
import com.wellevia.sss.i.ListRequest;
import com.wellevia.sss.i.ListResult;
import com.wellevia.sss.i.UploadRequest;
import com.wellevia.sss.i.UploadResult2;

/**
 * Object-storage operations. Each takes a request type from com.wellevia.sss.i and returns its
 * matching result type.
 */
public interface AmazonS3 {
    UploadResult2 upload(UploadRequest request);

    ListResult list(ListRequest request);

    DeleteResult delete(DeleteRequest request);

    HeadResult head(HeadRequest request);

    CopyResult copy(CopyRequest request);
}
