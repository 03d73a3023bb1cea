package com.cytalix.tutor.tencent_im.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * A custom message, never shown: a typing notice (data "TYPING") or anything else (INVALID).
 */
public class CustomMessage extends BaseMessage
{
    public enum Type
    {
        TYPING, INVALID
    }

    public CustomMessage(TIMMessage message)
    {
        super(message);
    }

    public Type getType()
    {
        byte[] data = ((TIMCustomElem) message.getElement(0)).getData();
        return Type.TYPING.name().equals(new String(data, Charset.forName("UTF-8"))) ? Type.TYPING : Type.INVALID;
    }

    @Override
    public String getSummary()
    {
        return "";
    }
}
