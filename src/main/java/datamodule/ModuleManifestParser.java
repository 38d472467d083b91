/*
 * Reads res/xml/module_manifest.xml into a map from each module element's type attribute to its
 * name attribute, a class name, and builds modules from those names by reflection.
 * DataModuleManager.init calls parse once and then createModule for every entry; getModule later
 * calls createModule for single types. parse clears the previous result first, so the map holds
 * only the latest parse.
 */
package datamodule;

import android.content.Context;
import android.content.res.XmlResourceParser;

import app.log.LogHub;
import com.fenvetix.foundation.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * ModuleManifest解析器
 */
public class ModuleManifestParser {

    public static volatile ModuleManifestParser instance;

    public static ModuleManifestParser getInstance() {
        if (instance == null) {
            synchronized (ModuleManifestParser.class) {
                if (instance == null) {
                    instance = new ModuleManifestParser();
                }
            }
        }
        return instance;
    }

    /**
     * Maps type to class name; a type listed twice keeps the later name.
     */
    public Map<String, String> modules = new HashMap<>();

    /**
     * Hold the attributes of the open module element until its end tag stores them; both are reset
     * to "" afterwards.
     */
    public String currentType;
    public String currentName;

    /**
     * 解析
     * @param context 上下文
     */
    public void parse(Context context) {
        //清空解析数据
        modules.clear();
        //获取包名
        String packageName = context.getClass().getPackage().getName();
        //配置文件资源id
        int id = context.getResources().getIdentifier("module_manifest", "xml", packageName);
        // Looks first in the package of the Context's class, then under the app's package name. An
        // id of 0 means no such resource, and the map stays empty.
        if (id == 0) {
            id = context.getResources().getIdentifier("module_manifest", "xml", context.getPackageName());
            if (id == 0) {
                LogHub.error("LKLDataModule", "res/xml/module_manifest.xml is missing!");
                return;
            }
        }
        //当前xml标签名字
        String tagName;
        //获取xml
        XmlResourceParser xml = context.getResources().getXml(id);

        //当前事件类型
        int event = -1;
        // event starts at -1, so the first pass matches no case and only advances to the first
        // parser event.
        do {
            switch (event) {
                case XmlPullParser.START_TAG: {
                    tagName = xml.getName();
                    if (tagName.equals("module")) {
                        currentType = xml.getAttributeValue(null, "type");
                        currentName = xml.getAttributeValue(null, "name");
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    tagName = xml.getName();
                    if (tagName.equals("module")) {
                        modules.put(currentType, currentName);
                        currentType = "";
                        currentName = "";
                    }
                    break;
                }
            }
            try {
                event = xml.next();
            } catch (Exception e) {
                DataModuleManager.logException(e);
            }
        } while (event != XmlPullParser.END_DOCUMENT);
        xml.close();
    }

    /**
     * The class must implement DataModule and have a no-argument constructor, which may be private
     * because access is forced. initialize runs before the module is returned, and any failure is
     * logged and gives null.
     */
    public final DataModule createModule(String name, Context context) {
        if (StringUtils.isEmpty(name)) {
            LogHub.error("LKLDataModule", "Create DataModule 异常,类名不能为空,请检查您的module_manifest.xml文件");
            return null;
        }
        try {
            Class<?> clz = Class.forName(name);
            Constructor<?> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            DataModule module = (DataModule) constructor.newInstance();
            module.initialize(context);
            return module;
        } catch (Exception e) {
            LogHub.errorWithCause("LKLDataModule", e, e.getMessage());
            LogHub.error("LKLDataModule", "请在module_manifest.xml文件中注册您的数据模块。");
            return null;
        }
    }
}
