package com.zennotro.bean;

/**
 * 推送设备注册的返回，没有读取任何字段
 */
public class PushDevice {
}
