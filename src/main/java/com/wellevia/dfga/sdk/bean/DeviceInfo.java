/*
 * Holds one device snapshot that is both an OrmLite row in the table deviceinfo and a Gson payload
 * with short wire names. Exposed fields carry a SerializedName key, while the generated id, the
 * ref5 to ref9 columns and ext carry JsonIgnore and no wire name, so they are kept in the table
 * only. Many string fields start as the text NULL rather than Java null, so an unset value is
 * still written out as text. Setters return this for chaining while an instance is filled in. The
 * carrier, IP, network, OS type and SDK version come from SimpleDeviceInfo and can be copied back
 * out with toSimpleDeviceInfo.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.app.bean.SimpleDeviceInfo;
import com.wellevia.dfga.sdk.gson.JsonIgnore;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

@DatabaseTable(tableName = "deviceinfo")
public final class DeviceInfo extends SimpleDeviceInfo {
  /**
   * Column name constant, reused by the DatabaseField annotation on the id field below.
   */
  public static final String ID = "id";
  /**
   * Assigned by OrmLite when the row is created; it stays 0 until then and takes part in equals,
   * so an unsaved copy and its stored row compare unequal.
   */
  @JsonIgnore
  @DatabaseField(columnName = ID, generatedId = true)
  private int id;

  /**
   * Starts as Java null, unlike the fields that default to the text NULL; newDeviceId, androidId,
   * deviceType, deviceModel, deviceSys, deviceTime, resolution and ref0 to ref4 do the same.
   */
  @Expose
  @SerializedName("udid")
  @DatabaseField(columnName = "udid")
  private String uniqueDeviceId;

  @Expose
  @SerializedName("ndid")
  @DatabaseField(columnName = "ndid")
  private String newDeviceId;

  /**
   * The JSON key is did but the column is deviceId; wire keys and column names differ for many
   * fields, so renaming one side must leave the other alone.
   */
  @Expose
  @SerializedName("did")
  @DatabaseField(columnName = "deviceId")
  private String deviceId = "NULL";

  @Expose
  @SerializedName("anid")
  @DatabaseField(columnName = "androidId")
  private String androidId;

  @DatabaseField(columnName = "vendorId")
  @Expose
  @SerializedName("vdid")
  private String vendorId = "NULL";

  @DatabaseField(columnName = "jb")
  @Expose
  @SerializedName("jb")
  private String jb = "NULL";

  @DatabaseField(columnName = "adm")
  @Expose
  @SerializedName("adm")
  private String admonitor = "NULL";

  @DatabaseField(columnName = "deviceType")
  @Expose
  @SerializedName("dtp")
  private String deviceType;

  @DatabaseField(columnName = "deviceModel")
  @Expose
  @SerializedName("dmd")
  private String deviceModel;

  @DatabaseField(columnName = "deviceSys")
  @Expose
  @SerializedName("dss")
  private String deviceSys;

  @DatabaseField(columnName = "deviceName")
  @Expose
  @SerializedName("dnm")
  private String deviceName = "NULL";

  // 内存
  @DatabaseField(columnName = "memory")
  @Expose
  @SerializedName("mmr")
  private String memory = "NULL";

  @DatabaseField(columnName = "disk")
  @Expose
  @SerializedName("disk")
  private String disk = "NULL";

  @DatabaseField(columnName = "main_board")
  @Expose
  @SerializedName("mbd")
  private String mainBoard = "NULL";

  @DatabaseField(columnName = "device_time")
  @Expose
  @SerializedName("dt")
  private String deviceTime;

  /**
   * Columns ref0 to ref4 hold CPU, GPU, IMEI, emulator index and CPU count; the stored columns
   * keep their generic refN names while the JSON keys describe the content, so match by column
   * name when reading the table directly.
   */
  @DatabaseField(columnName = "ref0")
  @Expose
  @SerializedName("cpu")
  private String cpuInfo;

  @DatabaseField(columnName = "ref1")
  @Expose
  @SerializedName("gpu")
  private String gpuInfo;

  @DatabaseField(columnName = "ref2")
  @Expose
  @SerializedName("imei")
  private String imei;

  @DatabaseField(columnName = "ref3")
  @Expose
  @SerializedName("emn")
  private String emulatorIndex;

  @DatabaseField(columnName = "ref4")
  @Expose
  @SerializedName("cpuc")
  private String cpuCount;

  // 保留字段-备用
  @JsonIgnore
  @DatabaseField(columnName = "ref5")
  private String reservedField5;

  @JsonIgnore
  @DatabaseField(columnName = "ref6")
  private String reservedField6;

  @JsonIgnore
  @DatabaseField(columnName = "ref7")
  private String reservedField7;

  @JsonIgnore
  @DatabaseField(columnName = "ref8")
  private String reservedField8;

  @JsonIgnore
  @DatabaseField(columnName = "ref9")
  private String reservedField9;

  // 扩展字段
  @JsonIgnore
  @DatabaseField(columnName = "ext")
  private String ext;

  @DatabaseField(columnName = "afid")
  @Expose
  @SerializedName("afid")
  private String afid = "NULL";

  @DatabaseField(columnName = "mac")
  @Expose
  @SerializedName("mac")
  private String mac = "NULL";

  @DatabaseField(columnName = "idfa")
  @Expose
  @SerializedName("idfa")
  private String idfa = "NULL";

  @DatabaseField(columnName = "adid")
  @Expose
  @SerializedName("adid")
  private String adId = "NULL";

  /**
   * 语言
   */
  @DatabaseField(columnName = "language")
  @Expose
  @SerializedName("lag")
  private String language = "NULL";

  /**
   * 国家码
   */
  @DatabaseField(columnName = "country")
  @Expose
  @SerializedName("cty")
  private String country = "NULL";

  @DatabaseField(columnName = "phone_number")
  @Expose
  @SerializedName("phn")
  private String phoneNumber = "NULL";

  /**
   * 包名
   */
  @DatabaseField(columnName = "pn")
  @Expose
  @SerializedName("pn")
  private String packageName = "NULL";

  @DatabaseField(columnName = "resolution")
  @Expose
  @SerializedName("res")
  private String resolution;

  @DatabaseField(columnName = "sim_operator_code")
  @Expose
  @SerializedName("soc")
  private String simOperatorCode = "NULL";

  /**
   * wifi ssid
   */
  @DatabaseField(columnName = "ssid")
  @Expose
  @SerializedName("ssid")
  private String ssid = "NULL";

  /**
   * wifi bssid
   */
  @DatabaseField(columnName = "bssid")
  @Expose
  @SerializedName("bsid")
  private String bssid = "NULL";

  /**
   * OrmLite needs this no-argument constructor to rebuild rows read from the table; all starting
   * values come from the field initializers.
   */
  public DeviceInfo() {
    super();
  }

  /**
   * Compares the id and every field declared here except ref5. The inherited carrier, IP, network,
   * OS type and SDK version are not compared, so two snapshots that differ only in those values
   * are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    // The class is final, so any object that passes this instanceof test is a DeviceInfo itself,
    // and no subclass can make the comparison one-sided.
    if (!(o instanceof DeviceInfo))
      return false;
    DeviceInfo that = (DeviceInfo) o;
    return getId() == that.getId() &&
        Objects.equals(getAdId(), that.getAdId()) &&
        Objects.equals(getAfid(), that.getAfid()) &&
        Objects.equals(getAndroidId(), that.getAndroidId()) &&
        Objects.equals(getBssid(), that.getBssid()) &&
        Objects.equals(getCountry(), that.getCountry()) &&
        Objects.equals(getDeviceId(), that.getDeviceId()) &&
        Objects.equals(getDeviceModel(), that.getDeviceModel()) &&
        Objects.equals(getDeviceName(), that.getDeviceName()) &&
        Objects.equals(getDeviceSys(), that.getDeviceSys()) &&
        Objects.equals(getDeviceTime(), that.getDeviceTime()) &&
        Objects.equals(getDeviceType(), that.getDeviceType()) &&
        Objects.equals(getDisk(), that.getDisk()) &&
        Objects.equals(getIdfa(), that.getIdfa()) &&
        Objects.equals(getLanguage(), that.getLanguage()) &&
        Objects.equals(getMac(), that.getMac()) &&
        Objects.equals(getMainBoard(), that.getMainBoard()) &&
        Objects.equals(getMemory(), that.getMemory()) &&
        Objects.equals(getNewDeviceId(), that.getNewDeviceId()) &&
        Objects.equals(getPhoneNumber(), that.getPhoneNumber()) &&
        Objects.equals(getResolution(), that.getResolution()) &&
        Objects.equals(getSimOperatorCode(), that.getSimOperatorCode()) &&
        Objects.equals(getSsid(), that.getSsid()) &&
        Objects.equals(getUniqueDeviceId(), that.getUniqueDeviceId()) &&
        Objects.equals(getVendorId(), that.getVendorId()) &&
        Objects.equals(getJb(), that.getJb()) &&
        Objects.equals(getAdmonitor(), that.getAdmonitor()) &&
        Objects.equals(getPackageName(), that.getPackageName()) &&
        Objects.equals(getCpuInfo(), that.getCpuInfo()) &&
        Objects.equals(getGpuInfo(), that.getGpuInfo()) &&
        Objects.equals(getImei(), that.getImei()) &&
        Objects.equals(getEmulatorIndex(), that.getEmulatorIndex()) &&
        Objects.equals(getCpuCount(), that.getCpuCount()) &&
        Objects.equals(reservedField6, that.reservedField6) &&
        Objects.equals(reservedField7, that.reservedField7) &&
        Objects.equals(reservedField8, that.reservedField8) &&
        Objects.equals(reservedField9, that.reservedField9) &&
        Objects.equals(ext, that.ext);
  }

  /**
   * Hashes the same values as equals except cpuCount; leaving out a compared field still gives
   * equal objects equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(getId(), getAdId(), getAfid(), getAndroidId(), getBssid(),
        getCountry(), getDeviceId(), getDeviceModel(), getDeviceName(), getDeviceSys(),
        getDeviceTime(), getDeviceType(), getDisk(), getIdfa(), getLanguage(), getMac(),
        getMainBoard(), getMemory(), getNewDeviceId(), getPhoneNumber(), getResolution(),
        getSimOperatorCode(), getSsid(), getUniqueDeviceId(), getVendorId(), getJb(),
        getAdmonitor(), getPackageName(), getCpuInfo(), getGpuInfo(), getImei(),
        getEmulatorIndex(), reservedField6, reservedField7, reservedField8, reservedField9, ext);
  }

  /**
   * Returns 0 until OrmLite has inserted the row and filled in the generated id.
   */
  public int getId() {
    return id;
  }

  public String getAndroidId() {
    return androidId;
  }

  public String getAdId() {
    return adId;
  }

  public String getAfid() {
    return afid;
  }

  public String getMac() {
    return mac;
  }

  public String getIdfa() {
    return idfa;
  }

  public String getVendorId() {
    return vendorId;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getDeviceSys() {
    return deviceSys;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getLanguage() {
    return language;
  }

  public String getCountry() {
    return country;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getMemory() {
    return memory;
  }

  public String getDeviceTime() {
    return deviceTime;
  }

  public String getResolution() {
    return resolution;
  }

  public String getSimOperatorCode() {
    return simOperatorCode;
  }

  public String getDisk() {
    return disk;
  }

  public String getMainBoard() {
    return mainBoard;
  }

  public String getSsid() {
    return ssid;
  }

  public String getBssid() {
    return bssid;
  }

  public String getUniqueDeviceId() {
    return uniqueDeviceId;
  }

  public String getJb() {

    return jb;
  }

  public String getAdmonitor() {
    return admonitor;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getCpuInfo() {
    return cpuInfo;
  }

  public String getGpuInfo() {
    return gpuInfo;
  }

  public String getImei() {
    return imei;
  }

  public String getEmulatorIndex() {
    return emulatorIndex;
  }

  public String getNewDeviceId() {
    return newDeviceId;
  }

  public String getCpuCount() {
    return cpuCount;
  }

  /**
   * These overrides read the inherited SimpleDeviceInfo fields directly and add no logic of their
   * own.
   */
  @Override
  public String getDeviceCarrier() {
    return deviceCarrier;
  }

  @Override
  public String getIp() {
    return ip;
  }

  @Override
  public String getNet() {
    return net;
  }

  @Override
  public String getOsType() {
    return osType;
  }

  @Override
  public String getSdkVersion() {
    return sdkVersion;
  }

  /**
   * Unlike the other setters this returns void, so it cannot sit in the middle of a chain.
   */
  public void setJb(String jb) {
    this.jb = jb;
  }

  /**
   * Setters return this so values can be chained, e.g. new
   * DeviceInfo().setDeviceId(a).setAndroidId(b); passing null replaces a NULL text default with
   * Java null.
   */
  public DeviceInfo setUniqueDeviceId(String uniqueDeviceId) {
    this.uniqueDeviceId = uniqueDeviceId;
    return this;
  }

  public DeviceInfo setNewDeviceId(String newDeviceId) {
    this.newDeviceId = newDeviceId;
    return this;
  }

  public DeviceInfo setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public DeviceInfo setAndroidId(String androidId) {
    this.androidId = androidId;
    return this;
  }

  public DeviceInfo setVendorId(String vendorId) {
    this.vendorId = vendorId;
    return this;
  }

  public DeviceInfo setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
    return this;
  }

  public DeviceInfo setCpuInfo(String cpuInfo) {
    this.cpuInfo = cpuInfo;
    return this;
  }

  public DeviceInfo setGpuInfo(String gpuInfo) {
    this.gpuInfo = gpuInfo;
    return this;
  }

  public DeviceInfo setImei(String imei) {
    this.imei = imei;
    return this;
  }

  public DeviceInfo setEmulatorIndex(String emulatorIndex) {
    this.emulatorIndex = emulatorIndex;
    return this;
  }

  public DeviceInfo setCpuCount(String cpuCount) {
    this.cpuCount = cpuCount;
    return this;
  }

  public DeviceInfo setDeviceSys(String deviceSys) {
    this.deviceSys = deviceSys;
    return this;
  }

  public DeviceInfo setDeviceName(String deviceName) {
    this.deviceName = deviceName;
    return this;
  }

  public DeviceInfo setMemory(String memory) {
    this.memory = memory;
    return this;
  }

  public DeviceInfo setAfid(String afid) {
    this.afid = afid;
    return this;
  }

  public DeviceInfo setMac(String mac) {
    this.mac = mac;
    return this;
  }

  public DeviceInfo setIdfa(String idfa) {
    this.idfa = idfa;
    return this;
  }

  public DeviceInfo setLanguage(String language) {
    this.language = language;
    return this;
  }

  public DeviceInfo setCountry(String country) {
    this.country = country;
    return this;
  }

  public DeviceInfo setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public DeviceInfo setDisk(String disk) {
    this.disk = disk;
    return this;
  }

  public DeviceInfo setMainBoard(String mainBoard) {
    this.mainBoard = mainBoard;
    return this;
  }

  public DeviceInfo setDeviceTime(String deviceTime) {
    this.deviceTime = deviceTime;
    return this;
  }

  public DeviceInfo setSimOperatorCode(String simOperatorCode) {
    this.simOperatorCode = simOperatorCode;
    return this;
  }

  public DeviceInfo setResolution(String resolution) {
    this.resolution = resolution;
    return this;
  }

  public DeviceInfo setAdId(String adId) {
    this.adId = adId;
    return this;
  }

  public DeviceInfo setSsid(String ssid) {
    this.ssid = ssid;
    return this;
  }

  public DeviceInfo setBssid(String bssid) {
    this.bssid = bssid;
    return this;
  }

  public DeviceInfo setDeviceType(String deviceType) {
    this.deviceType = deviceType;
    return this;
  }

  public DeviceInfo setAdmonitor(String admonitor) {
    this.admonitor = admonitor;
    return this;
  }

  public DeviceInfo setPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  /**
   * Builds a new SimpleDeviceInfo holding only the five inherited values and none of the device
   * identifiers; later changes to the copy leave this object unchanged.
   */
  public SimpleDeviceInfo toSimpleDeviceInfo() {
    return new SimpleDeviceInfo()
        .setDeviceCarrier(deviceCarrier)
        .setIp(ip)
        .setNet(net)
        .setOsType(osType)
        .setSdkVersion(sdkVersion);
  }

  /**
   * Prints the id, SDK version and every declared field except ref5 to ref9 and ext. The output
   * includes identifiers such as IMEI, MAC, advertising ID and phone number.
   */
  @Override
  public String toString() {
    return "DeviceInfo{" +
        "id=" + id +
        ", sdkVersion='" + sdkVersion + '\'' +
        ", udid='" + uniqueDeviceId + '\'' +
        ", deviceId='" + deviceId + '\'' +
        ", newDeviceId='" + newDeviceId + '\'' +
        ", adId='" + adId + '\'' +
        ", afid='" + afid + '\'' +
        ", androidId='" + androidId + '\'' +
        ", deviceType='" + deviceType + '\'' +
        ", deviceModel='" + deviceModel + '\'' +
        ", deviceSys='" + deviceSys + '\'' +
        ", deviceName='" + deviceName + '\'' +
        ", deviceCarrier='" + deviceCarrier + '\'' +
        ", mac='" + mac + '\'' +
        ", idfa='" + idfa + '\'' +
        ", vendorId='" + vendorId + '\'' +
        ", jb='" + jb + '\'' +
        ", ip='" + ip + '\'' +
        ", net='" + net + '\'' +
        ", osType='" + osType + '\'' +
        ", resolution='" + resolution + '\'' +
        ", ssid='" + ssid + '\'' +
        ", bssid='" + bssid + '\'' +
        ", memory='" + memory + '\'' +
        ", disk='" + disk + '\'' +
        ", mainBoard='" + mainBoard + '\'' +
        ", deviceTime='" + deviceTime + '\'' +
        ", country='" + country + '\'' +
        ", simOperatorCode='" + simOperatorCode + '\'' +
        ", language='" + language + '\'' +
        ", phoneNumber='" + phoneNumber + '\'' +
        ", admonitor='" + admonitor + '\'' +
        ", packageName='" + packageName + '\'' +
        ", cpuInfo='" + cpuInfo + '\'' +
        ", cpuCount='" + cpuCount + '\'' +
        ", gpuInfo='" + gpuInfo + '\'' +
        ", imei='" + imei + '\'' +
        ", emulatorIndex='" + emulatorIndex + '\'' +
        '}';
  }

  /**
   * These overrides narrow the return type to DeviceInfo, so a chain can mix inherited and device
   * setters, e.g. new DeviceInfo().setIp(x).setImei(y).
   */
  @Override
  public DeviceInfo setDeviceCarrier(String deviceCarrier) {
    this.deviceCarrier = deviceCarrier;
    return this;
  }

  @Override
  public DeviceInfo setIp(String ip) {
    this.ip = ip;
    return this;
  }

  @Override
  public DeviceInfo setNet(String net) {
    this.net = net;
    return this;
  }

  @Override
  public DeviceInfo setOsType(String osType) {
    this.osType = osType;
    return this;
  }

  @Override
  public DeviceInfo setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
    return this;
  }
}
