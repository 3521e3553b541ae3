/*
 * Holds one update record of version code, version name, update log and download URL, filled
 * through setters; unset fields stay 0 or null.
 */
package com.gardevia.android;

public class OnlineAppinfo
{
  private int versionCode = 0;
  private String versionName = null;
  private String updateLog = null;
  private String downloadUrl = null;

  public String getDownloadUrl()
  {
    return this.downloadUrl;
  }

  public String getUpdateLog() {
    return this.updateLog;
  }

  public int getVersionCode() {
    return this.versionCode;
  }

  public String getVersionName() {
    return this.versionName;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public void setUpdateLog(String updateLog) {
    this.updateLog = updateLog;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  /**
   * Null text fields print as null, e.g. versionCode=3, versionName=null, downloadUrl=null,
   * updateLog=null.
   */
  public String toString() {
    return String.format("versionCode=%d, versionName=%s, downloadUrl=%s, updateLog=%s", this.versionCode, this.versionName, this.downloadUrl, this.updateLog);
  }
}
