/*
 * Callback that receives the answer a student chose, together with its test question.
 */
package com.telvevo.wmt.live.tic.liveinterface;

import com.telvevo.wmt.live.tic.bean.MyClassTest;

/**
 * 随堂测试：学生选定答案后回调提交。
 */
public interface TestCallBack {

    void doCommet(String answer, MyClassTest test);
}
