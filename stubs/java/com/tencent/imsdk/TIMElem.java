/*
 * Stand-in for Tencent IM's TIMElem: a part of a message (the cloud carries TIMTextElem).
 */
package com.tencent.imsdk;

public abstract class TIMElem {
}
