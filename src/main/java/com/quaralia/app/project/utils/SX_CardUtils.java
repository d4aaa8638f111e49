/*
 * Static helpers for the card home screen. Two methods parse stored JSON config strings with Gson,
 * one into a classify list and one into an ad bean. A third builds a fixed app-centre module bean,
 * and a fourth makes a solid background with rounded top corners. The parsers swallow every
 * exception and return whatever they had built, so callers never see a parse error.
 */
package com.quaralia.app.project.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.bean.ModuleLoadBean;
import com.quaralia.app.project.bean.SX_AdBean;
import com.quaralia.app.project.bean.SX_ModuleClassifyBean;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.device.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class SX_CardUtils {
    /**
     * If an element fails to convert, the loop stops and the list keeps only the elements before
     * it. A config that is missing or not a JSON array gives an empty list.
     */
    public static List<SX_ModuleClassifyBean> getClassifyList() {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        List<SX_ModuleClassifyBean> list = new ArrayList<>();
        try {
            String s = SharedPrefs.getConfigValue("");
            JsonArray array = parser.parse(s).getAsJsonArray();
            for (JsonElement jsonElement : array) {
                list.add(gson.fromJson(jsonElement, SX_ModuleClassifyBean.class));
            }
        } catch (Exception e) {
            Log.i("", "");
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a new bean on each call, so callers may change it without affecting one another.
     */
    public static ModuleBean getAppCenterModule() {
        ModuleBean bean = new ModuleBean();
        bean.moduleguid = "111111";
        bean.modulename = "";
        bean.logo = "";
        ModuleLoadBean loadBean = new ModuleLoadBean();
        loadBean.androidEnter = "";
        bean.loadBean = loadBean;
        return bean;
    }

    /**
     * colorStr must be a format that Color.parseColor accepts, such as #RRGGBB. Anything else
     * throws IllegalArgumentException to the caller.
     */
    public static Drawable getBgDrawableByColor(Context c, String colorStr) {
        int color = Color.parseColor(colorStr);
        int corner1 = DensityUtil.dipToPx(c, 5.0F);
        int corner2 = DensityUtil.dipToPx(c, 5.0F);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // setColor gives a solid fill, so the linear gradient type set just above has no visible
        // effect.
        gradientDrawable.setColor(color);

        // The eight values are four x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so only the top edge is rounded, by 5dp.
        float[] corners = new float[8];
        corners[0] = corners[1] = corner1;//topLeft
        corners[2] = corners[3] = corner2;//topRight
        corners[4] = corners[5] = 0;//bottomRight
        corners[6] = corners[7] = 0;//bottomLeft
        gradientDrawable.setCornerRadii(corners);
        return gradientDrawable;
    }

    public static SX_AdBean getAdBean() {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // This default instance is returned when the stored string is missing or not a JSON
        // object, so the result is not null on that path.
        SX_AdBean bean=new SX_AdBean();
        try {
            String s = SharedPrefs.getConfigValue("");
            JsonObject object = parser.parse(s).getAsJsonObject();
            bean= gson.fromJson(object, SX_AdBean.class);
        } catch (Exception e) {
            Log.i("", "");
            e.printStackTrace();
        }
        return bean;

    }


}
