/*
 * Checked exception that carries a message and, through the three-argument constructor, a numeric
 * code and raw JSON text for callers to read.
 */
package com.zennotro.exception;

/**
 * @Description: 提交数据异常
 */
public class ResultException extends Exception{
    public ResultException(String msg){
        super(msg);
    }

    public ResultException(int code,String msg,String json){
        super(msg);
        this.code = code;
        this.json = json;
    }

    public int code;
    public String json;
}
