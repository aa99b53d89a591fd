/*
 * Describes one device in two forms: an ORMLite row in table "deviceinfo" and a Gson payload, with
 * each field naming its own column and a short JSON key. Fields marked @GsonExclude carry no
 * @Expose, so a Gson instance built to honour @Expose leaves them out, while ORMLite still stores
 * them. A few values (osType, sdkVersion, ip, net, deviceCarrier) live in SimpleDeviceInfo and are
 * written here through setters. Most setters return this so several values can be set in one
 * chained expression. equals and hashCode share one field list, so equal objects hash alike.
 */
package com.wellevia.dfga.sdk.app.bean;

import com.wellevia.dfga.sdk.app.gson.GsonExclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * 设备信息实体类
 */
@DatabaseTable(tableName = "deviceinfo")
public final class DeviceInfo extends SimpleDeviceInfo {

    /**
     * ORMLite assigns this on insert and it stays 0 on an object never saved. Two unsaved objects
     * with the same content are therefore equal, while two saved rows holding identical values
     * differ by id and are not equal.
     */
    @GsonExclude
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * 设备信息-设备的AndroidID
     */
    @Expose
    @SerializedName("anid")
    @DatabaseField(columnName = "androidId")
    private String androidId;

    /**
     * 设备信息-广告下发id
     */
    @Expose
    @SerializedName("adid")
    @DatabaseField(columnName = "adid")
    private String adId = "";

    /**
     * 广告下发标识
     */
    @Expose
    @SerializedName("afid")
    @DatabaseField(columnName = "afid")
    private String afid = "";

    /**
     * 设备信息-已连接AccessPoint的MAC地址，即:路由器MAC地址
     */
    @Expose
    @SerializedName("bsid")
    @DatabaseField(columnName = "bssid")
    private String bssid = "";

    /**
     * 设备信息-国家、地区
     */
    @Expose
    @SerializedName("cty")
    @DatabaseField(columnName = "country")
    private String country = "";


    /**
     * cpu信息
     */
    @Expose
    @SerializedName("cpu")
    @DatabaseField(columnName = "ref0")
    private String cpuInfo;

    /**
     * 设备信息-设备ID
     */
    @Expose
    @SerializedName("did")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = "";

    /**
     * 设备信息-机器型号
     */
    @Expose
    @SerializedName("dmd")
    @DatabaseField(columnName = "deviceModel")
    private String deviceModel;

    /**
     * 设备信息-机器名
     */
    @Expose
    @SerializedName("dnm")
    @DatabaseField(columnName = "deviceName")
    private String deviceName = "";

    /**
     * 设备信息-操作系统
     */
    @Expose
    @SerializedName("dss")
    @DatabaseField(columnName = "deviceSys")
    private String deviceSys;

    /**
     * 设备信息-机器产生日志时间戳
     */
    @Expose
    @SerializedName("dt")
    @DatabaseField(columnName = "device_time")
    private String deviceTime;

    /**
     * 设备信息-机器类型
     */
    @Expose
    @SerializedName("dtp")
    @DatabaseField(columnName = "deviceType")
    private String deviceType;

    /**
     * 硬盘容量
     */
    @Expose
    @SerializedName("disk")
    @DatabaseField(columnName = "disk")
    private String disk = "";

    /**
     * 模拟器信息
     */
    @Expose
    @SerializedName("emn")
    @DatabaseField(columnName = "ref3")
    private String emulatorIndex;

    /**
     * Stored in the generic column "ref1" rather than a named column. cpuInfo, imei and
     * emulatorIndex likewise use "ref0", "ref2" and "ref3", so a schema change must keep this
     * mapping or existing rows load into the wrong fields.
     */
    @Expose
    @SerializedName("gpu")
    @DatabaseField(columnName = "ref1")
    private String gpuInfo;


    /**
     * Starts as null, unlike the fields given "" defaults. With Gson's default settings a null
     * field is left out of the JSON, rather than being sent as an empty string.
     */
    @Expose
    @SerializedName("imei")
    @DatabaseField(columnName = "ref2")
    private String imei;

    /**
     * 设备信息-IOS的广告标识符
     */
    @Expose
    @SerializedName("idfa")
    @DatabaseField(columnName = "idfa")
    private String idfa = "";

    /**
     * Kept only in the database column "ext". It takes part in equals and hashCode, but this class
     * gives it no accessor and toString leaves it out.
     */
    @GsonExclude
    @DatabaseField(columnName = "ext")
    private String ext;

