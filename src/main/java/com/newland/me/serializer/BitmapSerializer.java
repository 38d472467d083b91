/*
 * Encodes Android Bitmaps as PNG bytes and decodes image bytes back with BitmapFactory. Null
 * passes through both directions as null instead of throwing.
 */
package com.newland.me.serializer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.newland.mtypex.serializer.Serializer;

import java.io.ByteArrayOutputStream;

public class BitmapSerializer implements Serializer {
    
    public static byte[] encodeBitmap(Bitmap bmp){
        if(bmp == null){
            return null;
        }
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bao);
        return bao.toByteArray();
    }

    public static Bitmap decodeBitmap(byte[] data,int offset,int len){
        if(data != null){
            // BitmapFactory returns null when the bytes are not a decodable image, so deserialize
            // can yield null.
            return BitmapFactory.decodeByteArray(data, offset, len);
        }else{
            return null;
        }
    }

	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		return decodeBitmap(data, offset, len);
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		// Unlike the other serializers here, a non-Bitmap value, including null, yields null
		// rather than an exception.
		if(value instanceof Bitmap){
			return encodeBitmap((Bitmap) value);
		}else{
			return null;
		}
	}
   
}
