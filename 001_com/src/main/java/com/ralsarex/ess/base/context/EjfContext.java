/*
 * Mutable, serializable bean that carries one front-end request's operator, department, channel
 * and region identity, BSS-side IDs, access details and two test flags, plus a free-form extraInfo
 * map for anything else. IEfaceSender.send receives it alongside each message, so a sender has the
 * caller's details available. Every field is set and read through plain accessors with no
 * validation. toString, hashCode and equals all work by reflection over the instance fields, so
 * they follow every field automatically, including ones added later.
 */
package com.ralsarex.ess.base.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 前台交互操作上下文
 */
public class EjfContext implements Serializable {
    /**
     * Pinned so serialized contexts stay readable after compatible field changes; changing it
     * makes earlier serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2527621370041866884L;
    
    /**
     * Every String field starts null and stays null until its setter runs; no setter checks or
     * trims its argument.
     */
    private String socail_channel_type ; // 社会渠道类型
    private String terminal_Sales_Flag ; // 终端渠道货管权标识
    private String subScribe_Staff; // 员工资料
    private String subScribe_StaffName; // 员工名称
    private String mobileNo; //接队登录号码(移网：手机号，对于固网来说为装机号码) | WORK_NO_CDMA
    private String subScribe_Depart; // 部门ID
    private String subScribe_DepartName; // 部门名称
    private String channel_Id; // 渠道Id
    private String channel_Code; // 渠道code
    private String channel_Type_ID; // 渠道类型ID
    private String subScribe_City; // 所属地市
    private String subScribe_Eparchy; // 所属州市
    private String subScribe_Province; // 所属省份
    private String subScribe_EparchyName; // 所属州市名称
    private String subScribe_ProvinceName; // 所属省份名称
    
    private String bss_Staff_ID; //BSS用户ID
    private String bss_Depart_ID; //BSS渠道ID
    private String bss_Area_Code; //BSS区域编码
    private String in_Mode; //接入方式
    private String term_Ip; //终端IP
    private String bizNo; // 前台交易流水
    private String procID; // 前台交易类型码
    private String bIPCode; // BSS应用类型
    private String zoneCode ; //ZoneCode用户有效地 市编码
    /**
     * Both flags default to false, so a context built without calling setIfaceTesting or
     * setTesting reads as not testing.
     */
    private boolean ifaceTesting; // 接口测试
    private String ifaceUrl; // 接口url地址
    private boolean testing; // 本地测试
    /**
     * Starts as an empty HashMap so getExtraInfo is non-null on a fresh context; setExtraInfo can
     * replace it with any map, null included. For serialization to succeed every stored value must
     * itself be serializable.
     */
    private Map<String, Object> extraInfo = new HashMap<String, Object>();
    public String getSubScribe_Staff() {
        return subScribe_Staff;
    }
    public void setSubScribe_Staff(String subScribe_Staff) {
        this.subScribe_Staff = subScribe_Staff;
    }
    public String getSubScribe_Depart() {
        return subScribe_Depart;
    }
    public void setSubScribe_Depart(String subScribe_Depart) {
        this.subScribe_Depart = subScribe_Depart;
    }
    public String getSubScribe_City() {
        return subScribe_City;
    }
    public void setSubScribe_City(String subScribe_City) {
        this.subScribe_City = subScribe_City;
    }
    public String getSubScribe_Eparchy() {
        return subScribe_Eparchy;
    }
    public void setSubScribe_Eparchy(String subScribe_Eparchy) {
        this.subScribe_Eparchy = subScribe_Eparchy;
    }
    public String getSubScribe_Province() {
        return subScribe_Province;
    }
    public void setSubScribe_Province(String subScribe_Province) {
        this.subScribe_Province = subScribe_Province;
    }
    public String getIn_Mode() {
        return in_Mode;
    }
    public void setIn_Mode(String in_Mode) {
        this.in_Mode = in_Mode;
    }
    
    public String getTerm_Ip() {
        return term_Ip;
    }
    
    public void setTerm_Ip(String term_Ip) {
        this.term_Ip = term_Ip;
    }
    
    public String getProcID() {
        return procID;
    }
    
    public void setProcID(String procID) {
        this.procID = procID;
    }
    
    /**
     * The accessor pair is named BIPCode, so JavaBeans introspection exposes this field as
     * property BIPCode rather than bIPCode.
     */
    public String getBIPCode() {
        return bIPCode;
    }
    
