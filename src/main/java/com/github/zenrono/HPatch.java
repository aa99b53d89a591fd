package com.github.zenrono;

public class HPatch {
    static {
        // The native library loads once, when the class initializes, so the native patch is bound
        // before any call. A load failure surfaces as an error at that point.
        System.loadLibrary("hpatchz");
    }

    /**
     * 从原文件（apk或其他文件）的 oldFile 根据 diffFile 的定义，生成新文件 newFile
     *
     * @param oldFile                原文件的路径
     * @param newFile                新文件的路径
     * @param diffFile               差分包的路径
     * @param patchDecompressBufSize 解压缓冲区大小
     * @param threadNum              线程数，1即为单线程
     */
    public static native int patch(String oldFile, String newFile, String diffFile, long patchDecompressBufSize, int threadNum);

    /**
     * 从原文件（apk或其他文件）的 oldFile 根据 diffFile 的定义，生成新文件 newFile（单线程）
     *
     * @param oldFile                原文件的路径
     * @param newFile                新文件的路径
     * @param diffFile               差分包的路径
     * @param patchDecompressBufSize 解压缓冲区大小
     */
    public static final int patch(String oldFile, String newFile, String diffFile, long patchDecompressBufSize) {
        // A thread count of 1 keeps this overload single-threaded.
        return patch(oldFile, newFile, diffFile, patchDecompressBufSize, 1);
    }

    /**
     * 从原文件（apk或其他文件）的 oldFile 根据 diffFile 的定义，生成新文件 newFile（单线程，256K 解压缓冲区）
     *
     * @param oldFile  原文件的路径
     * @param newFile  新文件的路径
     * @param diffFile 差分包的路径
     */
    public static final int patch(String oldFile, String newFile, String diffFile) {
        // 1 << 18 is 262144 bytes (256 KiB), the default decompress buffer, run on one thread.
        return patch(oldFile, newFile, diffFile, (1 << 18), 1);
    }
}
