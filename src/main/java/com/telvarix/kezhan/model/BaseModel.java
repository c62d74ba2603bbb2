package com.telvarix.kezhan.model;

/**
 * @file BaseModel.java
 */
public class BaseModel {

    /** 返回码 */
    public String resultCode;

    /** 处理结果的描述信息 */
    public String resultMessage;

}
