/*
 * Builds a sectioned city picker and returns the chosen city as JSON text through
 * ActivityResultHelper. initContent fills cityItems with an optional location placeholder row
 * first, then history, hot and common rows parsed from cached JSON arrays keyed by busId and type.
 * When no common rows are cached, it either sends a request chosen by type, handing this activity
 * to the response handler, or passes the launch list to loadCityData. Raw city objects from those
 * sources are merged into cityArray for exact-name lookups, while commonCityArray holds only the
 * common list for the substring lookups in findCityByName. The location listener rewrites row 0 of
 * cityItems, so that row must be the placeholder whenever a location run starts.
 */
package com.fenvetix.android.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.ui.component.SortListView;

import app.common.ActivityResultHelper;
import app.common.BusinessLauncher2;
import app.cache.CacheDate;
import app.cache.CacheKey;
import app.cache.JsonCache;
import app.config2.AppManager;
import app.callbacks.CityListDataHandler;
import app.callbacks.CityListRefresher;
import app.callbacks.CityListResponseHandler;
import app.callbacks.CityPinyinComparator;
import app.callbacks.LocationSettingsClickHandler;
import app.http.RequestParams;
import app.log.LogHub;
import com.fenvetix.cswiper5.util.StringUtil;
import app.http.HttpClient;
import app.bundle.LauncherManager;
import com.fenvetix.library.util.ToastUtil;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import app.util2.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCityListActivity extends BaseActivity
        implements SortListView.ListItemClick {

    /**
     * Raw city objects from the history, hot and common arrays, concatenated in that order;
     * onItemClick searches it by exact "Cname" for taps that do not go through the location match.
     */
    public JSONArray cityArray;
    public LinearLayout startLayout;
    public LinearLayout arriveLayout;
    public TextView startText;
    public TextView arriveText;

    /**
     * LOCATION takes none of the branches in parseCityList, so rows parsed with it keep topFlag
     * and sortKey unset.
     */
    public enum CityListType {LOCATION, HISTORY, HOT, COMMON}

    public SortListView cityListView;
    public JSONArray historyArray;
    /**
     * The "List" array from the launch parameters; it is only read when type is "2" and no common
     * rows came from the cache.
     */
    public JSONArray extraList;
    /**
     * busId and type together prefix all three cache keys; an empty busId skips reading the cache
     * entirely.
     */
    public String busId = "";
    public String type = "";
    /**
     * From "supportMultiselect": shows the start and arrive tabs and makes a tap fill one area
     * instead of finishing at once.
     */
    public boolean multiSelect = false;
    public CacheKey historyCacheKey;
    public CacheKey hotCacheKey;
    public ArrayList<SortListView.SortListData> cityItems = new ArrayList<>();
    public ArrayList<SortListView.SortListData> commonItems = new ArrayList<>();
    public CacheKey commonCacheKey;

    /**
     * Location placeholder row, added first to cityItems; the location listener renames it and
     * onItemClick recognises its status texts by name.
     */
    public SortListView.SortListData selectedItem;
    public AMapLocationClient locationClient;

    public boolean isStartArea = true;
    public String startKey = "";
    public String arriveKey = "";
    /**
     * True when the next picked city goes to the arrive area. Picking a start city sets it, so the
     * following tap finishes the activity.
     */
    public boolean arriveSelected = false;
    public JsonCache cacheStore;
    public JSONArray commonCityArray;
    /**
     * These three flags are passed to setItems and say whether each section has rows.
     */
    public boolean showLocationSection = true;
    public boolean showHistorySection = true;
    public boolean showHotSection = true;
    public String locationName = "";
    /**
     * Set once a tap on row 0 resolves to a common city and never cleared. From then on, every tap
     * is resolved through findCityByName instead of the exact search in cityArray.
     */
    public boolean hasMatchedLocation = false;
    /**
     * From the "history" parameter; it gates both showing the cached history and saving new picks.
     */
    public boolean historyEnabled = false;
    /**
     * Multi-select result, holding "startArea" and "arriveArea" objects and returned whole when
     * the arrive area is picked.
     */
    public JSONObject selectedAreas;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_sort_list);
        cacheStore = new JsonCache(this);
        cityArray = new JSONArray();
        startLayout = findViewById(R.id.id_start_layout);
        arriveLayout = findViewById(R.id.id_arrive_layout);
        startText = findViewById(R.id.id_start_text);
        arriveText = findViewById(R.id.id_arrive_text);
        getToolbar().setTitle("城市选择");
        cityListView = (SortListView) findViewById(R.id.search_list);
        cityListView.itemClickListener = this;
        startLayout.setOnClickListener(this);
        arriveLayout.setOnClickListener(this);
        cityItems = new ArrayList<>();
        selectedAreas = new JSONObject();
        // getString and getBoolean throw when "type", "busid" or "history" is missing. The catch
        // then resets only type to an empty string, so fields read before the failure keep their
        // values.
        Bundle paramBundle = BusinessLauncher2.getParameterBundle(getIntent().getExtras());
        if (paramBundle != null) {
            JSONObject paramJson = LauncherManager.bundleToJson(paramBundle);
            try {
                type = paramJson.getString("type");
                busId = paramJson.getString("busid");
                historyEnabled = paramJson.getBoolean("history");
                if (paramJson.has("List")) {
                    extraList = paramJson.getJSONArray("List");
                }
                multiSelect = paramJson.optBoolean("supportMultiselect", false);
                if (multiSelect) {
                    startLayout.setVisibility(View.VISIBLE);
                    arriveLayout.setVisibility(View.VISIBLE);
                    isStartArea = paramJson.optBoolean("isStartArea", true);
                    startKey = paramJson.optString("startKey");
                    arriveKey = paramJson.optString("arriveKey");
                    // The tab for the area being filled gets the blue background; arriveSelected
                    // mirrors that choice.
                    if (isStartArea) {
                        startLayout.setBackgroundColor(getResources()
                                .getColor(R.color.blue_008BCE));
                        arriveLayout.setBackgroundColor(getResources()
                                .getColor(R.color.gray_CCCCCC));
                    } else {
                        arriveSelected = true;
                        startLayout.setBackgroundColor(getResources()
                                .getColor(R.color.gray_CCCCCC));
                        arriveLayout.setBackgroundColor(getResources()
                                .getColor(R.color.blue_008BCE));
                    }
                    startText.setText(startKey);
                    arriveText.setText(arriveKey);
                } else {
                    startLayout.setVisibility(View.GONE);
                    arriveLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                type = "";
            }
        }
        // For any type other than "1", the placeholder is added before every other row and a
        // location run starts. This ordering is what lets the listener and onItemClick treat index
        // 0 as the location row.
        if (!"1".equals(type)) {
            selectedItem = new SortListView.SortListData();
            selectedItem.topFlag = "2";
            selectedItem.extra = "10001";
            selectedItem.alias = "1";
            selectedItem.name = "正在定位";
            selectedItem.abbreviation = "beijing";
            selectedItem.sortKey = "定位";
            cityItems.add(selectedItem);
            getLocationClient().startLocation();
        } else {
            showLocationSection = false;
        }
        // For example, busId "A1" and type "0" give the keys "A10_HistorySelectList", "A10" and
        // "A10_List".
        String historyStr = busId + type + "_HistorySelectList";
        historyCacheKey = new CacheKey(historyStr);
        String hotStr = busId + type;
        hotCacheKey = new CacheKey(hotStr);
        String commonStr = busId + type + "_List";
        commonCacheKey = new CacheKey(commonStr);
        JSONArray hotArray = null;
        JSONArray commonArray = null;
        // With an empty busId, all three arrays stay null, so the history and hot sections are
        // hidden and the common list has to come from a request or the launch list.
        if (StringUtil.isNotEmpty(busId)) {
            historyArray = (JSONArray) cacheStore.getJson(historyCacheKey);
            hotArray = (JSONArray) cacheStore.getJson(hotCacheKey);
            commonArray = (JSONArray) cacheStore.getJson(commonCacheKey);
        }
        // History is shown only when it is enabled and cached. cityArray starts as that array, so
        // later merges append after the history entries.
        if ((historyEnabled) && (isValidArray(historyArray))) {
            cityArray = historyArray;
            try {
                ArrayList<SortListView.SortListData> historyItems = parseCityList(cityArray.toString(),
                        CityListType.HISTORY);
                if ((historyItems != null) && (historyItems.size() > 0)) {
                    showHistorySection = true;
                    cityItems.addAll(historyItems);
                } else {
                    showHistorySection = false;
                }
            } catch (Exception ignored) {

            }
        } else {
            showHistorySection = false;
        }
        if (isValidArray(hotArray)) {
            try {
                ArrayList<SortListView.SortListData> hotItems = parseCityList(hotArray.toString(),
                        CityListType.HOT);
                if ((hotItems != null) && (hotItems.size() > 0)) {
                    showHotSection = true;
                    cityItems.addAll(hotItems);
                } else {
                    showHotSection = false;
                }
            } catch (Exception ignored) {

            }
            // isValidArray accepts an empty array, so the length check decides between appending
            // to cityArray and replacing it.
            if ((isValidArray(cityArray)) && (cityArray.length() > 0)) {
                cityArray = mergeArrays(cityArray, hotArray);
            } else {
                cityArray = hotArray;
            }
        } else {
            showHotSection = false;
        }
        if (isValidArray(commonArray)) {
            try {
                // Kept separately so findCityByName searches only common cities, not history or
                // hot entries.
                commonCityArray = commonArray;
                commonItems = parseCityList(commonArray.toString(), CityListType.COMMON);
                if ((commonItems != null) && (commonItems.size() > 0)) {
                    cityItems.addAll(commonItems);
                }
            } catch (Exception ignored) {

            }
            if ((isValidArray(cityArray)) && (cityArray.length() > 0)) {
                cityArray = mergeArrays(cityArray, commonArray);
            } else {
                cityArray = commonArray;
            }
        }
        // Cached common rows make the list complete without any network call. In multi-select
        // mode, the areas named by startKey and arriveKey are pre-filled so a result can carry
        // both.
        if ((commonItems != null) && (commonItems.size() > 0)) {
            if (multiSelect) {
                try {
                    // An empty key finds no city, which leaves that area out of the result.
                    selectedAreas.put("arriveArea", findCityByName(arriveKey));
                    selectedAreas.put("startArea", findCityByName(startKey));
                } catch (Exception ignored) {
                }
            }
            cityListView.setItems(cityItems, showLocationSection, showHistorySection,
                    showHotSection);
        } else {
            // Type "0" asks for cities and type "1" for countries, both with the BusId parameter;
            // any other type sends no request.
            if ("0".equals(type)) {
                RequestParams requestParams = StringUtils2.buildParams((Map) null, "BusId", busId);
                HttpClient.createRequest("insurance/queryCity.do")
                        .setParams(requestParams)
                        .setCallback(new CityListResponseHandler(this, (FragmentActivity) context))
                        .execute();
            }
            if ("1".equals(type)) {
                getToolbar().setTitle("旅游目的地");
                RequestParams requestParams = StringUtils2.buildParams((Map) null, "BusId", busId);
                HttpClient.createRequest("insurance/queryCountry.do")
                        .setParams(requestParams)
                        .setCallback(new CityListDataHandler(this, (FragmentActivity) context))
                        .execute();
            }
            // Type "2" wraps the launch list as "List" so it goes through the same sorting and
            // parsing as a response. loadCityData skips caching for this type.
            if (("2".equals(type)) && (isValidArray(extraList))) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("List", extraList);
                    loadCityData(jsonObject);
                } catch (Exception ex) {
                    LogHub.errorWithCause("", ex, ex.getMessage());
                }
            }
        }
    }

    @Override
    public void onViewClick(View paramView) {
        // Only the tab choice changes here; text and selectedAreas are updated when a city is
        // tapped.
        switch (paramView.getId()) {
            case R.id.id_arrive_layout:
                startLayout.setBackgroundColor(getResources().getColor(R.color.gray_CCCCCC));
                arriveLayout.setBackgroundColor(getResources().getColor(R.color.blue_008BCE));
                arriveSelected = true;
                break;
            case R.id.id_start_layout:
                startLayout.setBackgroundColor(getResources().getColor(R.color.blue_008BCE));
                arriveLayout.setBackgroundColor(getResources().getColor(R.color.gray_CCCCCC));
                arriveSelected = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // getLocationClient creates a client if none exists yet, as when type is "1", before
        // destroying it.
        getLocationClient().onDestroy();
        cityListView.release();
        super.finish();
    }

    @Override
    public void onItemClick(SortListView.SortListData item, int pos) {
        // The status texts of the placeholder row are checked first, so a tap on an unresolved
        // location row never reaches the lookup below.
        if (item.name.equals("定位失败")) {
            ToastUtil.show("定位失败，点击按钮刷新");
            return;
        }
        if (item.name.equals("正在定位")) {
            ToastUtil.show("正在定位，请稍候");
            return;
        } else if ("定位失败，点击重新定位".equals(item.name)) {
            // error code 12: location permission is missing
            if (errorCode == 12) {
                DialogController.getInstance()
                        .showTwoButtonMessage(this, "请求位置访问权限", "请在设置里开启位置访问权限", "取消", "去设置",
                                new LocationSettingsClickHandler(this));
            } else {
                onRefreshClick();
            }
            return;
        }
        try {
            // Row 0 counts as matched only when its name is found in the common list. A location
            // that was never matched gets the no-service toast below.
            JSONObject tmpJson = findCityByName(item.name);
            if (pos == 0 && tmpJson != null) {
                hasMatchedLocation = true;
            }
            if (hasMatchedLocation) {
                cityListView.setHighlightText(item.name);
                saveHistory(tmpJson);
                // A start pick stays on this screen and switches the highlight to the arrive tab;
                // an arrive pick finishes with both areas.
                if (multiSelect) {
                    if (arriveSelected) {
                        arriveText.setText(item.name);
                        selectedAreas.put("arriveArea", findCityByName(item.name));
                        ActivityResultHelper.finishWithResult(this, selectedAreas.toString());
                    } else {
                        startText.setText(item.name);
                        selectedAreas.put("startArea", findCityByName(item.name));
                        startLayout.setBackgroundColor(getResources().getColor(
                                R.color.gray_CCCCCC));
                        arriveLayout.setBackgroundColor(getResources().getColor(
                                R.color.blue_008BCE));
                        arriveSelected = true;
                    }
                } else {
                    ActivityResultHelper.finishWithResult(this, tmpJson.toString());
                }
            } else {
                // Exact "Cname" search over all merged arrays. When nothing matches, cityObj stays
                // an empty object and is still saved and returned.
                if (pos != 0) {
                    cityListView.setHighlightText(item.name);
                    JSONObject cityObj = new JSONObject();
                    for (int i = 0; i < cityArray.length(); i++) {
                        JSONObject tmpObj = cityArray.getJSONObject(i);
                        if (item.name.equals(tmpObj.getString("Cname"))) {
                            cityObj = tmpObj;
                            break;
                        }
                    }
                    saveHistory(cityObj);
                    if (multiSelect) {
                        if (arriveSelected) {
                            arriveText.setText(item.name);
                            selectedAreas.put("arriveArea", findCityByName(item.name));
                            ActivityResultHelper.finishWithResult(this, selectedAreas.toString());
                        } else {
                            startText.setText(item.name);
                            selectedAreas.put("startArea", findCityByName(item.name));
                            startLayout.setBackgroundColor(getResources().getColor(
                                    R.color.gray_CCCCCC));
                            arriveLayout.setBackgroundColor(getResources().getColor(
                                    R.color.blue_008BCE));
                            arriveSelected = true;
                        }
                    } else {
                        ActivityResultHelper.finishWithResult(this, cityObj.toString());
                    }
                } else {
                    ToastUtil.show("当前城市暂无该业务服务！");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes a response-shaped object: "HotList" becomes hot rows, and "List" is sorted with
     * CityPinyinComparator before becoming common rows. Both raw arrays are merged into cityArray
     * and cached for a month unless type is "2", then the view receives every row.
     */
    public final void loadCityData(JSONObject jsonObject) {
        JSONArray commonArray = jsonObject.optJSONArray("List");
        JSONArray hotArray = jsonObject.optJSONArray("HotList");
        if (isValidArray(hotArray)) {
            ArrayList<SortListView.SortListData> hotItems = parseCityList(hotArray.toString(), CityListType.HOT);
            // parseCityList never returns null, so size can be read directly.
            showHotSection = hotItems.size() > 0;
            cityItems.addAll(hotItems);
            if ((isValidArray(cityArray)) && (cityArray.length() > 0)) {
                cityArray = mergeArrays(cityArray, hotArray);
            } else {
                cityArray = hotArray;
            }
            try {
                if (!type.equals("2")) {
                    cacheStore.putJson(hotCacheKey, CacheDate.plusMonths(1), hotArray.toString());
                }
            } catch (Exception ignored) {

            }
        } else {
            showHotSection = false;
        }
        if (isValidArray(commonArray)) {
            // The objects are copied into a list because JSONArray cannot be sorted in place; the
            // sorted copy replaces commonCityArray, so findCityByName finds the first match in
            // sorted order.
            ArrayList<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < commonArray.length(); i++) {
                list.add(commonArray.optJSONObject(i));
            }
            Collections.sort(list, new CityPinyinComparator(this));
            JSONArray tmpArray = new JSONArray();
            for (int j = 0; j < list.size(); j++) {
                tmpArray.put(list.get(j));
            }
            commonCityArray = tmpArray;
            ArrayList<SortListView.SortListData> commonItems = parseCityList(tmpArray.toString(),
                    CityListType.COMMON);
            // commonItems is the list the location listener matches against, so it must hold these
            // rows before a location result arrives.
            this.commonItems.addAll(commonItems);
            cityItems.addAll(this.commonItems);
            if ((isValidArray(cityArray)) && (cityArray.length() > 0)) {
                cityArray = mergeArrays(cityArray, tmpArray);
            } else {
                cityArray = tmpArray;
            }
            try {
                if (!type.equals("2")) {
                    cacheStore.putJson(commonCacheKey, CacheDate.plusMonths(1),
                            tmpArray.toString());
                }
            } catch (Exception ignored) {

            }
        }
        if (cityItems != null) {
            if (multiSelect) {
                try {
                    selectedAreas.put("arriveArea", findCityByName(arriveKey));
                    selectedAreas.put("startArea", findCityByName(startKey));
                } catch (Exception ignored) {

                }
            }
            cityListView.setItems(cityItems, showLocationSection, showHistorySection,
                    showHotSection);
        }
    }

    /**
     * Matches by substring in either direction, and the first hit in sorted order wins. For
     * example, "北京市" matches an entry "北京". Returns null when the name is empty, nothing
     * matches or there is no common list.
     */
    public final JSONObject findCityByName(String cityName) {
        if (isValidArray(commonCityArray) && StringUtil.isNotEmpty(cityName)) {
            for (int i = 0; i < commonCityArray.length(); i++) {
                JSONObject tmp = commonCityArray.optJSONObject(i);
                // An entry without "Cname" yields an empty string, which every name contains, so
                // such an entry matches any query.
                String tmpName = tmp.optString("Cname", "");
                if (tmpName.contains(cityName) || cityName.contains(tmpName)) {
                    return tmp;
                }
            }
        }
        return null;
    }

    /**
     * Maps "Cname", "Cpy" and "Ccode" to name, abbreviation and extra, with topFlag "2" for
     * history, "0" for hot and "1" for common. Any parse error ends the loop, returning only the
     * rows built so far, or an empty list for invalid JSON.
     */
    public ArrayList<SortListView.SortListData> parseCityList(String jsonString, CityListType listType) {
        ArrayList<SortListView.SortListData> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SortListView.SortListData item = new SortListView.SortListData();
                item.name = obj.optString("Cname");
                item.abbreviation = obj.optString("Cpy");
                item.extra = obj.optString("Ccode");
                if (listType == CityListType.HISTORY) {
                    item.topFlag = "2";
                    item.sortKey = "历史";
                } else if (listType == CityListType.HOT) {
                    item.topFlag = "0";
                    item.sortKey = "热门";
                } else if (listType == CityListType.COMMON) {
                    item.topFlag = "1";
                    // A common row is indexed by the first letter of its trimmed pinyin, upper or
                    // lower case per getIndexCase. For example, "shanghai" gives "S" or "s". A
                    // pinyin of two characters or fewer, measured before trimming, such as "bj",
                    // goes under "#".
                    if ((item.abbreviation != null) && (item.abbreviation.length() > 2)) {
                        boolean ischerIndex = cityListView.getIndexCase();
                        if (ischerIndex) {
                            item.sortKey = ("" + item.abbreviation.trim()
                                    .substring(0, 1).charAt(0)).toUpperCase(Locale.getDefault());
                        } else {
                            item.sortKey = ("" + item.abbreviation.trim()
                                    .substring(0, 1).charAt(0)).toLowerCase(Locale.getDefault());
                        }
                    } else {
                        item.sortKey = "#";
                    }
                }
                list.add(item);
            }
        } catch (Exception ignored) {

        }
        return list;
    }

    /**
     * Error code of the last location result, read by onItemClick to choose between the permission
     * dialog and a retry.
     */
    public int errorCode = 0;

    /**
     * On success, the row takes the reported city name, then copies name, abbreviation and extra
     * from the first common row whose name contains it or is contained in it. For example, a
     * report of "上海市" against a common "上海" turns the row into "上海". On an error code, the row
     * shows the retry text that onItemClick recognises. Location stops after every callback, so
     * each start yields one result.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                errorCode = aMapLocation.getErrorCode();
                if (aMapLocation.getErrorCode() == 0) {
                    locationName = aMapLocation.getCity();
                    selectedItem.name = locationName;
                    cityItems.get(0).name = locationName;
                    SortListView.SortListData matchItem = null;
                    String locationStr = selectedItem.name;
                    if (commonItems != null && commonItems.size() > 0) {
                        for (int i = 0; i < commonItems.size(); i++) {
                            if (commonItems.get(i).name.contains(locationStr)
                                    || locationStr.contains(commonItems.get(i).name)) {
                                matchItem = commonItems.get(i);
                                break;
                            }
                        }
                    }

                    if (matchItem != null) {
                        cityItems.get(0).name = matchItem.name;
                        cityItems.get(0).abbreviation = matchItem.abbreviation;
                        cityItems.get(0).extra = matchItem.extra;
                    }

                    // The refresh is posted to the UI thread because the adapter is redrawn from a
                    // location callback.
                    runOnUiThread(new CityListRefresher(CommonCityListActivity.this));
                } else {
                    cityItems.get(0).name = "定位失败，点击重新定位";
                    ToastUtil.show("网络错误，定位失败");
                    cityListView.refreshAdapter();
                }
            }
            getLocationClient().stopLocation();
        }
    };

    /**
     * Created lazily with high-accuracy mode and this activity's listener. Every start, stop and
     * destroy goes through here, so the listener is always attached before the first result.
     */
    public final AMapLocationClient getLocationClient() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(AppManager.getInstance().getContext());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(locationListener);
        }
        return locationClient;
    }

    @Override
    public void onRefreshClick() {
        // Row 0 must be the placeholder here; its name is reset so a tap during the new run shows
        // the wait toast.
        cityItems.get(0).name = "正在定位";
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                cityListView.refreshAdapter();
            }
        });
        getLocationClient().startLocation();
    }

    /**
     * An empty array serialises as "[]" and still passes, which is why callers also check length()
     * before merging.
     */
    public final boolean isValidArray(JSONArray array) {
        return (array != null) && (StringUtil.isNotEmpty(array.toString()));
    }

    /**
     * Joins the JSON text of every element of both arrays with commas and parses the result; for
     * example, [a,b] and [c] give [a,b,c]. Every caller passes a non-empty array1, because the
     * comma before array2 is written regardless of array1's length. A non-object element or a
     * parse error returns null.
     */
    public JSONArray mergeArrays(JSONArray array1, JSONArray array2) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            int array1Len = array1.length();
            for (int i = 0; i < array1Len; i++) {
                JSONObject obj = (JSONObject) array1.get(i);
                if (i == array1Len - 1) {
                    stringBuffer.append(obj.toString());
                } else {
                    stringBuffer.append(obj.toString());
                    stringBuffer.append(",");
                }
            }
            int array2Len = array2.length();
            if (array2Len > 0) {
                stringBuffer.append(",");
            }
            for (int j = 0; j < array2Len; j++) {
                JSONObject obj = (JSONObject) array2.get(j);
                if (j == array2Len - 1) {
                    stringBuffer.append(obj.toString());
                } else {
                    stringBuffer.append(obj.toString());
                    stringBuffer.append(",");
                }
            }
            stringBuffer.insert(0, "[").append("]");
            return new JSONArray(stringBuffer.toString());
        } catch (Exception e) {
        }
        return null;
    }

    public final void saveHistory(JSONObject jsonObject) {
        // The passed object is modified in place below, so when history is enabled the object
        // onItemClick returns also carries "type", "sortCharacter" and "saveTime".
        if ((!historyEnabled) || ((jsonObject == null) && (type.equals("2")))) {
            return;
        }
        JSONArray jsonArray = (JSONArray) cacheStore.getJson(historyCacheKey);
        try {
            jsonObject.put("type", "3");
            jsonObject.put("sortCharacter", "历史");
            jsonObject.put("saveTime", System.currentTimeMillis());
            boolean alreadySelected = false;
            int index = -1;
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tmpJson = jsonArray.optJSONObject(i);
                    if (tmpJson.optString("Cname").equals(jsonObject.optString("Cname"))) {
                        index = i;
                        alreadySelected = true;
                        break;
                    }
                }
                // A city already in history only gets its stored copy's saveTime refreshed. A full
                // history of three entries has slot 2 overwritten, and anything shorter gets the
                // new entry appended.
                if (alreadySelected) {
                    jsonArray.optJSONObject(index)
                            .put("saveTime", System.currentTimeMillis());
                } else if (jsonArray.length() == 3) {
                    // history holds at most three entries; replace the last one
                    jsonArray.put(2, jsonObject);
                } else {
                    jsonArray.put(jsonArray.length(), jsonObject);
                }
            } else {
                jsonArray = new JSONArray();
                jsonObject.put("saveTime", System.currentTimeMillis());
                jsonArray.put(0, jsonObject);
            }
            // The reordered array is cached for a month under the history key that initContent
            // reads on the next launch.
            jsonArray = sortByTime(jsonArray);
            cacheStore.putJson(historyCacheKey, CacheDate.plusMonths(1), jsonArray.toString());
        } catch (Exception ignored) {

        }
    }

    /**
     * Reorders in place with pairwise swaps that move a larger saveTime toward the front. Each
     * outer pass compares against the time read when that pass began, and the same array is
     * returned.
     */
    public JSONArray sortByTime(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                long tmpTime = jsonArray.optJSONObject(i).optLong("saveTime");
                for (int j = i + 1; j < jsonArray.length(); j++) {
                    long tmpTime2 = jsonArray.optJSONObject(j).optLong("saveTime");
                    if (tmpTime < tmpTime2) {
                        JSONObject tmpObj = jsonArray.optJSONObject(j);
                        jsonArray.put(j, jsonArray.optJSONObject(i));
                        jsonArray.put(i, tmpObj);
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return jsonArray;
    }

}
