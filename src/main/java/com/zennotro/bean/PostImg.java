package com.zennotro.bean;

/**
 * 动态/回复里的图片：与上传图片的返回（UserDetail.Avatar）字段相同
 */
public class PostImg extends UserDetail.Avatar {
}
