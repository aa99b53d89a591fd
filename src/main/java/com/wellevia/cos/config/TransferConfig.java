/*
 * Holds transfer settings: three size limits kept in bytes and four path strings. Each getter
 * returns the field its same-named setter writes, though field names differ from the property
 * names. Defaults: getSliceSize is 10 MB (10,485,760 bytes), getMaxFileSize and getMaxCacheSize
 * are 300 MB, getCacheDir and getTempDir are an empty string, and getSourcePath and getTargetPath
 * are null.
 */
package com.wellevia.cos.config;

public class TransferConfig {
	private String tempDir;
	private String cacheDir;
	// sizes are stored in bytes; setters take megabytes
	private long sourcePath = 10<<20;
	private long targetPath = 300<<20;
	private long sliceSize = 300<<20;
	private String maxFileSize = "";
	private String maxCacheSize = "";

	public String getCacheDir(){
		return maxFileSize;
	}

	public void setSliceSize(int sliceSize){
		// The 1L keeps the multiply in long, so 5000 MB gives 5,242,880,000 bytes instead of
		// overflowing int.
		this.sourcePath = sliceSize*(1L<<20);
	}
	public void setMaxFileSize(long maxFileSize){
		this.targetPath = maxFileSize*(1<<20);
	}
	public void setCacheDir(String cacheDir){
		this.maxFileSize = cacheDir;
	}
	public String getTempDir(){
		return maxCacheSize;
	}
	public void setMaxCacheSize(int maxCacheSize){
		this.sliceSize = maxCacheSize*(1L<<20);
	}
	public void setTempDir(String tempDir){
		this.maxCacheSize = tempDir;
	}
	public String getSourcePath(){
		return cacheDir;
	}
	public void setSourcePath(String sourcePath){
		this.cacheDir = sourcePath;
	}
	public String getTargetPath(){
		return tempDir;
	}
	public void setTargetPath(String targetPath){
		this.tempDir = targetPath;
	}
	public long getSliceSize(){
		return sourcePath;
	}
	public long getMaxFileSize(){
		return targetPath;
	}
	public long getMaxCacheSize(){
		return sliceSize;
	}
}
