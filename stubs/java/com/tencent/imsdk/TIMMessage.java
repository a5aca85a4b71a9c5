/*
 * Stand-in for Tencent IM's TIMMessage: its elements and its sender (set when it is sent).
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender;

    /** Returns 0 (added). */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TIMMessage{sender=").append(sender);
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) sb.append(", text=").append(((TIMTextElem) elem).getText());
        }
        return sb.append('}').toString();
    }
}
