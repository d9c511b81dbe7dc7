// Stand-in for OkGo 3.x Progress (com.lzy.okgo.model): upload progress of a request body.
package com.lzy.okgo.model;

public class Progress {
    public float fraction;      // 0..1
}
