/*
 * Builds outgoing text messages and reads incoming ones back. The text goes in a text element, and
 * any mentions follow in a custom element tagged AT_USERS that carries UTF-8 JSON bytes. Content
 * and summary join the text elements, while getAtUsers looks for the tagged element and parses it.
 */
package com.cytalix.tutor.tencent_im.model;

import android.content.Context;
import android.text.Editable;

import com.brabevel.common.utils.JSONHelper;
import com.cytalix.tutor.bean.AtUserBean;
import com.cytalix.tutor.bean.ItemList;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A text message. Mentioned users travel with it as a custom element holding the JSON of an ItemList.
 */
public class TextMessage extends BaseMessage
{
    private static final String AT_USERS = "AT_USERS";
    /**
     * One charset encodes the mention JSON and decodes it in getAtUsers, so the bytes round-trip
     * whatever the device default is.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public TextMessage(TIMMessage message)
    {
        super(message);
    }

    public TextMessage(String text)
    {
        super(new TIMMessage());
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    public TextMessage(String text, String atJson)
    {
        // The text element goes in first, so element 0 is text and MessageParser still wraps the
        // message as a TextMessage.
        this(text);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(AT_USERS);
        elem.setData(atJson.getBytes(UTF_8));
        message.addElement(elem);
    }

    public TextMessage(Editable text)
    {
        this(text.toString());
    }

    /** The text of the text elements, e.g. of a draft. */
    public static String elemsToText(List<TIMElem> elems, Context context)
    {
        StringBuilder text = new StringBuilder();
        for (TIMElem elem : elems)
        {
            if (elem instanceof TIMTextElem)
            {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text.toString();
    }

    public String getContent(Context context)
    {
        // Every element is copied, custom ones included; elemsToText keeps only text elements, so
        // the mention JSON never reaches the content.
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++)
        {
            elems.add(message.getElement(i));
        }
        return elemsToText(elems, context);
    }

    /** The mentioned users; empty when there are none. */
    public List<AtUserBean> getAtUsers()
    {
        for (int i = 0; i < message.getElementCount(); i++)
        {
            TIMElem elem = message.getElement(i);
            // The first AT_USERS element whose JSON yields a list wins; one that fails to parse is
            // passed over and the scan goes on.
            if (elem instanceof TIMCustomElem && AT_USERS.equals(((TIMCustomElem) elem).getDesc()))
            {
                ItemList itemList = JSONHelper.getObject(new String(((TIMCustomElem) elem).getData(), UTF_8), ItemList.class);
                if (itemList != null && itemList.getList() != null)
                {
                    return itemList.getList();
                }
            }
        }
        return new ArrayList<>();
    }

    @Override
    public String getSummary()
    {
        // elemsToText reads only the elements, so a null context serves here.
        return getContent(null);
    }
}
