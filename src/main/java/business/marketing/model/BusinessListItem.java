package business.marketing.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bill.util.AppUtils;
import app.bundle.upgrade2.BundlePaths;
import app.config2.AppManager;
import com.squareup.picasso.Transformation;

import org.json.JSONObject;

public class BusinessListItem {

    public JSONObject source;
    public String listName;
    public JSONObject data;

    /**
     * Static, so every instance shares it; each no-argument construction rewrites it.
     */
    public static String basePath = "";

    static {
        AppUtils.dpToPx(AppManager.getInstance().getContext(), 28.0F);
    }

    public BusinessListItem() {
        basePath = "file:///" + BundlePaths.getInstance().getImagesDir();
        String business_operator_path = basePath + "/operator/";
        String business_bank_path = basePath + "/bank/";
        String business_shortcut_path = basePath + "/shortcut/";
    }


    /**
     * 消息模板类型名
     */
    public void setListName(String listName) {
        this.listName = listName;
    }

    /**
     * JSONObject 对象直接转化为对象
     */
    public BusinessListItem(JSONObject object) {
        source = object;
        String id = object.optString("id");
        listName = object.optString("ListName");
        String title = object.optString("Title");
        String subTitle = object.optString("SubTitle");
        // optJSONObject returns null when "Data" is missing or is not an object; the put below
        // then throws, the exception is swallowed, and data stays null.
        data = object.optJSONObject("Data");

        try {
            data.put("_BusType", "1");
        } catch (Exception ignored) {

        }

        if ("MessageList".equals(listName)) {

        } else if ("ActivityList".equals(listName)) {

        }

    }


    public static class CircleTransform implements Transformation {
        public CircleTransform() {
        }

        @Override
        public Bitmap transform(Bitmap source) {
            if (source == null) return null;

            Bitmap output;

            int width = source.getWidth();
            int height = source.getHeight();

            float left;
            float right;
            float top;
            float bottom;
            int size;
            float radius;
            // Picks the square: a portrait or square bitmap keeps its top width-by-width part, a
            // landscape one its centered height-by-height part. For 300x200, size is 200, radius
            // 100, left 50 and right 250, so the source rect is (50,0,250,200).
            if (width <= height) {
                radius = width / 2;
                size = width;
                left = 0.0F;
                top = 0.0F;
                right = (float) width;
                bottom = right;
            } else {
                radius = height / 2;
                size = height;
                left = (width - height) / 2;
                top = 0.0F;
                right = width - left;
                bottom = (float) height;
            }

            output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
            Rect dst = new Rect((int) top, (int) top, size, size);
            RectF dstR = new RectF(dst);
            paint.setAntiAlias(true);// 设置画笔无锯齿
            int color = 0xFF424242;
            canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
            paint.setColor(color);
            canvas.drawRoundRect(dstR, radius, radius, paint);// 以半径画圆

            // SRC_IN keeps source pixels only where the circle was drawn, so the corners stay
            // transparent and the circle's own color does not show.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, src, dst, paint);

            // Picasso's Transformation contract asks that the input be recycled when a new bitmap
            // is returned.
            if (output != source) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // The key is the same for every instance, which fits a transform with no parameters;
            // Picasso uses it to tell cached results apart.
            return CircleTransform.class.getName();
        }
    }
}