    public void setBIPCode(String code) {
        this.bIPCode = code;
    }
    
    public String getBss_Staff_ID() {
        return bss_Staff_ID;
    }
    
    public void setBss_Staff_ID(String bss_Staff_ID) {
        this.bss_Staff_ID = bss_Staff_ID;
    }
    public String getBss_Depart_ID() {
        return bss_Depart_ID;
    }
    public void setBss_Depart_ID(String bss_Depart_ID) {
        this.bss_Depart_ID = bss_Depart_ID;
    }
    public String getBss_Area_Code() {
        return bss_Area_Code;
    }
    public void setBss_Area_Code(String bss_Area_Code) {
        this.bss_Area_Code = bss_Area_Code;
    }
    public String getSubScribe_EparchyName() {
        return subScribe_EparchyName;
    }
    public void setSubScribe_EparchyName(String subScribe_EparchyName) {
        this.subScribe_EparchyName = subScribe_EparchyName;
    }
    public String getSubScribe_ProvinceName() {
        return subScribe_ProvinceName;
    }
    public void setSubScribe_ProvinceName(String subScribe_ProvinceName) {
        this.subScribe_ProvinceName = subScribe_ProvinceName;
    }
    public String getSubScribe_StaffName() {
        return subScribe_StaffName;
    }
    public void setSubScribe_StaffName(String subScribe_StaffName) {
        this.subScribe_StaffName = subScribe_StaffName;
    }
    public String getChannel_Code() {
        return channel_Code;
    }
    public void setChannel_Code(String channel_Code) {
        this.channel_Code = channel_Code;
    }
    public String getChannel_Type_ID() {
        return channel_Type_ID;
    }
    public void setChannel_Type_ID(String channel_Type_ID) {
        this.channel_Type_ID = channel_Type_ID;
    }
    public String getSubScribe_DepartName() {
        return subScribe_DepartName;
    }
    public void setSubScribe_DepartName(String subScribe_DepartName) {
        this.subScribe_DepartName = subScribe_DepartName;
    }
    public String getZoneCode() {
        return zoneCode;
    }
    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }
    public void setIfaceTesting(boolean ifaceTesting) {
        this.ifaceTesting = ifaceTesting;
    }
    public boolean isIfaceTesting() {
        return ifaceTesting;
    }
    public void setChannel_Id(String channel_Id) {
        this.channel_Id = channel_Id;
    }
    public String getChannel_Id() {
        return channel_Id;
    }
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
    public String getMobileNo() {
        return mobileNo;
    }
    public void setTerminal_Sales_Flag(String terminal_Sales_Flag) {
        this.terminal_Sales_Flag = terminal_Sales_Flag;
    }
    public String getTerminal_Sales_Flag() {
        return terminal_Sales_Flag;
    }
    public void setIfaceUrl(String ifaceUrl) {
        this.ifaceUrl = ifaceUrl;
    }
    public String getIfaceUrl() {
        return ifaceUrl;
    }
    public String getSocail_channel_type() {
        return socail_channel_type;
    }
    public void setSocail_channel_type(String socailChannelType) {
        this.socail_channel_type = socailChannelType;
    }
    public void setTesting(boolean testing) {
        this.testing = testing;
    }
    public boolean isTesting() {
        return testing;
    }
    
    /**
     * Reflection prints every instance field, extraInfo contents included, so any value placed in
     * the context appears wherever the context is printed.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }
    /**
     * Hash covers every non-static field, including extraInfo and both flags; changing any of them
     * after the context is used as a hash key leaves it unfindable in that map or set.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
    /**
     * True only when obj is of a compatible class and every field is equal field by field;
     * extraInfo maps compare with their own equals, so two contexts whose maps hold equal entries
     * are equal. A null obj gives false.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
    /**
     * @param bizNo the bizNo to set
     */
    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }
    /**
     * @return the bizNo
     */
    public String getBizNo() {
        return bizNo;
    }
    /**
     * @param extraInfo the extraInfo to set
     */
    public void setExtraInfo(Map<String, Object> extraInfo) {
        // Stores the given map itself, not a copy, so later changes by the caller show through
        // this context; passing null makes getExtraInfo return null.
        this.extraInfo = extraInfo;
    }
    /**
     * @return the extraInfo
     */
    public Map<String, Object> getExtraInfo() {
        // Returns the live map; callers add entries by mutating it directly, which also changes
        // this context's hash and equality.
        return extraInfo;
    }
}