    /**
     * reservedField4 and reservedField5 are stored, but unlike reservedField6 to reservedField9
     * they are not compared in equals or hashCode. Two objects that differ only in these two
     * fields are therefore equal and hash alike.
     */
    @GsonExclude
    @DatabaseField(columnName = "ref4")
    private String reservedField4;
    @GsonExclude
    @DatabaseField(columnName = "ref5")
    private String reservedField5;

    /**
     * This class has no getters or setters for the reserved fields. equals and hashCode read them
     * directly, and their values come only from ORMLite loading columns "ref6" to "ref9".
     */
    @GsonExclude
    @DatabaseField(columnName = "ref6")
    private String reservedField6;

    @GsonExclude
    @DatabaseField(columnName = "ref7")
    private String reservedField7;

    @GsonExclude
    @DatabaseField(columnName = "ref8")
    private String reservedField8;

    @GsonExclude
    @DatabaseField(columnName = "ref9")
    private String reservedField9;

    /**
     * 广告下发标识：是否越狱(ios) or root（安卓）
     */
    @Expose
    @SerializedName("jb")
    @DatabaseField(columnName = "jb")
    private String jb = "";

    /**
     * 设备信息-系统使用语言
     */
    @Expose
    @SerializedName("lag")
    @DatabaseField(columnName = "language")
    private String language = "";

    /**
     * Starts with a fixed non-empty value instead of "" and keeps it until setMac is called. A
     * serialized object therefore has a "mac" entry even when no address was collected.
     */
    @Expose
    @SerializedName("mac")
    @DatabaseField(columnName = "mac")
    private String mac = "02:00:00:00:00:FF";

    @Expose
    @SerializedName("mbd")
    @DatabaseField(columnName = "main_board")
    private String mainBoard = "";

    /***
     * 运存
     */
    @Expose
    @SerializedName("mmr")
    @DatabaseField(columnName = "memory")
    private String memory = "";

    /**
     * 设备信息-新的设备ID
     */
    @Expose
    @SerializedName("ndid")
    @DatabaseField(columnName = "ndid")
    private String newDeviceId;

    /**
     * 设备信息-手机号码
     */
    @Expose
    @SerializedName("phn")
    @DatabaseField(columnName = "phone_number")
    private String phoneNumber = "";

    @Expose
    @SerializedName("pn")
    @DatabaseField(columnName = "pn")
    private String packageName = "";

    /**
     * 分辨率
     */
    @Expose
    @SerializedName("res")
    @DatabaseField(columnName = "resolution")
    private String resolution;


    /**
     * 设备信息 运营商代码
     */
    @Expose
    @SerializedName("soc")
    @DatabaseField(columnName = "sim_operator_code")
    private String simOperatorCode = "";

    /**
     * 设备信息 wifi SSID
     */
    @Expose
    @SerializedName("ssid")
    @DatabaseField(columnName = "ssid")
    private String ssid = "";

    /**
     * There is no setter here, and the field is private, so only reflection-based mapping fills
     * it: ORMLite loading column "udid" or Gson parsing key "udid". Otherwise it stays null.
     */
    @Expose
    @SerializedName("udid")
    @DatabaseField(columnName = "udid")
    private String uniqueDeviceId;

    /**
     * 设备信息-IOSIDFV
     */
    @Expose
    @SerializedName("vdid")
    @DatabaseField(columnName = "vendorId")
    private String vendorId = "";

    /**
     * 广告下发ID
     */
    @Expose
    @SerializedName("adm")
    @DatabaseField(columnName = "adm")
    private String admonitor = "";

