package com.cytalix.tutor.tencent_im.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cytalix.tutor.tencent_im.im_util.FileUtil;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A picture message. A picture not sent as the original is first scaled to at most 1280 px and saved as JPEG.
 */
public class ImageMessage extends BaseMessage
{
    private static final int MAX_SIDE = 1280;

    public ImageMessage(TIMMessage message)
    {
        super(message);
    }

    public ImageMessage(String path, boolean isOri)
    {
        super(new TIMMessage());
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(isOri ? path : compress(path));
        message.addElement(elem);
    }

    /** 0 for a picture at least as wide as high, 1 for a taller one. */
    public int getImageOrientation(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth >= options.outHeight ? 0 : 1;
    }

    @Override
    public String getSummary()
    {
        return "[图片]";
    }

    /** The path of a smaller copy, or path itself when it cannot be made. */
    private static String compress(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File file = FileUtil.createFile(FileUtil.FileType.IMG);
        if (bitmap == null || file == null)
        {
            return path;
        }
        try (OutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        }
        catch (Exception e)
        {
            return path;
        }
    }
}