    /**
     * Returns this so calls can chain. For example, new
     * DeviceInfo().setNewDeviceId(a).setOsType(b) fills both fields in one expression.
     */
    public DeviceInfo setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
        return this;
    }

    /**
     * Writes osType, a field declared in SimpleDeviceInfo rather than here. It is not part of
     * equals or hashCode, so two objects differing only in osType still compare equal.
     */
    public DeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSimOperatorCode() {
        return simOperatorCode;
    }


    public DeviceInfo setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    /**
     * sdkVersion is inherited as well. toString prints it, but equals ignores it.
     */
    public DeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getVendorId() {
        return vendorId;
    }


    public DeviceInfo setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public DeviceInfo setVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdmonitor() {
        return admonitor;
    }

    public String getAfid() {
        return afid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * Compares id and a fixed list of fields with Objects.equals, which treats two nulls as equal
     * and never throws on a null value. Fields inherited from SimpleDeviceInfo are not compared.
     * For example, two objects with id 0 and the same values but different ip are equal. The
     * instanceof check is enough because the class is final, so no subclass can make the
     * comparison asymmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DeviceInfo)) {
            return false;
        }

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
                Objects.equals(reservedField6, that.reservedField6) &&
                Objects.equals(reservedField7, that.reservedField7) &&
                Objects.equals(reservedField8, that.reservedField8) &&
                Objects.equals(reservedField9, that.reservedField9) &&
                Objects.equals(ext, that.ext);
    }

    public String getCountry() {
        return country;
    }

    public DeviceInfo setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Hashes exactly the values equals compares, in the same order, so equal objects get equal
     * hashes. Adding a field to only one of the two methods would break lookups in HashMap and
     * HashSet.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getAdId(), getAfid(), getAndroidId(), getBssid(), getCountry(),
                getDeviceId(), getDeviceModel(), getDeviceName(), getDeviceSys(), getDeviceTime(),
                getDeviceType(), getDisk(), getIdfa(), getLanguage(), getMac(), getMainBoard(),
                getMemory(), getNewDeviceId(), getPhoneNumber(), getResolution(), getSimOperatorCode(),
                getSsid(), getUniqueDeviceId(), getVendorId(), getJb(), getAdmonitor(), getPackageName(),
                getCpuInfo(), getGpuInfo(), getImei(), getEmulatorIndex(), reservedField6, reservedField7,
                reservedField8, reservedField9, ext);
    }

    public DeviceInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public DeviceInfo setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public DeviceInfo setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public DeviceInfo setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public DeviceInfo setDisk(String disk) {
        this.disk = disk;
        return this;
    }

    public String getGpuInfo() {
        return gpuInfo;
    }

    /**
     * Returns 0 until ORMLite has inserted or loaded the row.
     */
    public int getId() {
        return id;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Returns the ip field inherited from SimpleDeviceInfo, which setIp writes. It is left out of
     * equals and hashCode.
     */
    public String getIp() {
        return ip;
    }

    /**
     * Prints id, the inherited fields and the device fields, but omits ext and every reserved
     * field. Some labels differ from the field names: uniqueDeviceId is printed as "udid". Keep
     * this in mind when searching logs.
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
                ", gpuInfo='" + gpuInfo + '\'' +
                ", imei='" + imei + '\'' +
                ", emulatorIndex='" + emulatorIndex + '\'' +
                '}';
    }

    public String getJb() {
        return jb;
    }

    public String getLanguage() {
        return language;
    }

    public String getMac() {
        return mac;
    }

    public String getMainBoard() {
        return mainBoard;
    }

    public String getMemory() {
        return memory;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public DeviceInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public DeviceInfo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public DeviceInfo setSimOperatorCode(String simOperatorCode) {
        this.simOperatorCode = simOperatorCode;
        return this;
    }

    public DeviceInfo setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public DeviceInfo setAdmonitor(String admonitor) {
        this.admonitor = admonitor;
        return this;
    }

    public DeviceInfo setAfid(String afid) {
        this.afid = afid;
        return this;
    }

    public DeviceInfo setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public DeviceInfo setBssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    public DeviceInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    /**
     * Writes the inherited deviceCarrier. This class has no getter for it, and within this class
     * it is read only by toString.
     */
    public DeviceInfo setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceInfo setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     * deviceTime is kept as a String. setDeviceTime stores whatever text it is given without
     * parsing it, so the caller fixes the format.
     */
    public String getDeviceTime() {
        return deviceTime;
    }

    public DeviceInfo setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public String getDisk() {
        return disk;
    }

    public String getEmulatorIndex() {
        return emulatorIndex;
    }

    public DeviceInfo setEmulatorIndex(String emulatorIndex) {
        this.emulatorIndex = emulatorIndex;
        return this;
    }

    public DeviceInfo setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
        return this;
    }

    public DeviceInfo setIdfa(String idfa) {
        this.idfa = idfa;
        return this;
    }


    public DeviceInfo setImei(String imei) {
        this.imei = imei;
        return this;
    }

    /**
     * Returns this like the other chained setters. The field belongs to SimpleDeviceInfo.
     */
    public DeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    /**
     * Returns void, unlike the other setters. It therefore cannot appear inside a chain and must
     * be called as its own statement.
     */
    public void setJb(String jb) {
        this.jb = jb;
    }

    public DeviceInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * Replaces the fixed default mac value. Passing null leaves the field null, which drops the
     * "mac" key under default Gson settings.
     */
    public DeviceInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public DeviceInfo setMainBoard(String mainBoard) {
        this.mainBoard = mainBoard;
        return this;
    }

    public DeviceInfo setMemory(String memory) {
        this.memory = memory;
        return this;
    }

    /**
     * Writes the inherited net field. This class has no getter for it, and only toString reads it
     * here.
     */
    public DeviceInfo setNet(String net) {
        this.net = net;
        return this;

    }

}
